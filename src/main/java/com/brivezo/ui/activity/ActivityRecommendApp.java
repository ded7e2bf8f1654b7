/*
 * Lists recommended apps fetched from the server and switches among three views: a loading panel,
 * a no-data tip and the list. Each resume shows the loading panel and queries again. A successful
 * non-empty result shows the list, while an empty result or an error shows the tip, and tapping
 * the tip retries the query.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivezo.adapter.AdapterRecommendApp;
import com.brivezo.android.R;
import com.brivezo.model.AppInfo;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;

import java.util.List;

/**
 * 推荐应用
 */
public class ActivityRecommendApp extends ActivityBaseCommonTitle implements View.OnClickListener {
	private LinearLayout layProgress;
	private LinearLayout layNoDataTip;
	private ListView lvRecommend;
	private AdapterRecommendApp mAdapterApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_app);
		initView();
	}
	
	private void initView(){
		layProgress = (LinearLayout)findViewById(R.id.lay_progress_loading);
		// Starts in the loading state, with the tip and the list hidden.
		layProgress.setVisibility(View.VISIBLE);
		layNoDataTip = (LinearLayout)findViewById(R.id.lay_no_data_tip);
		layNoDataTip.setOnClickListener(this);
		layNoDataTip.setVisibility(View.GONE);
		
		mAdapterApp = new AdapterRecommendApp(mContext);
		lvRecommend = (ListView)findViewById(R.id.lv_recommend);
		lvRecommend.setAdapter(mAdapterApp);
		lvRecommend.setVisibility(View.GONE);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showProgress();
		// Queries again on every resume, so the list is refetched after returning to this screen.
		sendAppQuery();
	}
	
	private void sendAppQuery(){
		Request.AppQuery.apps(mContext, new SimpleOnRespondListener<List<AppInfo>>() {
			@Override
			public void onSuccess(List<AppInfo> recommends) {
				mAdapterApp.setData(recommends);
				// An empty result shows the tip instead of an empty list.
				if(mAdapterApp.isEmpty()){
					showNoDataTip();
				}else{
					hideNoDataTip();
					lvRecommend.setVisibility(View.VISIBLE);
				}
				dismissProgress();
			}
			
			@Override
			public void onError(int status, String error) {
				// Errors also end on the tip, which the user can tap to retry.
				showNoDataTip();
			}
		});
	}
	
	private void showProgress(){
		layProgress.setVisibility(View.VISIBLE);
		layNoDataTip.setVisibility(View.GONE);
		lvRecommend.setVisibility(View.GONE);
	}
	
	/**
	 * Hides only the loading panel; callers decide which of the other views to show.
	 */
	private void dismissProgress(){
		layProgress.setVisibility(View.GONE);
	}
	
	private void showNoDataTip(){
		layNoDataTip.setVisibility(View.VISIBLE);
		layProgress.setVisibility(View.GONE);
		lvRecommend.setVisibility(View.GONE);
	}
	
	private void hideNoDataTip(){
		layNoDataTip.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retries from the loading state.
		case R.id.lay_no_data_tip:
			showProgress();
			sendAppQuery();
			break;
		}
	}

}
