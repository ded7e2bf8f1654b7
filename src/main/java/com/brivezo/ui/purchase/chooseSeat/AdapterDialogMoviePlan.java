/*
 * Binds each MoviePlan row of the dialog list used to switch sessions. getView inflates a row or
 * reuses one, then hands it to bindPlan, which fills in the start time, end time, format, hall,
 * price and buy button. Three things shape the price layout and the button: whether the cinema's
 * platform sells tickets online, whether the plan is still buyable given the close-ticket time,
 * and whether a promotion applies. Buyable rows store their plan as a view tag, and clicks pass
 * through onClick to the listener set by setIAdapterPlanTicketListener. A matching currentPlanId
 * is applied last, so it overrides every other button state.
 */
package com.brivezo.ui.purchase.chooseSeat;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

/**
 * 适配器：选座界面中切换场次的对话框列表
 */

public class AdapterDialogMoviePlan extends AdapterBase<MoviePlan> implements View.OnClickListener{

	/**
	 * Gives close-ticket time and platform to plans without a cinema of their own; bindPlan
	 * dereferences it, so it must be non-null whenever such a plan is bound.
	 */
	private Cinema cinema;
	private String currentPlanId;	// 如果不为空，且等于数据中某一个值，则显示“当前场次”，屏蔽点击
	/**
	 * Created once per adapter from an asset font and reused for every start-time label.
	 */
	private final Typeface mTypeface;
	/**
	 * Receives the tapped plan in onClick; while it is null, taps are ignored.
	 */
	private IAdapterPlanListener ticketListener;

	/**
	 * Callback to the dialog host when a buyable row or its buy button is tapped.
	 */
	public interface IAdapterPlanListener {
		void onBuyTicket(MoviePlan plan);
	}
	/**
	 * With no current plan id, no row gets the current-session marker.
	 */
	public AdapterDialogMoviePlan(Context context,Cinema cinema) {
		super(context);
		this.cinema = cinema;
		mTypeface = Typeface.createFromAsset(context.getAssets(), "QuartzRegular.ttf");
	}
	public AdapterDialogMoviePlan(Context context,Cinema cinema,String currentPlanId) {
		super(context);
		this.cinema = cinema;
		this.currentPlanId = currentPlanId;
		mTypeface = Typeface.createFromAsset(context.getAssets(), "QuartzRegular.ttf");
	}

