/*
 * Shows a paged, pull-to-refresh list of movies similar to the one passed in the arguments under
 * "key_bundle_movie". Pages of 10 are requested through an async call, and results go to
 * ModelHelper, which updates the adapter and list. The loaded movies are saved and restored across
 * recreation. On pause, the adapter's images are cleared after a short delay, and that clearing is
 * cancelled if the fragment resumes first.
 */
package com.brivezo.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.adapter.AdapterMovieSimilar;
import com.brivezo.android.R;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentMovieSimilar extends FragmentBase implements IOnRefreshListener{

	private PullRefreshLoadMoreListView lvSimilar;

	private AdapterMovieSimilar mAdapterSimilar;
	
	private Movie mMovie;
	
	/**
	 * Made in the constructor, so it is bound to the thread that built the fragment and runs the
	 * delayed image clearing there.
	 */
	private Handler mHandler;
	private final String KEY_SAVED_DATA = "data";
	
	public FragmentMovieSimilar() {
		super();

		mHandler = new Handler();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bun = getArguments();
		if(bun != null){
			mMovie = bun.getParcelable("key_bundle_movie");
		}
		
		if(mAdapterSimilar == null){
			mAdapterSimilar = new AdapterMovieSimilar(mContext);			
		}
		
		// A restored list fills the adapter, so onResume skips the first request.
		if(savedInstanceState != null){
			ArrayList<Movie> arrayList = 
					savedInstanceState.getParcelableArrayList(KEY_SAVED_DATA);
			
			mAdapterSimilar.setData(arrayList);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saving is skipped when there are no movies; a list that is not an ArrayList fails the
		// cast and is not saved.
		if(!mAdapterSimilar.isEmpty()){
			List<Movie> data = mAdapterSimilar.getData();
			try{
				outState.putParcelableArrayList(KEY_SAVED_DATA, (ArrayList<Movie>)data);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = ViewUtil.inflate(mContext, 
				R.layout.layout_simple_pull_load_more_list, container);
		
		lvSimilar = (PullRefreshLoadMoreListView)view.findViewById(R.id.lv);
		
		lvSimilar.setIOnRefreshListener(this);
		lvSimilar.setNoDataTip(R.string.tip_no_movie_similars);
		lvSimilar.setNoDataTextColor(color(R.color.white));
		lvSimilar.setNoDataTipTextBackground(R.drawable.bg_list_no_data_tip);
		
		lvSimilar.setAdapter(mAdapterSimilar);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Cancels a clear still pending from onPause, then reloads images the adapter may already
		// have cleared.
		mHandler.removeCallbacks(clearImageRunnable);
		mAdapterSimilar.loadImage();
		if(mAdapterSimilar.isEmpty()){
			lvSimilar.showLoadingProgress();
			refreshSimilarMovie();	
		}
	}
	
	private void refreshSimilarMovie(){
		// Page number is reset first so a refresh starts from the first page again.
		lvSimilar.resetPageNo();

		sendQuerySimilarMovie();
	}
	
	private void sendQuerySimilarMovie() {
		// The page number comes from the list view, and 10 is the page size; the same 10 must be
		// passed to the result handler below.
		RequestTask<?, ?> task = Request.MovieQuery.similars(
				mContext, mMovie.getMovieId(), lvSimilar.getPageNo(), 10,
				new SimpleOnRespondListener<List<Movie>>() {
			@Override
			public void onSuccess(List<Movie> data) {
				handleMovieSimilarResult(data);
			}
			@Override
			public void onError(int code, String error) {
				handleMovieSimilarResult(null);
			}

			private void handleMovieSimilarResult(List<Movie> data) {
				// An error sends null, so the helper handles the failure the same way as an empty
				// page.
				ModelHelper.handlePagingAdapterResult(lvSimilar, 
						mAdapterSimilar, data, 10);
			}
		});
		
		addAsyncTask(task);
	}

	@Override
	public void onRefresh() {
		refreshSimilarMovie();
	}

	@Override
	public void loadMore() {
		// Loading more reuses the list's current page number without a reset.
		sendQuerySimilarMovie();
	}
	
	private Runnable clearImageRunnable = new Runnable() {
		@Override
		public void run() {
			mAdapterSimilar.clearImage();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		
		// 延迟释放图片内存, 重新显示时会取消
		mHandler.postDelayed(clearImageRunnable, 400);
	}

}
