/*
 * Lists viewpoints related to a movie. It works the same way as the classic lines page, without
 * sharing. The adapter is built in onCreate and refilled from the "data" entry of saved state.
 * onResume queries only while the adapter is empty. Both success and error pass through
 * handleMovieMathResult, with null on error.
 */
package com.brivezo.ui.fragments;

import android.os.Bundle;

import com.brivezo.adapter.AdapterMovieMatch;
import com.brivezo.android.R;
import com.brivezo.model.MovieMatch;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.fragments.absfragment.FragmentMovieBase;
import com.brivezo.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片相关观点页面。
 */
public class FragmentMovieMatches extends FragmentMovieBase {

    private AdapterMovieMatch mAdapterMatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mAdapterMatch == null) {
            mAdapterMatch = new AdapterMovieMatch(mContext);
        }

        if (savedInstanceState != null) {
            List<MovieMatch> data = savedInstanceState.getParcelableArrayList("data");
            // Restored data makes onResume skip the network query.
            mAdapterMatch.setData(data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!mAdapterMatch.isEmpty()) {
            List<MovieMatch> data = mAdapterMatch.getData();
            try {
                // A List from getData that is not an ArrayList makes the cast throw. That is
                // caught and printed, and nothing is saved.
                outState.putParcelableArrayList("data", (ArrayList<MovieMatch>) data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initListView() {
        lv.setAdapter(mAdapterMatch);
        lv.setNoDataTip(R.string.tip_no_movie_matches);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries only while empty, so resuming does not repeat the request.
        if (mAdapterMatch.isEmpty()) {
            lv.showLoadingProgress();
            sendQueryMovieMatches();
        }
    }

    /** 获取影片相关观点 */
    private void sendQueryMovieMatches() {
        RequestTask<?, ?> task = Request.MovieQuery.matches(mContext, mMovie.getMovieId(),
                new SimpleOnRespondListener<List<MovieMatch>>() {

                    @Override
                    public void onSuccess(List<MovieMatch> matches) {
                        handleMovieMathResult(matches);
                    }

                    @Override
                    public void onError(int status, String error) {
                        // An error is handled as a null result, the same as an empty response.
                        handleMovieMathResult(null);
                    }

                    private void handleMovieMathResult(List<MovieMatch> matches) {
                        mAdapterMatch.setData(matches);
                        ListViewUtils.isShowNoDataTip(mAdapterMatch, lv);
                    }

                });
        addAsyncTask(task);
    }

    @Override
    public void onRefresh() {
        // Refresh always sends the query again. loadMore does nothing, because the viewpoints come
        // in a single response.
        sendQueryMovieMatches();
    }

    @Override
    public void loadMore() {
        // do nothing
    }

}
