/*
 * Lists a movie's show plans at one cinema across three selectable days, under a header of
 * purchasable coupons for that cinema. refreshData clears both lists, shows progress and, after a
 * 600 ms delay that onPause cancels, fires the plan and coupon queries together. Pull-to-refresh
 * reloads plans only, and tapping the no-coupon tip reloads coupons only. Plan results are
 * bucketed by day through the base class, may switch the selected day tab and then fill the
 * adapter. Coupon results rebuild the coupon rows, whose price buttons open the coupon purchase
 * screen.
 */
package com.brivezo.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivezo.adapter.AdapterPlanCoupon;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.app.MovieApp;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.fragments.absfragment.FragmentPlansBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.SelectDateLayout;
import com.brivezo.widget.dialog.VipSuggestDialog;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshListView;

import java.util.Date;
import java.util.List;

/**
 * 选择场次及兑换券
 *
 */
public class FragmentPlanCoupon extends FragmentPlansBase<AdapterPlanCoupon>
								implements View.OnClickListener, IOnRefreshListener{
	
	private LinearLayout layProgress;
	protected LinearLayout layCoupon;
	private LinearLayout layCoupons;
	private TextView tvNoDataTip;

	private TextView tvTipCoupon;
	private TextView tvTipPlan;
	
	private SelectDateLayout laySelectDate;
	
	private PullRefreshListView lvPlan;
	
	private Handler mHandler=new Handler();
	
	/**
	 * Posted by refreshData and removed in onPause, so leaving within the delay sends no request.
	 * Passes true so that an empty selected day may be swapped for one with plans.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			addAsyncTask(sendQueryPlans(true), sendQueryCouponInCinema());
		}
	};
	
	/**
	 * Switching the day tab only re-slices plans that are already loaded; no request is sent.
	 */
	protected RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			performAdapterData(laySelectDate.getSelection());
	   }
	};
	
	private View.OnClickListener mClickCouponListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both price buttons share this listener and carry the same Coupon as their tag; the
			// view id tells them apart.
			boolean isVip=v.getId()==R.id.btn_vip_price;
			
			// A non-member tapping the member price gets the suggestion dialog and nothing else;
			// the general price always proceeds.
			if(isVip && !UserManager.isVipAccount()){
				// 非VIP用户，提示去开通VIP
				VipSuggestDialog.show(mContext);
			}else{
				Coupon card = (Coupon) v.getTag();
				
				MoviePlan plan=new MoviePlan();
				plan.setCinema(mCinema);
				plan.setMovie(mMovie);
				
				ActivityCtrl.gotoBuyCoupon(mContext, plan, card, isVip);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapterPlan = new AdapterPlanCoupon(mContext);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_simple_pull_list, container, false);
		
		initView(view);
		
		return view;
	}

	private void initView(View view) {
		lvPlan = (PullRefreshListView) view.findViewById(R.id.lv);

		lvPlan.addHeaderView(initHeaderView());
		lvPlan.setAdapter(mAdapterPlan);
		lvPlan.setIOnRefreshListener(this);
		
		lvPlan.setNoDataTip(R.string.tip_no_plans_pull_to_refresh);
	}
	
	private View initHeaderView() {
		View header = LayoutInflater.from(mContext).inflate(R.layout.header_plan_coupon, null);
		
		layCoupon = (LinearLayout) header.findViewById(R.id.lay_coupon);
		layCoupons = (LinearLayout) header.findViewById(R.id.lay_coupons);
		layProgress = (LinearLayout) header.findViewById(R.id.lay_progress);
		layProgress.setVisibility(View.GONE);
		tvNoDataTip = (TextView) header.findViewById(R.id.tv_no_data_tip);
		tvNoDataTip.setOnClickListener(this);
		
		laySelectDate = (SelectDateLayout) header.findViewById(R.id.lay_select_date);
		laySelectDate.setOnCheckedChangeListener(mCheckedChangeListener);
		
		tvTipCoupon = (TextView) header.findViewById(R.id.tv_tip_coupon);
		tvTipCoupon.getPaint().setFakeBoldText(true);

		tvTipPlan = (TextView) header.findViewById(R.id.tv_tip_plan);
		tvTipPlan.getPaint().setFakeBoldText(true);
		
		return header;
	}
	
	// -------------------------
	// 获取场次信息
	// -------------------------

	private boolean mShowHasData;
	
	/**
	 * The flag is kept in mShowHasData rather than captured, so any pending response uses the
	 * latest call's value. Today's date, formatted yyyy-MM-dd, is sent with the query.
	 */
	private RequestTask<?,?> sendQueryPlans(boolean showHasData){
		long lng = new Date().getTime();
		String date = TimeUtil.formatTime(lng, "yyyy-MM-dd");
		
		mShowHasData = showHasData;
		
		return Request.PlanQuery.plans(mContext, mMovie.getMovieId(), mCinema.getCinemaId(), date, null,
				new SimpleOnRespondListener<List<MoviePlan>>() {
        	@Override
       		public void onSuccess(List<MoviePlan> features) {
        		
        		// The first plan's movie and cinema are merged into the fragment's own objects,
        		// then every plan is pointed at those shared instances.
        		if(!CollectionUtil.isEmpty(features)){
        			mMovie.combineData(features.get(0).getMovie());
            		mCinema.combineData(features.get(0).getCinema());
        		}
        		
        		for (int i = 0; i < features.size(); i++) {
        			features.get(i).setCinema(mCinema);
        			features.get(i).setMovie(mMovie);
				}
        		
        		lvPlan.onRefreshComplete();
        		processFeatureResult(features, mShowHasData);
        	}

        	@Override
        	public void onError(int status, String error) {
        		// Refresh completion is signalled on errors too, and the result path runs with a
        		// null list.
        		lvPlan.onRefreshComplete();
        		processFeatureResult(null, mShowHasData);
        	}
        });
	}
	
	// -------------------------
	// 获取兑换券信息
	// -------------------------

	private RequestTask<?, ?> sendQueryCouponInCinema(){
		// The returned task is registered only from mRunnable; refreshCouponData ignores it.
		return Request.CouponQuery.inCinema(mContext, mCinema.getCinemaId(), new SimpleOnRespondListener<List<Coupon>>(){
        	@Override
       		public void onSuccess(List<Coupon> coupons) {
        		updateCouponData(coupons);
        		dismissProgress();
        	}

        	@Override
        	public void onError(int status, String error) {
        		// An error is shown the same way as an empty list: the no-data tip, which the user
        		// can tap to retry.
        		updateCouponData(null);
        		dismissProgress();
        	}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_no_data_tip:
			refreshCouponData();
			break;
		}
	}
	
	private void refreshCouponData(){
		showProgress();
		sendQueryCouponInCinema();
	}
	
	private void showProgress(){
		layProgress.setVisibility(View.VISIBLE);
		tvNoDataTip.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the coupon row's space in the layout while it is
		// hidden.
		layCoupons.setVisibility(View.INVISIBLE);
	}
	
	private void dismissProgress(){
		layProgress.setVisibility(View.GONE);
	}
	
	private void showNoDataTip(){
		tvNoDataTip.setVisibility(View.VISIBLE);
		layProgress.setVisibility(View.GONE);
		layCoupons.setVisibility(View.INVISIBLE);
	}
	
	private void hideNoDataTip(){
		tvNoDataTip.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads plans only and passes false, so the chosen day tab is kept even
		// if it turns out empty.
		sendQueryPlans(false);
	}
	
	@Override
	public void loadMore() {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void refreshData() {
		// Old plans and coupon rows are cleared first so stale data is not shown during the delay.
		mAdapterPlan.clearData();
		layCoupons.removeAllViews();
		
		showProgress();
		lvPlan.showLoadingProgress();
		mHandler.postDelayed(mRunnable, 600);
	}

	private void processFeatureResult(List<MoviePlan> datas, boolean showHasData) {
		
		handleFeatureData(datas);
		
		// mFeatures is read after handleFeatureData, and its first three entries are counted, one
		// per day tab.
		int sizeToday = CollectionUtil.size(mFeatures.get(0));
		int sizeTomorrow = CollectionUtil.size(mFeatures.get(1));
		int sizeDayAfter = CollectionUtil.size(mFeatures.get(2));
		
		int checkedIndex = laySelectDate.getSelection();
		int expectIndex = -1;

		// expectIndex is the first day that has plans, or -1 when all three are empty.
		if (sizeToday > 0) {
			expectIndex = 0;
		} else if (sizeTomorrow > 0) {
			expectIndex = 1;
		} else if (sizeDayAfter > 0) {
			expectIndex = 2;
		}
		
		// The tab moves only on the initial load, only when today is empty but a later day has
		// plans, and only if the checked day itself is empty. For example, sizes 0, 3, 5 with tab
		// 0 checked give expectIndex 1, so tab 1 is checked; sizes 2, 0, 0 never move the tab.
		if(showHasData && expectIndex>0){
			if (checkedIndex == 0 && sizeToday == 0) {
				checkedIndex = expectIndex;
			} else if (checkedIndex == 1 && sizeTomorrow == 0) {
				checkedIndex = expectIndex;
			}else if(checkedIndex==2 && sizeDayAfter ==0){
				checkedIndex = expectIndex;
			}
			
			setChecked(checkedIndex);
		}
		
		// The adapter is filled for the final index whether or not the tab moved.
		performAdapterData(checkedIndex);
    }
	
	private void setChecked(int checkedIndex){
		laySelectDate.check(checkedIndex);
	}
	
	@Override
	protected void performAdapterData(int checkedId){
		super.performAdapterData(checkedId);
		
		boolean isShowLoadingProgress = lvPlan.isShowingLoadingProgress();
		
		// The empty tip is held back while the list still shows its loading progress, so an early
		// tab switch does not show the no-plans tip.
		if (mAdapterPlan.isEmpty() && !isShowLoadingProgress) {
			lvPlan.showHeaderNoDataTip();
		}else{
			lvPlan.hideHeaderNoDataTip();
		}
   }

	private void updateCouponData(List<Coupon> coupons){
		// All rows are rebuilt on each call, and a null list counts as empty.
		layCoupons.removeAllViews();
		View viewAdd ;
		int size = CollectionUtil.size(coupons);
		if(size==0){
			showNoDataTip();
		}else{
			hideNoDataTip();
			layCoupons.setVisibility(View.VISIBLE);
			//填充兑换券
			for (int i = 0; i < size; i++) {
				Coupon coupon = coupons.get(i);
				
				viewAdd = generateCouponCardView(coupon);
				
				layCoupons.addView(viewAdd);
			}
		}
	}

	private View generateCouponCardView(Coupon coupon){
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_coupon_info, null);
		
		TextView tvCouponName = (TextView) view.findViewById(R.id.tv_coupon_name);
		tvCouponName.setText(coupon.getMaskName());
		
		Button btnGeneralPrice = (Button) view.findViewById(R.id.btn_general_price);
		btnGeneralPrice.setText("普通价 \uffe5" + NumberUtil.format2Integer(coupon.getPrice()));
		btnGeneralPrice.setTag(coupon);
		btnGeneralPrice.setOnClickListener(mClickCouponListener);
		
		Button btnVipPrice = (Button) view.findViewById(R.id.btn_vip_price);
		btnVipPrice.setText("淡定会员价 \uffe5" + NumberUtil.format2Integer(coupon.getVipPrice()));
		btnVipPrice.setTag(coupon);
		btnVipPrice.setOnClickListener(mClickCouponListener);
		// Members get the active style and non-members the disabled-looking one, yet both stay
		// clickable; the click listener handles the non-member case.
		if(UserManager.isVipAccount()){
			btnVipPrice.setBackgroundResource(R.drawable.vip_price_blue);
			btnVipPrice.setTextColor(color(R.color.white));
			btnVipPrice.setPadding(dp2px(28), 0, dp2px(12), 0);
		}else{
			btnVipPrice.setBackgroundResource(R.drawable.vip_price_blue_unable);
			btnVipPrice.setTextColor(color(R.color.white_trans));
			btnVipPrice.setPadding(dp2px(28), 0, dp2px(12), 0);
		}
		
		return view;
	}
}
