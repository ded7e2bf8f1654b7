/*
 * Shows movie showings three per row, each slot with a start time, a screen type and a state icon.
 * setData regroups the flat list into dataArray, keyed by row, and getView binds the list for its
 * position, so setData must run before rows are requested. setupData gives a showing whose time
 * has passed the overdue background, black text and overdue icon. Any other showing gets the
 * available background, white text and normal icon, and empty slots are hidden.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 影票兑换列表 
 *
 */
public class AdapterPlanCoupon extends AdapterPlanBase {
	
	/**
	 * Maps each row index to the plans for that row; every setData call rebuilds it.
	 */
	private SparseArray<List<MoviePlan>> dataArray = new SparseArray<List<MoviePlan>>();
	/**
	 * Base names of the per-slot view ids; initViewHolder appends 1, 2 or 3, so ids here are
	 * 1-based.
	 */
	private final String[] VIEW_ID_NAME = {
			"tv_time", "tv_screen_type", "lay", "iv_feature_marker"
	};
	
	
	public AdapterPlanCoupon(Context context) {
		super(context);
		
	}

	public void setData(List<MoviePlan> data) {
		// The base data is set first because getCount, used just below, derives the row count from
		// it.
		super.setData(data);
		dataArray.clear();
		
		int size = CollectionUtil.size(data);
		int count = getCount();
		for(int i = 0; i < count; i++){
			List<MoviePlan> features = new ArrayList<MoviePlan>(); 
			// Row i gets the plans from index i * 3 to the end of the list, and setupData reads
			// only the first three of them. Example: 7 plans give 3 rows starting at plans 0, 3
			// and 6, and row 2 shows plan 6 with its other two slots hidden.
			for(int j = 0 + (i * 3); j < size; j++){
				features.add(data.get(j));
			}
			
			dataArray.put(i, features);
		}
	}
	
	@Override
	public int getCount() {
		// Row count rounded up: 7 plans give (7 + 2) / 3 = 3 rows.
		return (super.getCount() + 3 - 1) / 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_plan_coupon, null);
			holder = initViewHolder(convertView);
			convertView.setTag(R.id.adapter_view_holder, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.adapter_view_holder);
		}
		
		List<MoviePlan> item = dataArray.get(position);
		setupData(holder, item);
		
		return convertView;
	}

	private void setupData(ViewHolder holder, List<MoviePlan> features) {
		int size = features.size();
		
		for (int i = 0; i < 3; i++) {
			if(i < size){ // 有数据的时候才会显示
				MoviePlan feature = features.get(i);
				
				long featureTimeLong = feature.getPlanTimeLong();
				long now = new Date().getTime();
				
				String time = TimeUtil.formatTime(featureTimeLong, "HH:mm");
				String language = feature.getLanguage(); // 语言
				String screenType = feature.getScreenType();// 放映厅类型
				
				if(!TextUtils.isEmpty(language)){
					// The language is prefixed with no separator, so language A and screen type B
					// read as AB.
					screenType = language + screenType;
				}
				
				holder.layouts[i].setVisibility(View.VISIBLE);
				holder.tvTimes[i].setText(time);
				holder.tvScreenTypes[i].setText(screenType);
				
				int bgResId = 0;
				int colorId = 0;
				int ivResId = 0;
				
				// A showing counts as overdue only once now is strictly past its start time; one
				// starting at exactly now still shows as available.
				if(now > featureTimeLong){ // 过期的
					bgResId = R.drawable.bg_eticket_feature_overdue;
					colorId = getColor(R.color.black);
					
					ivResId = R.drawable.ic_feature_overdue;
				}else{ // 正常的
					bgResId = R.drawable.bg_eticket_feature_available;
					colorId = getColor(R.color.white);
					
					ivResId = R.drawable.ic_feature_normal;
				}
				
				holder.ivFeatures[i].setImageResource(ivResId);
				holder.layouts[i].setBackgroundResource(bgResId);
				holder.tvTimes[i].setTextColor(colorId);
				holder.tvScreenTypes[i].setTextColor(colorId);
			}else{// 显示空的
				// Hidden explicitly because a reused row may have shown a plan in this slot.
				holder.layouts[i].setVisibility(View.INVISIBLE);
			}
		}
		
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		
		for(int i = 0; i < 3; i++){
			holder.tvTimes[i] = (TextView) convertView.findViewById(getViewIdByName(VIEW_ID_NAME[0], i + 1));
			holder.tvScreenTypes[i] = (TextView) convertView.findViewById(getViewIdByName(VIEW_ID_NAME[1], i + 1));
			holder.layouts[i] = (RelativeLayout) convertView.findViewById(getViewIdByName(VIEW_ID_NAME[2], i + 1));
			holder.ivFeatures[i] = (ImageView) convertView.findViewById(getViewIdByName(VIEW_ID_NAME[3], i + 1));
		}
		
		return holder;
	}

	private int getViewIdByName(String name, int index) {
		return mContext.getResources().getIdentifier(name + index, "id", mContext.getPackageName());
	}

	private static class ViewHolder{
		private  ImageView[] ivFeatures = new ImageView[3]; // 场次图标
		private TextView[] tvTimes = new TextView[3];// 时间
		private TextView[] tvScreenTypes = new TextView[3];// 放映厅类型
		private RelativeLayout[] layouts = new RelativeLayout[3];// 区域容器
	}

}
