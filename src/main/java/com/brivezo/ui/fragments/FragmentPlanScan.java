/*
 * Reuses the plan-and-coupon screen for browsing plans only, hiding the coupon section each time
 * the fragment resumes.
 */
package com.brivezo.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.brivezo.adapter.AdapterPlanCoupon;

/**
 * 场次列表（不显示兑换券）
 *
 */
public class FragmentPlanScan extends FragmentPlanCoupon {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mAdapterPlan = new AdapterPlanCoupon(mContext);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		layCoupon.setVisibility(View.GONE);
	}
	
}
