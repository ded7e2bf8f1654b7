/*
 * Shows the coming-soon movie tab on FragmentTabMovieBaseHLV, with the same fetch, sort and
 * tab-switch behaviour as FragmentTabComing. It also asks the base to show publish dates and turns
 * every has-more check off, since the list arrives whole. The host activity should implement this
 * class's own IOnClickShowingIndicatorListener so that the showing button can reach it.
 */
package com.brivezo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.android.R;
import com.brivezo.log.Log;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.fragments.absfragment.FragmentTabMovieBaseHLV;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentTabComingHLV extends FragmentTabMovieBaseHLV implements
		View.OnClickListener {

	private IOnClickShowingIndicatorListener mClickIndicatorListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// If the host does not implement the interface, only an error is logged; the listener
		// stays null and clicking the showing button has no effect.
		if (activity instanceof IOnClickShowingIndicatorListener) {
			mClickIndicatorListener = (IOnClickShowingIndicatorListener) activity;
		} else {
			Log.e("FragmentTabComing: activity must implement IOnClickShowingIndicatorListener.");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		initView();
		hideCityCinema();
		return rootView;
	}

	private void initView() {
		// The coming button is hidden on this tab; only the showing button stays, to jump to the
		// other tab.
		btnFilmComing.setVisibility(View.GONE);
		btnFilmShowing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_film_showing:
			if (null != mClickIndicatorListener) {
				mClickIndicatorListener.onClickShowingIndicator();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		tvNoFilmTip.setText(R.string.tip_no_coming_movies);
		// On every resume the showing button is hidden and made visible again after 700ms.
		btnFilmShowing.setVisibility(View.INVISIBLE);

		btnFilmShowing.postDelayed(new Runnable() {
			@Override
			public void run() {
				btnFilmShowing.setVisibility(View.VISIBLE);
			}
		}, 700);
	}

	@Override
	public void refreshFilmData() {
		sendQueryComingFilm();
	}

	private void sendQueryComingFilm() {
		RequestTask<?, ?> task = Request.MovieQuery.coming(mContext,
				new SimpleOnRespondListener<List<Movie>>() {
					@Override
					public void onSuccess(List<Movie> result) {
						// Orders the list with hotter films first; ties go to the earlier publish
						// time, e.g. two films with hot 4 are ordered by release, earliest first.
						Collections.sort(result, new Comparator<Movie>() {
							@Override
							public int compare(Movie lhs, Movie rhs) {
								int lhsHot = lhs.getHot();
								int rhsHot = rhs.getHot();

								if (lhsHot > rhsHot) {
									return -1;
								} else if (lhsHot < rhsHot) {
									return 1;
								}
								long lhsPubTime = lhs.getPublishTimeLong();
								long rhsPubTime = rhs.getPublishTimeLong();
								if (lhsPubTime < rhsPubTime) {
									return -1;
								}
								if (lhsPubTime > rhsPubTime) {
									return 1;
								}
								return 0;
							}
						});
						updateFilmData(result);
					}

					@Override
					public void onError(int errorCode, String message) {
						// Errors are passed to updateFilmData as null instead of a list.
						updateFilmData(null);
					}
				});
		addAsyncTask(task);
	}

	@Override
	protected void performClickMovie(Movie movie) {
		ActivityCtrl.gotoMovieDetail(mContext, movie, -1);
	}

	@Override
	protected boolean loadMore() {
		return false;
	}

	@Override
	protected boolean canShowPublishDate() {
		// Coming films have not been released yet, so this tab asks the base to show their publish
		// date.
		return true;
	}

	@Override
	protected boolean checkHasMoreForResume() {
		// No has-more check runs on resume, because the whole coming list arrives in one request.
		return false;
	}

	@Override
	protected boolean checkRequestMovieHasMore(List<Movie> movies) {
		// A response never enables further pages, whatever it contains.
		return false;
	}

	public interface IOnClickShowingIndicatorListener {
		public void onClickShowingIndicator();
	}
}
