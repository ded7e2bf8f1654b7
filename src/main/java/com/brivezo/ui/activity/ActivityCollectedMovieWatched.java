/*
 * Shows a paged, pull-to-refresh list of movies a user has watched, for the user passed in the
 * intent. onCreate decides ownership by comparing uids, builds the adapter with that flag,
 * attaches it to the list in initViews and sets the title and empty label. onResume starts loading
 * while the adapter is empty, and onRefresh and loadMore both call loadData. loadData requests a
 * page only when a user extra exists and passes the result to ListViewHelper.handlePagedResult.
 */
package com.brivezo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.brivezo.adapter.AdapterCollectedMovieWatched;
import com.brivezo.core.UserManager;
import com.brivezo.model.movie.MovieCollection;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;

import java.util.List;

/**
 * <p>
 * <b>看过的电影</b>Activity，显示用户看过的电影列表。
 * </p>
 * 
 * @see AdapterCollectedMovieWatched
 */
public class ActivityCollectedMovieWatched extends ActivityBaseCommonTitle implements IOnRefreshListener{

	private UserDetail userDetail;
	private PRMListView listView;
	private AdapterCollectedMovieWatched adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_ptrm_lv);
		
		userDetail = (UserDetail) getIntent().getParcelableExtra("extra_user_detail");

		// Without a user extra this stays false, so the other-user title and label are used.
		boolean isMineInfo = false;
		if(userDetail!=null){
			String uid = userDetail.getUid();
			if(UserManager.getUid().equals(uid)){
				isMineInfo = true;
			}
		}
		
		adapter = new AdapterCollectedMovieWatched(mContext, isMineInfo);
		// The flipped item is cleared here before the list is wired, and again on each refresh.
		adapter.resetFlippedItem();
		initViews();
		
		if(isMineInfo){
			setTitleText("我看过的电影");
			listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_watched_movies);			
		}else{
			setTitleText("TA看过的电影");
			listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_watched_movies);
		}
	}

	private void initViews() {
		listView = (PRMListView) findById(R.id.lv);
		listView.setAdapter(adapter);
		listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_watched_movies);
		listView.setIOnRefreshListener(this);
		listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when no rows are shown, so returning to the screen keeps pages already
		// loaded.
		if(adapter.isEmpty()){
			listView.startLoading();
		}
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
	@Override
	public void onRefresh() {
		// Resets to the first page before loadData reads getPageNo.
		listView.resetPageNo();
		loadData();
		adapter.resetFlippedItem();
	}
	
	@Override
	public void loadMore() {
		loadData();
	}

	private void loadData() {
		final int pageSize = 18;
		// Without a user extra no request is made and handlePagedResult is never reached.
		if(userDetail!=null){
			// Null asks for the signed-in user's own list; any other uid asks for that user's
			// list.
			String uid = UserManager.getUid().equals(userDetail.getUid()) ? null : userDetail.getUid();
			
			CollectionQuery.queryWatchedMovies(mContext, uid,
					listView.getPageNo(), pageSize,
					new Callback<List<MovieCollection>>() {

						@Override
						public void onSuccess(List<MovieCollection> data, HttpResponse response) {
							handleResult(data);
						}

						@Override
						public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
							// Failure is passed on as a null list so success and failure share one
							// handler.
							handleResult(null);
						}

						private void handleResult(List<MovieCollection> result){
							ListViewHelper.handlePagedResult(listView, adapter, result, pageSize);
						}
					});
		}
	}
}
