/*
 * Binds each show plan in a list to a ticket row. The row shows the start time in a font loaded
 * from the app's assets, the end time, screen type and language, the hall, the regular price, and
 * a VIP price. The VIP price's colour, background and promotion badge depend on the account type
 * and on whether a promotion price exists. getView takes a recycled row's ViewHolder from its tag
 * and fills it through setupData. It then tags both price views with the plan and gives them the
 * base adapter's click listener, so one shared listener can tell which plan a tapped price belongs
 * to.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.app.MovieApp;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

public class AdapterPlanTicket extends AdapterPlanBase {

	/**
	 * Loaded once in the constructor and applied when each holder is created, so the font file is
	 * not read for every row.
	 */
	private Typeface mTypeface;

	public AdapterPlanTicket(Context context) {
		super(context);
		mTypeface = Typeface.createFromAsset(context.getAssets(),
				"QuartzRegular.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_plan_ticket, null);
			// A recycled row reuses the holder stored under this key, so the view lookups and the
			// typeface and bold setup run only once per inflated row.
			holder = initViewHolder(convertView);
			convertView.setTag(R.id.adapter_view_holder, holder);
		} else {
			holder = (ViewHolder) convertView
					.getTag(R.id.adapter_view_holder);// 根据tag获取窗口显示的数据
		}
		MoviePlan feature = getItem(position);
		setupData(holder, feature);
		// 设置Tag
		holder.tvPrice.setTag(feature);
		// Both tags are rewritten on every bind because a recycled row still carries the previous
		// plan, and the listener reads the plan back from the clicked view.
		holder.tvVipPrice.setTag(feature);
		if (mListener != null) {
			holder.tvPrice.setOnClickListener(mListener);
			holder.tvVipPrice.setOnClickListener(mListener);
		}
		return convertView;
	}

	/**
	 * 初始化ViewHolder
	 */
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.tvFeatureTime = (TextView) convertView
				.findViewById(R.id.tv_feature_time);
		holder.tvFeatureTime.setTypeface(mTypeface);
		holder.tvScreenType = (TextView) convertView
				.findViewById(R.id.tv_screen_type);
		holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
		holder.tvVipPrice = (TextView) convertView
				.findViewById(R.id.tv_vip_price);
		ViewUtil.setBoldText(holder.tvVipPrice);
		holder.tvFeatureTimeInfo = (TextView) convertView
				.findViewById(R.id.tv_feature_timeinfo);
		holder.tvHall = (TextView) convertView.findViewById(R.id.tv_hall);
		holder.viewPromotionVipPrice = convertView
				.findViewById(R.id.view_promotion_vip_price);
		return holder;
	}

	/**
	 * 设置数据
	 */
	private void setupData(ViewHolder holder, MoviePlan feature) {
		// 时间
		long featureTimeLong = feature.getPlanTimeLong();
		String time = TimeUtil.formatTime(featureTimeLong, "HH:mm");
		holder.tvFeatureTime.setText(time);
		// 计算电影放映结束时间
		int movieLength = NumberUtil.parseInt(feature.getMovie()
				.getMovieLength());
		// The end time is derived from the start timestamp and the movie length, which is parsed
		// from its text form. It is shown at the end of setupData.
		String featureTimeInfo = ModelHelper.getMovieEndTime(featureTimeLong,
				movieLength);// 结束时间
		// 价格
		String priceText = strings(R.string.txt_price,
				NumberUtil.format2Integer(feature.getPrice()));
		holder.tvPrice.setText(priceText);
		// 计算VIP价格和背景
		String vipPrice = feature.getPromotionPrice();
		// An empty or missing promotion price sends the row to the regular VIP price below.
		boolean hasPromotionPrice = TextUtil.isEmpty(vipPrice) ? false : true;
		// Each of the four branches sets badge visibility, text colour and background together,
		// because a recycled row keeps whatever styling the previous plan left. VIP accounts get
		// the yellow or blue backgrounds, and other accounts get the *_unable variants.
		if (UserManager.isVipAccount()) {// vip账户才有的优惠价
			if (hasPromotionPrice) {// 有优惠价
				holder.viewPromotionVipPrice.setVisibility(View.VISIBLE);
				holder.tvVipPrice.setTextColor(getColor(R.color.vip_promotion_price));
				holder.tvVipPrice.setBackgroundResource(R.drawable.vip_price_yellow);
			} else {// 无优惠价
				holder.viewPromotionVipPrice.setVisibility(View.GONE);
				// With no promotion, the regular VIP price is turned into a string and replaces
				// vipPrice. With a promotion, vipPrice keeps the promotion price.
				vipPrice = feature.getVipPrice() + "";
				holder.tvVipPrice.setTextColor(getColor(R.color.white));
				holder.tvVipPrice.setBackgroundResource(R.drawable.vip_price_blue);
			}
		} else {// 普通账户显示正常VIP价格
			if (hasPromotionPrice) {// 有优惠价
				holder.viewPromotionVipPrice.setVisibility(View.VISIBLE);
				holder.tvVipPrice.setTextColor(getColor(R.color.vip_promotion_price));
				holder.tvVipPrice.setBackgroundResource(R.drawable.vip_price_yellow_unable);
			} else {// 无优惠价
				holder.viewPromotionVipPrice.setVisibility(View.GONE);
				vipPrice = feature.getVipPrice() + "";
				holder.tvVipPrice.setBackgroundResource(R.drawable.vip_price_blue_unable);
				holder.tvVipPrice.setTextColor(getColor(R.color.white_trans));
			}
		}
		// VIP的价格
		String priceVipText = strings(R.string.txt_price,
				NumberUtil.format2Integer(vipPrice));
		holder.tvVipPrice.setText(priceVipText);
		// 屏幕类型
		String screenType = feature.getScreenType();
		String language = feature.getLanguage();
		// Example: screen type "IMAX" and language "English" give "IMAX  English". A screen type
		// alone gives "IMAX  " with trailing spaces, and both empty give an empty line.
		String info = "";
		if (!TextUtil.isEmpty(screenType)) {
			info += screenType + "  ";
		}
		if (!TextUtil.isEmpty(language)) {
			info += language;
		}
		holder.tvScreenType.setText(info);
		// 影厅
		holder.tvHall.setText(feature.getHallName());
		// 结束时间
		holder.tvFeatureTimeInfo.setText(strings(R.string.txt_movie_end,
				featureTimeInfo));
	}

	/**
	 * 优化 使用ViewHolder
	 * 
	 */
	private static class ViewHolder {
		private TextView tvFeatureTime;
		private TextView tvScreenType;
		private TextView tvPrice;
		private TextView tvVipPrice;
		private TextView tvFeatureTimeInfo;
		private TextView tvHall;
		private View viewPromotionVipPrice;
	}
}
