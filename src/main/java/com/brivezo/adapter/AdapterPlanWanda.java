/*
 * Binds each show plan to a compact row showing the start time, the price with the yuan unit
 * string, and the hall with the screen type. The adapter is its own click listener. getView tags
 * the row's root layout with the displayed plan and registers the adapter on it. onClick reads
 * that tag back and hands the plan to the base adapter's item listener, if one is set.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TimeUtil;

public class AdapterPlanWanda extends AdapterPlanBase implements View.OnClickListener{

	public AdapterPlanWanda(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_plan_wanda, null);
			holder = initViewHolder(convertView);
			convertView.setTag(R.id.adapter_view_holder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.adapter_view_holder);//根据tag获取窗口显示的数据
		}
		
		// 赋值
		MoviePlan feature = getItem(position);
		setupData(holder, feature);
		// 监听
		holder.layRoot.setTag(feature);
		// The tag is rewritten on each bind because recycled rows keep the previous plan, so
		// onClick reports the plan currently displayed.
		holder.layRoot.setOnClickListener(this);
		
		return convertView;
	}

	/**
	 * 初始化ViewHolder
	 */
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.layRoot = (RelativeLayout) convertView.findViewById(R.id.lay_root);
		holder.tvFeatureTime = (TextView) convertView.findViewById(R.id.tv_feature_time);
		holder.tvScreenType = (TextView) convertView.findViewById(R.id.tv_screen_type);
		holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
		return holder;
	}

	/**
	 * 设置数据
	 */
	private void setupData(ViewHolder holder, MoviePlan feature) {
		// The start time here comes from getFeatureTimeLong, while AdapterPlanTicket uses
		// getPlanTimeLong.
		String time = TimeUtil.formatTime(feature.getFeatureTimeLong(), "HH:mm");
		holder.tvFeatureTime.setText(time);
		String priceText = formatString(R.string.txt_money_unit_yuan, NumberUtil.format2Integer(feature.getPrice()));
		holder.tvPrice.setText(priceText);
		String hallName = feature.getHallName();
		String screenType = feature.getScreenType();
		// Hall and screen type are joined by two spaces; for example, "Hall 3" and "3D" give "Hall
		// 3  3D".
		holder.tvScreenType.setText(hallName + "  " + screenType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the root layout is registered with this listener, so any other id passes through
		// without action.
		case R.id.lay_root:
			MoviePlan feature = (MoviePlan) v.getTag();
			if (mOnClickItemListener != null) {
				mOnClickItemListener.onClickItem(feature);
			}
			break;
		}
	}
	
	/**
	 * 优化 使用ViewHolder
	 * 
	 */
	private static class ViewHolder {
		private RelativeLayout layRoot;
		private TextView tvFeatureTime;
		private TextView tvScreenType;
		private TextView tvPrice;
		
	}

}
