/*
 * Lists active date movies in a pull-to-refresh list without paging. onResume loads when the
 * adapter is empty, and pull-to-refresh loads again. Each load asks for page 1 with a size of
 * 1000; every returned item gets type 0 before ListViewHelper updates the list and adapter.
 */
package com.brivezo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.brivezo.adapter.AdapterTabDatemovie;
import com.brivezo.model.datemovie.Datemovie;
import com.brivezo.net.Callback;
import com.brivezo.net.query.DatemovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.util.CollectionUtil;

import java.util.List;

public class ActivityDatemovieList extends ActivityBaseCommonTitle
			implements IOnRefreshListener {

	private PRListView datemovieListView;
	private AdapterTabDatemovie datemovieAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout and list id come from the ptr module's R imported here, while initViews names
		// the app's string resources in full.
		setContentView(R.layout.layout_simple_ptr_lv);
		
		datemovieAdapter = new AdapterTabDatemovie(mContext);
		
		initViews();
	}

	private void initViews() {
		datemovieListView = (PRListView)findById(R.id.lv);
		datemovieListView.setAdapter(datemovieAdapter);
		datemovieListView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_datemovies);
		datemovieListView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_datemovies);
		datemovieListView.setIOnRefreshListener(this);
		datemovieListView.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (datemovieAdapter.isEmpty()) {
			datemovieListView.showLoadingProgress();
			loadDatemovies();
		}
	}

	@Override
	public void onRefresh() {
		loadDatemovies();
	}

	@Override
	public void loadMore() {
	}
	
	private void loadDatemovies() {
		DatemovieQuery.queryActiveMovies(mContext, 1, 1000, new Callback<List<Datemovie>>() {
			
			@Override
			public void onSuccess(List<Datemovie> results, HttpResponse response) {
				applyMovieList(results);
			}
			
			@Override
			public void onFailure(int code, String msg, HttpResponse response) {
				applyMovieList(null);
			}
			
			private void applyMovieList(List<Datemovie> results) {
				// CollectionUtil.size covers the null passed on failure; that null still goes on
				// to handleResult.
				if(CollectionUtil.size(results)>0) {
					for(Datemovie datemovie : results) {
						// Each item's type is set to 0 before the list is handed to the adapter.
						datemovie.type = 0;
					}
				}
				ListViewHelper.handleResult(datemovieListView, datemovieAdapter, results);
			}
		});
	}
	


	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
}
