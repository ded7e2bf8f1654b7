/*
 * Lists a movie's dialogue excerpts on top of FragmentMovieContentBase, which supplies lv,
 * mContext and mMovie while this class supplies the tips, the adapter and the refresh. A refresh
 * asks MovieQuery.dialogues for the current movie's id and hands the whole list to
 * performResultSuccess, or calls performResultFailure on error, so there is no paging.
 */
package com.brivezo.ui.fragments.movies;

import com.brivezo.adapter.AdapterMovieDialogue;
import com.brivezo.android.R;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.model.movie.MovieDialogue;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.net.Request.MovieQuery;
import com.brivezo.net.result.HttpResult;

import java.util.List;

/**
 * Des: 影片片段
 */
public class FragmentMovieDialogues extends FragmentMovieContentBase<MovieDialogue> {
	
	@Override
	protected void settingListView() {
		lv.setLoadingTip(R.string.tip_loading_movie_dialogues);
        lv.setNoDataTip(R.string.tip_no_movie_dialogues);
	}
	
	@Override
	protected AdapterBase<MovieDialogue> initAdapter() {
		return new AdapterMovieDialogue(mContext);
	}
	
	@Override
	protected void refreshDataFromServer() {
		requestDialogues();
	}
	
	private void requestDialogues() {
        MovieQuery.dialogues(mContext, mMovie.getMovieId(), new SimpleRespondListener<List<MovieDialogue>>() {
            @Override
            public void onFailure(int statusCode, String errorMessage, HttpResult result) {
            	// The status code and error message are dropped; only the base's failure handling
            	// decides what the list shows.
            	performResultFailure();
            }
			
            @Override
            public void onSuccess(List<MovieDialogue> data, HttpResult result) {
            	performResultSuccess(data);
            }
        });
	}

}
