/*
 * Shows every movie list in a pull-to-refresh list, with a button that leads to movie search. The
 * lists are fetched whole from Request.MovieQuery.list with no paging, so load-more does nothing
 * and its footer stays hidden. onResume fetches only while the adapter is empty, and a refresh
 * always fetches again.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivezo.adapter.AdapterMovieLibrary;
import com.brivezo.android.R;
import com.brivezo.model.MovieList;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.utils.ListViewUtils;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;

import java.util.List;

public class ActivityMovieLibrary extends ActivityBaseCommonTitle implements 
		IOnRefreshListener, View.OnClickListener{

	private PullRefreshLoadMoreListView lvLibrary;
	private AdapterMovieLibrary mAdapterLibrary;
	private Button btnSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_library);
		
		initView();
	}
	
	private void initView() {
		
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		
		mAdapterLibrary = new AdapterMovieLibrary(mContext);
		
		lvLibrary = (PullRefreshLoadMoreListView) findViewById(R.id.lv);
		lvLibrary.setAdapter(mAdapterLibrary);
		lvLibrary.setIOnRefreshListener(this);
		lvLibrary.setNoDataTip(R.string.tip_no_movie_libraries);
		lvLibrary.hideLoadMoreFooter();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only an empty adapter triggers a fetch, so returning to this screen keeps the lists
		// already loaded.
		if(mAdapterLibrary.isEmpty()){
			lvLibrary.showLoadingProgress();
			sendQueryMovieClassify();
		}
	}

	private void sendQueryMovieClassify() {
		Request.MovieQuery.list(mContext, new SimpleOnRespondListener<List<MovieList>>() {
			@Override
			public void onSuccess(List<MovieList> obj) {
				handleMovieClassifyResult(obj);
			}

			@Override
			public void onError(int errorCode, String msg) {
				// An error also hands null to the adapter, and ListViewUtils then decides whether
				// the no-data tip appears.
				handleMovieClassifyResult(null);
			}
			
			private void handleMovieClassifyResult(List<MovieList> movieClassify){
				mAdapterLibrary.setData(movieClassify);
				ListViewUtils.isShowNoDataTip(mAdapterLibrary, lvLibrary);
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// A refresh reuses the same query; no page number is involved.
		sendQueryMovieClassify();
	}

	@Override
	public void loadMore() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			ActivityCtrl.gotoMovieSearch(mContext);
			break;

		default:
			break;
		}
	}

}
