/*
 * Pages through movies similar to one movie, ten per request, and keeps loaded items across a
 * saved instance state. onCreate reads the movie from "bundle_movie" and, when restoring, puts the
 * saved list back into mAdapter. refreshDataFromServer resets the page number and starts over,
 * while loadMore asks for whatever page lv currently holds. Both paths end in
 * ListViewHelper.handlePagedResult.
 */
package com.brivezo.ui.fragments.movies;

import android.os.Bundle;

import com.brivezo.adapter.AdapterMovieSimilar;
import com.brivezo.android.R;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.net.Request.MovieQuery;
import com.brivezo.net.result.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 相似影片列表
 */
public class FragmentMovieSimilar extends FragmentMovieContentBase<Movie> {
	private Movie movie;
	private final String dataKey = "data";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		if (bundle != null) {
			movie = bundle.getParcelable("bundle_movie");
		}

		// Restoring needs mAdapter to be non-null at this point, after super.onCreate.
		if (savedInstanceState != null) {
			ArrayList<Movie> dataBundle = (ArrayList<Movie>) savedInstanceState
					.getSerializable(dataKey);
			mAdapter.setData(dataBundle);
		}
	}

	@Override
	protected void settingListView() {
		lv.setLoadingTip(R.string.tip_loading_movie_similars);
		lv.setNoDataTip(R.string.tip_no_movie_similars);
	}

	@Override
	protected AdapterBase<Movie> initAdapter() {
		return new AdapterMovieSimilar(mContext);
	}

	@Override
	public void loadMore() {
		requestSimilars();
	}

	private void requestSimilars() {
		// movie stays null when the fragment had no arguments, and getMovieId then throws. The
		// page size 10 is passed both here and to handlePagedResult, so change the two together.
		MovieQuery.similars(mContext, movie.getMovieId(), lv.getPageNo(),
				10,
				new SimpleRespondListener<List<Movie>>() {
					private void handleResult(List<Movie> data) {
						ListViewHelper.handlePagedResult(lv,
								mAdapter, data,
								10);
					}

					@Override
					public void onFailure(int statusCode,
							String errorMessage, HttpResult result) {
						// A failed request reaches the helper as a null list, not as an empty one.
						handleResult(null);
					}

					@Override
					public void onSuccess(List<Movie> data,
							HttpResult result) {
						handleResult(data);
					}
				});
	}

	@Override
	protected void refreshDataFromServer() {
		lv.resetPageNo();
		requestSimilars();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a non-empty list is saved. If getData returns a List that is not an ArrayList, the
		// cast throws and the catch swallows it, so the list is simply not saved.
		if (!mAdapter.isEmpty()) {
			List<Movie> dataList = mAdapter.getData();
			try {
				outState.putSerializable(dataKey, (ArrayList<Movie>) dataList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
