/*
 * Screen that lists the trailers of one movie, taken from the intent's extra_data entry. onCreate
 * binds the list, sets the title to the movie name and attaches a MovieTrailerAdapter. onResume
 * asks the list to start loading while the adapter is empty. Each refresh runs loadTrailers, which
 * passes the fetched trailers to ListViewHelper, or null on failure.
 */
package com.brivezo.ui.movieData.trailer;

import android.graphics.Color;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.net.Callback;
import com.brivezo.net.query.DataQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.CommonTitleActivity;

import java.util.List;

public class MovieTrailerActivity extends CommonTitleActivity implements IOnRefreshListener{

	@BindView(R.id.lv)
	PRListView lv;
	
	private MovieTrailerAdapter adapter;
	private Movie movie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_ptr_lv);
		ButterKnife.bind(this);
		
		// The key here is a literal rather than a constant, so the caller must put the Movie under
		// exactly this string; initViews dereferences movie right away.
		movie = getIntent().getParcelableExtra("extra_data");
		
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Unlike the star list screen, this screen calls no query itself. loadTrailers runs only
		// from onRefresh.
		if(adapter.isEmpty()) {
			lv.startLoading();
		}
	}
	
	@Override
	public void onRefresh() {
		loadTrailers();
	}
	
	@Override
	public void loadMore() {
		
	}
	
	private void initViews() {
		// layTitleBar comes from CommonTitleActivity. This line needs movie to be set, which is
		// why initViews runs after the intent is read.
		layTitleBar.setTitle(movie.getMovieName());
		
		adapter = new MovieTrailerAdapter(mContext, movie);
		lv.setAdapter(adapter);
		
		lv.getSetting().setLoadingTip("正在查询影片的预告片，请稍候...");
		lv.getSetting().setNoDataLabel("还没获取到影片的预告片列表");
		lv.setIOnRefreshListener(this);
		lv.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}
	
	private void loadTrailers() {
		DataQuery.trailers(mContext, movie.getMovieId(), new Callback<List<MovieTrailer>>() {
			
			@Override
			public void onSuccess(List<MovieTrailer> trailers, HttpResponse response) {
				ListViewHelper.handleResult(lv, adapter, trailers);
			}
			
			@Override
			public void onFailure(int code, String error, HttpResponse response) {
				ListViewHelper.handleResult(lv, adapter, null);
			}
		});
	}

}
