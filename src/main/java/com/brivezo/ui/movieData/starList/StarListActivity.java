/*
 * Screen that lists the members of one movie, which is passed in the launching intent under
 * EXTRA_MOVIE. onCreate binds the pull-to-refresh list and attaches a MovieStarAdapter. onResume
 * starts a load when the adapter is empty, and a pull refresh loads again. Both paths run
 * loadMembers, whose callback hands the result to ListViewHelper, or null on failure.
 */
package com.brivezo.ui.movieData.starList;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.net.Callback;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.CommonTitleActivity;

import java.util.List;

public class StarListActivity extends CommonTitleActivity implements IOnRefreshListener{

	public static final String EXTRA_MOVIE = "extra_movie";
	
	@BindView(R.id.lv)
	PRListView lv;
	
	private MovieStarAdapter adapter;
	private Movie movie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_ptr_lv);
		ButterKnife.bind(this);
		
		// The movie must be present, because loadMembers reads its id without a null check.
		movie = getIntent().getParcelableExtra(EXTRA_MOVIE);
		
		initView();
	}

	private void initView() {
		adapter = new MovieStarAdapter(this);
		lv.setAdapter(adapter);
		lv.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_movie_members);
		lv.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_movie_members);
		lv.setIOnRefreshListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Loading only when the adapter is empty means that returning to this screen keeps the
		// list already shown instead of querying again.
		if(adapter.isEmpty()) {
			lv.showLoadingProgress();
			loadMembers();
		}
	}
	
	@Override
	public void onRefresh() {
		loadMembers();
	}
	
	/**
	 * Left empty, so a load-more request does nothing here.
	 */
	@Override
	public void loadMore() {
		
	}
	
	private void loadMembers() {
		MovieQuery.members(mContext, movie.getMovieId(), new Callback<List<MovieMember>>() {
			
			@Override
			public void onSuccess(List<MovieMember> members, HttpResponse response) {
				ListViewHelper.handleResult(lv, adapter, members);
			}
			
			@Override
			public void onFailure(int code, String error, HttpResponse response) {
				// A failure is passed on as a null list, so the helper gets it through the same
				// call as a success.
				ListViewHelper.handleResult(lv, adapter, null);
			}
		});
	}
}
