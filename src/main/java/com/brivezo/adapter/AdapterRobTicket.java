/*
 * Drives an expandable list in which each group is a privilege offer at one cinema and its
 * children are that cinema's show plans for the offer. The plans are fetched only when a group's
 * child row is first drawn. getChildView chooses between a loading spinner, a tap-to-retry empty
 * tip and a plan row using shared state: fetchedData records that a request was sent for a group
 * position, and refreshIndex marks the group being reloaded after a retry. Responses are filtered
 * by time, stored on the group through setFeatures and redrawn with notifyDataSetChanged. Tapping
 * a plan row passes the plan to the grab-code listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.Privilege;
import com.brivezo.model.data.PrivilegeGroup;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.ExpandableAdapterBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterRobTicket extends
		ExpandableAdapterBase<PrivilegeGroup, MoviePlan> implements
		View.OnClickListener {

	private IOnGrabCodeListener mGrabCodeListener;

	/**
	 * Keyed by group position. Once a position is true, only the retry tap sends another request
	 * for that group.
	 */
	private SparseBooleanArray fetchedData = new SparseBooleanArray();// 是否已经请求了数据

	/**
	 * A value of -1 means no retry is pending. Each response callback resets it so the spinner
	 * gives way to the result.
	 */
	private int refreshIndex = -1;//正在刷新的数据的位置

	public AdapterRobTicket(Context context) {
		super(context);
	}

	@Override
	protected MoviePlan getChild(PrivilegeGroup group, int position) {
		List<MoviePlan> features = group.getPlans();
		// Returns null when the group has no list yet. getChildView calls it only after checking
		// that the list is non-empty.
		return features == null ? null : features.get(position);
	}

	/**
	 * The group row is made by initGroupView and filled by setupGroupView (the built
	 * ExpandableAdapterBase leaves getGroupView to its subclasses).
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = initGroupView();
		}
		setupGroupView(groupPosition, isExpanded, convertView, getGroup(groupPosition));
		return convertView;
	}

	protected View initGroupView() {
		// 优惠信息视图
		return LayoutInflater.from(mContext).inflate(
				R.layout.adapter_rob_ticket_group, null);
	}

	@Override
	protected int getChildrenCount(PrivilegeGroup group) {
		// This group-based overload reports 0; the per-position row count comes from
		// getChildrenCount(int).
		return 0;
	}

	protected void setupGroupView(int groupPosition, boolean isExpanded,
			View convertView, PrivilegeGroup group) {
		TextView tvCinemaName = (TextView) convertView
				.findViewById(R.id.tv_cinema_name);
		tvCinemaName.setText(group.getCinema().getCinemaName());
		// 收缩展开指示器变化
		ImageView ivGroupIndicator = (ImageView) convertView
				.findViewById(R.id.iv_group_indicator);
		if (isExpanded) {
			ivGroupIndicator.setImageResource(R.drawable.ic_promotion_group_expanded);
		} else {
			ivGroupIndicator.setImageResource(R.drawable.ic_promotion_group_no_expanded);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<MoviePlan> features = getFeature(groupPosition);
		int size = CollectionUtil.size(features);
		// A group with no plans still reports one child, so there is a row for the spinner or the
		// no-data tip. For example, 0 plans give 1 row and 3 plans give 3 rows.
		if (size == 0) {
			size = 1;
		}
		return size;
	}
	
	private List<MoviePlan> getFeature(int groupPos){
		return data.get(groupPos).getPlans();
	}
	
	private void setFeatures(int groupPos,List<MoviePlan> features){
		// A null list becomes an empty one because null means the request is still pending in
		// getChildView. After an error, the group therefore shows the retry tip instead of
		// spinning forever.
		if (features == null) {
			features = new ArrayList<MoviePlan>();
		}
		data.get(groupPos).setPlans(features);
		notifyDataSetChanged();
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext,
					R.layout.adapter_rob_ticket_child);
		}
		PrivilegeGroup group = getGroup(groupPosition);
		Privilege promotion = group.getPrivilege();
		LinearLayout layPromotionInfo = (LinearLayout) convertView
				.findViewById(R.id.lay_promotion_info);
		// 加载中的布局
		LinearLayout layProgress = (LinearLayout) convertView
				.findViewById(R.id.lay_progress);
		// 提示信息
		TextView tvNoDataTip = (TextView) convertView
				.findViewById(R.id.tv_no_data_tip);
		
		// SparseBooleanArray.get returns false for a position never stored, so the first draw of
		// each group takes this branch.
		boolean hadFetched = fetchedData.get(groupPosition);
		if (!hadFetched) {//未请求过数据，设置加载中视图
			layProgress.setVisibility(View.VISIBLE);
			layPromotionInfo.setVisibility(View.GONE);
			tvNoDataTip.setVisibility(View.GONE);
			
			// Marked before the request is sent, so redraws while the request is outstanding do
			// not send it again.
			fetchedData.put(groupPosition, true);
			refreshData(groupPosition, group);
		}else{
			if (refreshIndex == groupPosition || getFeature(groupPosition) == null) {//正在刷新数据或首次请求未返回
				layProgress.setVisibility(View.VISIBLE);
				layPromotionInfo.setVisibility(View.GONE);
				tvNoDataTip.setVisibility(View.GONE);
			}else{
				if (CollectionUtil.isEmpty(getFeature(groupPosition))) {//无数据
					tvNoDataTip.setVisibility(View.VISIBLE);
					layPromotionInfo.setVisibility(View.GONE);
					layProgress.setVisibility(View.GONE);
					
					//设置Tag
					tvNoDataTip.setTag(R.id.first, groupPosition);
					// Position and group are stored under two keys so onClick can resend the
					// request for this exact group.
					tvNoDataTip.setTag(R.id.second, group);
					tvNoDataTip.setOnClickListener(this);
				} else {//有数据
					layPromotionInfo.setVisibility(View.VISIBLE);
					layProgress.setVisibility(View.GONE);
					tvNoDataTip.setVisibility(View.GONE);
					
					MoviePlan feature = getChild(groupPosition, childPosition);
					setUpPromotionInfo(convertView, feature, promotion);
					// 设置Tag
					layPromotionInfo.setTag(feature);
					layPromotionInfo.setOnClickListener(this);
				}
			}
		}
		return convertView;
	}

	/**
	 * 设置优惠控制
	 * 
	 * @param feature
	 */
	private void setUpPromotionInfo(View convertView, MoviePlan feature, Privilege promotion) {
		// 场次时间
		TextView tvFeatureTime = (TextView) convertView
				.findViewById(R.id.tv_feature_time);
		String timeText = TimeUtil.formatTime(feature.getPlanTimeLong(), "M月d日 HH:mm");
		tvFeatureTime.setText(timeText);
		// 屏幕类型
		TextView tvScreenType = (TextView) convertView
				.findViewById(R.id.tv_screen_type);
		tvScreenType.setText(feature.getScreenType());
		// 影厅名称
		TextView tvHallName = (TextView) convertView
				.findViewById(R.id.tv_hall_name);
		tvHallName.setText(feature.getHallName());
		// 抢购码
		TextView tvGrab = (TextView) convertView.findViewById(R.id.tv_grab);
		//判断是否能抢
		long nowl = new Date().getTime();
		long startTimeLong = promotion.getStartTimeLong();
		long endTimeLong = promotion.getEndTimeLong();
		// The grab button shows only while the current time lies between the offer's start and
		// end, with both bounds inclusive.
		if (nowl >= startTimeLong && nowl <= endTimeLong) {
			tvGrab.setVisibility(View.VISIBLE);
		} else {
			tvGrab.setVisibility(View.GONE);
		}
	}
	
	private void refreshData(int groupPos,PrivilegeGroup promotionGroup){
		sendQueryActivityTicket(groupPos,promotionGroup);
	}
	
	/**
	 * 请求找影票优惠活动的场次列表
	 * 
	 * @param promotionGroup
	 */
	private void sendQueryActivityTicket(final int groupPos,final PrivilegeGroup promotionGroup) {
		final Privilege promotion = promotionGroup.getPrivilege();
		// Plans are requested from today through the day the offer ends, both written as
		// yyyy-MM-dd.
		String beginDate = TimeUtil.formatTime(new Date().getTime(), "yyyy-MM-dd");
		String endDate = TimeUtil.formatTime(promotion.getEndTimeLong(), "yyyy-MM-dd");
		Request.ActivityQuery.plans(mContext, promotion.getActivityId(),
				promotionGroup.getCinema().getCinemaId(), beginDate, endDate,
				new SimpleOnRespondListener<List<MoviePlan>>() {
					@Override
					public void onSuccess(List<MoviePlan> features) {
						features = filterFeatureByTime(features, promotion);
						// refreshIndex is cleared before setFeatures redraws the list; otherwise
						// getChildView would keep showing the spinner for a retried group.
						refreshIndex = -1;
						setFeatures(groupPos, features);
					}

					@Override
					public void onError(int status, String error) {
						refreshIndex = -1;
						setFeatures(groupPos,null);
					}

				});
	}

	/**
	 * 过滤掉在当前时间以前的场次
	 * 
	 * @param features
	 * @param promotion
	 */
	private List<MoviePlan> filterFeatureByTime(List<MoviePlan> features, Privilege promotion) {
		List<MoviePlan> result = new ArrayList<MoviePlan>();
		int size = CollectionUtil.size(features);
		long nowl = new Date().getTime();
		long startTimeLong = promotion.getStartTimeLong();
		// The cutoff is the later of now and the offer start, and only plans strictly after it are
		// kept. Example: with the start at 10:00 and the time now 09:00, a 10:00 plan is dropped
		// and a 10:30 plan is kept.
		long beginTime = nowl < startTimeLong ? startTimeLong : nowl;
		for (int i = 0; i < size; i++) {
			MoviePlan feature = features.get(i);
			long featureTimeLong = feature.getPlanTimeLong();
			if (featureTimeLong > beginTime) {// 已经开放了的场次
				result.add(feature);
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_no_data_tip:
			int groupPos = (Integer) v.getTag(R.id.first);
			PrivilegeGroup group = (PrivilegeGroup) v.getTag(R.id.second);
			refreshData(groupPos,group);
			// Setting refreshIndex and redrawing switches this group's row from the tip to the
			// spinner until a response callback resets the index to -1.
			refreshIndex = groupPos;
			notifyDataSetChanged();
			break;
		case R.id.lay_promotion_info:
			// Set in getChildView to the plan shown in this row.
			MoviePlan feature = (MoviePlan) v.getTag();
			if (mGrabCodeListener != null) {
				mGrabCodeListener.onGrabCode(feature);
			}
			break;
		}
	}

	/**
	 * 设置点击场次抢码的监听
	 */
	public void setIOnGrabCodeListener(IOnGrabCodeListener listener) {
		mGrabCodeListener = listener;
	}

	public interface IOnGrabCodeListener {
		void onGrabCode(MoviePlan feature);
	}
}
