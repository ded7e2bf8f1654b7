/*
 * Shows a paged, pull-to-refresh list of movies a user wants to see, either the signed-in user's
 * own list or another user's passed in the intent. onCreate compares the extra's uid with
 * UserManager's uid to decide ownership, builds the adapter with that flag and wires it to the
 * list view. onResume starts loading only while the adapter is empty. After that, the list calls
 * onRefresh or loadMore, and both go through loadData, which hands each page, or null on failure,
 * to ListViewHelper.handlePagedResult.
 */
package com.brivezo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.brivezo.adapter.AdapterCollectedMovieWant;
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

public class ActivityCollectedMovieWant extends ActivityBaseCommonTitle implements IOnRefreshListener{

	private UserDetail userDetail;
	private PRMListView listView;
	private AdapterCollectedMovieWant adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_ptrm_lv);
		
		userDetail = (UserDetail) getIntent().getParcelableExtra("extra_user_detail");
		
		// Stays false when no user extra is given, so the adapter is built in the other-user mode
		// and no title or empty label is set below.
		boolean isMineInfo = false;
		if(userDetail!=null){
			String uid = userDetail.getUid();
			if(UserManager.getUid().equals(uid)){
				isMineInfo = true;
			}
		}
		
		// The adapter must exist before initViews runs, because initViews attaches it to the
		// list view.
		adapter = new AdapterCollectedMovieWant(mContext, isMineInfo);
		
		initViews();
		if (userDetail != null) {
			if (isMineInfo) {
				setTitleText("我想看的电影");
				listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_wanted_movies);
			} else {
				setTitleText("TA想看的电影");
				listView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_wanted_movies);
			}

			adapter.resetFlippedItem();
		}
	}

	private void initViews() {
		listView = (PRMListView) findById(R.id.lv);
		listView.setAdapter(adapter);
		listView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_wanted_movies);
		listView.setIOnRefreshListener(this);
		listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads only when nothing is shown yet, so coming back to a screen that already has rows
		// does not start a new load.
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
		// The page number is reset before loadData reads it through getPageNo. The flipped item is
		// cleared after the request has been sent.
		listView.resetPageNo();
		loadData();
		adapter.resetFlippedItem();
	}
	
	@Override
	public void loadMore() {
		loadData();
	}

	private void loadData() {
		// The same size goes both to the request and to handlePagedResult.
		final int pageSize = 18;
		
		// A null uid is sent when no user was passed or the user is the signed-in one. Otherwise
		// the other user's uid is sent: viewing uid "42" while signed in as "7" sends "42".
		String uid = userDetail == null || UserManager.getUid().equals(userDetail.getUid()) ? null : userDetail.getUid();
		CollectionQuery.queryLookForwardMovies(mContext, uid,
				listView.getPageNo(), pageSize,
				new Callback<List<MovieCollection>>() {

					@Override
					public void onSuccess(List<MovieCollection> data, HttpResponse response) {
						handleResult(data);
					}

					@Override
					public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
						// Failure goes through the same helper with a null list, so both outcomes
						// end in one place.
						handleResult(null);
					}

					private void handleResult(List<MovieCollection> result){
						ListViewHelper.handlePagedResult(listView, adapter, result, pageSize);
					}
				});
	}
}
