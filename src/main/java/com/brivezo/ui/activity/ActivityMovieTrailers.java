/*
 * Shows a movie's trailer list. onCreate binds views, reads the Movie from the intent and sets up
 * the title and adapter. onResume starts the list's loading when it has no rows. onRefresh fetches
 * trailers for the movie id and hands the result, or null on failure, to
 * ListViewHelper.handleResult.
 */
package com.brivezo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterMovieTrailer;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.net.query.DataQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;

import java.util.List;

/**
 * 电影预告片列表界面
 *
 */
public class ActivityMovieTrailers extends ActivityBaseCommonTitle 
		implements IOnRefreshListener {

	@Bind(R.id.lv) PRListView listView;
	
	private Movie movie;
	private AdapterMovieTrailer adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_ptr_lv);
		// Binding must come before initViews, since it fills listView, which initViews configures.
		ButterKnife.bind(this);
		
		// This screen reads the movie under "extra_data". initViews dereferences it, so the extra
		// must be present.
		movie = getIntent().getParcelableExtra("extra_data");
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The adapter is created in initViews during onCreate, so it is never null here. Loading
		// starts only while the list is empty.
		if(adapter.isEmpty()){
			listView.startLoading();
		}
	}
	
	@Override
	public void onRefresh() {
		loadTrailers();
	}
	
	@Override
	public void loadMore() {
	}
	
	private void initViews(){
		layTitleBar.setTitle(movie.getMovieName());
		
		adapter = new AdapterMovieTrailer(mContext, movie);
		listView.setAdapter(adapter);
		listView.getSetting().setLoadingTip("正在查询影片的预告片，请稍候...");
		listView.getSetting().setNoDataLabel("还没获取到影片的预告片列表");
		listView.setIOnRefreshListener(this);
		listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}
	
	private void loadTrailers(){
		// Each refresh requests the full list again; loadMore does nothing, so there is no paging.
		DataQuery.trailers(mContext, movie.getMovieId(), new com.brivezo.net.Callback<List<MovieTrailer>>() {
			@Override
			public void onSuccess(List<MovieTrailer> result, HttpResponse response) {
				ListViewHelper.handleResult(listView, adapter, result);
			}
			@Override
			public void onFailure(int code, String message,
					HttpResponse response) {
				// Failure takes the same path as success with a null list, leaving the helper to
				// set what the list shows.
				ListViewHelper.handleResult(listView, adapter, null);
			}
		});
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
}