	/**
	 * notifyDataSetChanged makes visible rows rebind against the new cinema's close time and
	 * platform.
	 */
	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
		notifyDataSetChanged();
	}

	/**
	 * View-holder pattern: the holder is kept in the row's tag, so findViewById runs once per
	 * inflated row, not on every scroll.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderPlan holder;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_plan);
			holder = new ViewHolderPlan(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderPlan) convertView.getTag();
		}
		MoviePlan plan = getItem(position);
		bindPlan(holder, plan);
		return convertView;
	}

	/**
	 * Recycled rows keep the visibility, text, listeners and layout params left by the previous
	 * plan, so the branches below set these explicitly for the state they show.
	 */
	private void bindPlan(ViewHolderPlan holder, MoviePlan plan) {
		// A plan without its own cinema falls back to the adapter's cinema, from the constructor
		// or setCinema.
		Cinema cinema = plan.getCinema() != null ? plan.getCinema() : this.cinema;

		long planTimeLong = plan.getPlanTimeLong();
		// Buyability depends on the plan's start time and on the cinema's close-ticket time,
		// parsed to an int.
		boolean buyable = ModelHelper.isPlanBuyable(planTimeLong, NumberUtil.parseInt(cinema.getCloseTicketTime()));
		holder.tvPlanTime.setTextColor(getColor(R.color.app_gray_deep));
		holder.tvScreenType.setTextColor(getColor(R.color.app_gray_deep));
		// 时间
		String planTime = TimeUtil.formatTime(planTimeLong, "HH:mm");
		// 字体
		holder.tvPlanTime.setTypeface(mTypeface);
		holder.tvPlanTime.setText(planTime);
		// 影片结束时间
		int movieLength = NumberUtil.parseInt(plan.getMovie().getMovieLength());
		// A missing or non-positive length is replaced with 90, so a show with length "0" gets an
		// end time 90 minutes after its start.
		if (movieLength <= 0) {
			movieLength = 90;
		}

		String movieEndTime = ModelHelper.getMovieEndTime(planTimeLong, movieLength);
		holder.tvPlanEnd.setText(strings(R.string.t_plan_plan_time_end, movieEndTime));
		// 影类&语言
		String screenType = plan.getScreenType();
		String language = plan.getLanguage();
		// Joins screen type and language with " / ", so "3D" and "English" give "3D / English"; a
		// plan with only a language gives " / English".
		StringBuilder builder = new StringBuilder();
		if (!TextUtil.isEmpty(screenType)) {
			builder.append(screenType);
		}
		if (!TextUtil.isEmpty(language)) {
			builder.append(" / ").append(language);
		}
		holder.tvScreenType.setText(builder.toString());
		// 放映厅
		holder.tvHall.setText(plan.getHallName());
		// Selects the price branch below and the button state further down.
		boolean isOnlineCinema = PlatformHelper.isTicket(cinema.getPlatform());
		// 价格 - 优惠 & 折扣
		holder.tvAveragePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		boolean isPromotion = ModelHelper.hasPromotionPrice(plan);

		if (isOnlineCinema) {
			// 普通优惠
			String discountTag = plan.getPlanShortTitle();	//模型字端 planShortTitle
			// The promotion layout needs all three: a buyable plan, a non-empty short title to
			// show as the tag, and a promotion price.
			if (buyable && !TextUtils.isEmpty(discountTag) && isPromotion) {
				// The promotion price string is parsed and compared with the VIP price. For
				// example, with a promotion of "30" and a VIP price of 35, the else branch shows
				// ¥30 next to a struck-through standard price. A promotion at or above the VIP
				// price shows only ¥promotion and the tag.
				if (Double.parseDouble(plan.getPromotionPrice()) >= plan.getVipPrice()) {
					holder.layAveragePrice.setVisibility(View.VISIBLE);
					holder.tvOddsPrice.setVisibility(View.GONE);
					holder.layOriginal.setVisibility(View.GONE);
					holder.tvAveragePrice.setVisibility(View.GONE);
					holder.tvOriginalPrice.setVisibility(View.GONE);
					holder.tvPrice.setVisibility(View.VISIBLE);
					holder.tvPrice.setText("\u00a5" + plan.getPromotionPrice());
					holder.btnTag.setText(discountTag);
					holder.btnTag.setVisibility(View.VISIBLE);
				} else {
					holder.layAveragePrice.setVisibility(View.VISIBLE);
					holder.tvAveragePrice.setVisibility(View.GONE);
					holder.tvOddsPrice.setVisibility(View.VISIBLE);
					holder.layOriginal.setVisibility(View.GONE);
					holder.tvOriginalPrice.setVisibility(View.GONE);
					holder.tvPrice.setVisibility(View.VISIBLE);
					holder.btnTag.setVisibility(View.VISIBLE);
					holder.tvPrice.setText("\u00a5" + plan.getPromotionPrice());
					holder.btnTag.setText(discountTag);
					holder.tvOddsPrice.setText("\u00a5" + plan.getStandardPrice());
					// setFlags replaces the paint's whole flag set, leaving only strike-through
					// and anti-alias.
					holder.tvOddsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.tvOddsPrice.setTextColor(color(R.color.app_gray));
				}
			} else {
				// 没有优惠
				if (plan.getVipPrice() >= Double.parseDouble(plan.getStandardPrice())) {
					holder.layAveragePrice.setVisibility(View.GONE);
					holder.layOriginal.setVisibility(View.VISIBLE);
					holder.tvOriginalPrice.setVisibility(View.VISIBLE);
					holder.tvOriginalPrice.setText("\u00a5" + plan.getVipPrice());
				} else {
					holder.layAveragePrice.setVisibility(View.VISIBLE);
					holder.layOriginal.setVisibility(View.GONE);
					holder.tvOriginalPrice.setVisibility(View.GONE);
					holder.tvPrice.setVisibility(View.VISIBLE);
					holder.tvPrice.setText("\u00a5" + plan.getVipPrice());
					holder.tvOddsPrice.setVisibility(View.GONE);
					strings(R.string.money_unit_symbol, NumberUtil.format2Integer(plan.getStandardPrice(), 2));
					holder.tvAveragePrice.setText("\u00a5" + plan.getStandardPrice());
					holder.tvAveragePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.tvAveragePrice.setTextColor(color(R.color.app_gray));
					holder.tvAveragePrice.setSelectorColors(color(R.color.transparent), color(R.color.transparent));
					holder.tvAveragePrice.setVisibility(View.VISIBLE);
					holder.btnTag.setVisibility(View.GONE);
				}
			}
		} else {
			// 非在线售票：隐藏标签，价格显示为“--”
			holder.btnTag.setVisibility(View.GONE);
			holder.tvOddsPrice.setVisibility(View.GONE);
			holder.layOriginal.setVisibility(View.GONE);
			holder.tvOriginalPrice.setVisibility(View.GONE);
			holder.tvAveragePrice.setVisibility(View.VISIBLE);
			holder.tvAveragePrice.setText("--");
			holder.tvAveragePrice.setTextColor(color(R.color.app_orange));
			holder.btnBuy.setSelectorColors(color(R.color.white), getColor(R.color.app_orange));
			holder.btnBuy.setTextColor(getColorStateList(R.color.selector_orange_pressed_to_white));
		}

		// 按钮
		holder.layRoot.setEnabled(true);
		if (isOnlineCinema) {
			if (buyable) {
				if (isPromotion) {
					holder.btnBuy.setText("购票");
					holder.btnBuy.setStyle(R.style.Widget_Flat_Stroke_Blue_Rectangle);
				} else {
					holder.btnBuy.setText("购票");
					holder.btnBuy.setStyle(R.style.Widget_Flat_Stroke_Blue_Rectangle);
				}

				// The plan is stored under the same tag key on both the button and the row, so
				// onClick can read it from whichever view was tapped.
				holder.btnBuy.setTag(com.brivezo.core.R.id.first, plan);
				holder.btnBuy.setOnClickListener(this);
				// Puts back the button's inflated layout params, undoing the centered params a
				// recycled row may carry from a non-buyable or current-session bind.
				holder.btnBuy.setLayoutParams(holder.btnBuyLayoutParams);
				holder.layRoot.setTag(com.brivezo.core.R.id.first, plan);
				holder.layRoot.setOnClickListener(this);
			} else {
				// A session that is no longer buyable gets a centered gray button with no click
				// handlers on either the button or the row.
				RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				relativeLp.addRule(RelativeLayout.CENTER_IN_PARENT);

				holder.btnBuy.setText("已过场");
				holder.btnBuy.setStyle(R.style.Widget_Flat_Stroke_Gray_White_Rectangle);
				holder.layRoot.setEnabled(false);
				holder.layRoot.setOnClickListener(null);
				holder.btnBuy.setOnClickListener(null);
				holder.btnBuy.setTextColor(color(R.color.app_gray));
				holder.btnBuy.setLayoutParams(relativeLp);
			}
		} else {
			// Cinemas that don't sell online hide both price views and show a disabled "即将开放"
			// button, centered in the row.
			RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			relativeLp.addRule(RelativeLayout.CENTER_IN_PARENT);

			holder.tvAveragePrice.setVisibility(View.GONE);
			holder.tvPrice.setVisibility(View.GONE);
			holder.btnBuy.setText("即将开放");
			holder.layRoot.setEnabled(false);
			holder.layRoot.setOnClickListener(null);
			holder.btnBuy.setOnClickListener(null);
			holder.btnBuy.setTextColor(color(R.color.app_gray));
			holder.btnBuy.setStyle(R.style.Widget_Flat_Stroke_Gray_White_Rectangle);
			holder.btnBuy.setLayoutParams(relativeLp);
		}

		// Checked last, so the current session overrides the buyable, past and upcoming states set
		// above, and its row stays unclickable.
		if(!TextUtil.isEmpty(currentPlanId) && currentPlanId.equals(plan.getPlanId())){
			RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			relativeLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.btnBuy.setText("当前场次");
			holder.btnBuy.setTextColor(color(R.color.app_gray_dark));
			holder.btnBuy.setStyle(R.style.Widget_Flat_Transparent);
			holder.btnBuy.setGravity(Gravity.CENTER);
			holder.btnBuy.setLayoutParams(relativeLp);
			holder.layRoot.setEnabled(false);
			holder.layRoot.setOnClickListener(null);
			holder.btnBuy.setOnClickListener(null);
		}

	}

	@Override
	public void onClick(View view) {
		// Taps arriving before a listener is set are dropped.
		if(ticketListener != null){
			// The tag comes from bindPlan, which attaches listeners only together with the tag, so
			// the tapped view holds the plan it was last bound to.
			MoviePlan tag = (MoviePlan) view.getTag(com.brivezo.core.R.id.first);
			ticketListener.onBuyTicket(tag);
		}

	}

	/**
	 * The listener is read on each click, so it can be set or replaced after the list is shown.
	 */
	public void setIAdapterPlanTicketListener(IAdapterPlanListener l){
		ticketListener = l;
	}

	class ViewHolderPlan {
		private RelativeLayout layRoot;
		private TextView tvPlanTime;
		private TextView tvPlanEnd;
		private TextView tvScreenType;
		private TextView tvHall;
		private FlatTextView tvAveragePrice;
		private TextView tvPrice;
		private FlatButton btnBuy;
		/**
		 * Taken from the inflated layout before any bind changes it, and used to restore the
		 * button's position on buyable rows.
		 */
		private ViewGroup.LayoutParams btnBuyLayoutParams;
		private TextView btnTag;              //普通优惠
		private TextView tvOddsPrice;         //普通优惠原价
		private LinearLayout layAveragePrice; //普通优惠
		private TextView tvOriginalPrice;     //无优惠原价
		private RelativeLayout layOriginal;   //无优惠原价

		private ViewHolderPlan(View view) {
			// The root id comes from the core module's R; the other ids come from the app's R.
			layRoot = (RelativeLayout) view.findViewById(com.brivezo.core.R.id.lay_root);
			tvPlanTime = (TextView) view.findViewById(R.id.tv_plan_time);
			tvPlanEnd = (TextView) view.findViewById(R.id.tv_plan_end);
			tvScreenType = (TextView) view.findViewById(R.id.tv_screen_type);
			tvHall = (TextView) view.findViewById(R.id.tv_hall);
			tvAveragePrice = (FlatTextView) view.findViewById(R.id.tv_average_price);
			tvPrice = (TextView) view.findViewById(R.id.tv_price);
			btnBuy = (FlatButton) view.findViewById(R.id.btn_buy);
			btnBuyLayoutParams = btnBuy.getLayoutParams();
			btnTag = (TextView)view.findViewById(R.id.btn_tag);
			tvOddsPrice = (TextView)view.findViewById(R.id.tv_odds_price);
			layAveragePrice = (LinearLayout)view.findViewById(R.id.lay_average_price);
			tvOriginalPrice = (TextView)view.findViewById(R.id.tv_original_price);
			layOriginal = (RelativeLayout)view.findViewById(R.id.lay_original);
		}
	}
}
