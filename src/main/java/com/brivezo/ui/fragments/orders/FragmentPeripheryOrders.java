/*
 * A tab web view for the orders page set in onCreate, which reports a tracking point on create and
 * reloads the page at the next onStart after each stop.
 */
package com.brivezo.ui.fragments.orders;

import android.os.Bundle;

import com.brivezo.core.point.BuryPoint;
import com.brivezo.ui.fragments.tabs.FragmentTabWebView;

/**
 * 周边订单的WebView
 * 
 * */
public class FragmentPeripheryOrders extends FragmentTabWebView{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = "http://shop.example/user/orderList";
		mTitle = "周边订单";

        BuryPoint.sendPoint(mContext, "derivative-order", null, null);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (needReloadUrl) {
			loadUrl();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		needReloadUrl = true;		//切换tab后此WebView的内容是不可见的，下次可见时强制刷新
	}
	
}
