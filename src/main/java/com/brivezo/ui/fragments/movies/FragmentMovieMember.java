/*
 * Lists the members of a movie: it gives the shared list base its loading and empty texts, an
 * AdapterMovieMember, and a fetch that calls MovieQuery.members for the current movie id and
 * routes the result into the base success or failure handlers.
 */
package com.brivezo.ui.fragments.movies;

import com.brivezo.adapter.AdapterMovieMember;
import com.brivezo.android.R;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.net.Callback;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;

import java.util.List;

public class FragmentMovieMember extends FragmentMovieContentBase<MovieMember> {

	@Override
	protected void settingListView() {
		lv.getSetting().setLoadingTip(R.string.tip_loading_movie_members);
		lv.getSetting().setNoDataLabel(R.string.tip_no_movie_members);
	}
	
	@Override
	protected AdapterBase<MovieMember> initAdapter() {
		return new AdapterMovieMember(mContext);
	}

	@Override
	protected void refreshDataFromServer() {
		loadMembers();
	}
	
	private void loadMembers() {
		// mMovie is set in the base onCreate from KEY_BUNDLE_MOVIE; if that argument is missing it
		// is null and this call throws.
		MovieQuery.members(mContext, mMovie.getMovieId(), new Callback<List<MovieMember>>() {
			@Override
			public void onSuccess(List<MovieMember> result, HttpResponse response) {
				performResultSuccess(result);
			}

			@Override
			public void onFailure(int errorCode, String message, HttpResponse response) {
				// The error code and message are dropped; the list only shows its failure state.
				performResultFailure();
			}
		});
	}
}
