/*
 * Shows, in a pull-to-refresh paged list, the movies a user has marked as watched, either the
 * signed-in user's own list or another user's. The user arrives as a parcelable intent extra, and
 * comparing its uid with the signed-in uid decides both the adapter's mode and the query's uid
 * argument. Refresh resets the page number and reloads, while load-more queries at the list's
 * current page number. Both success and failure go through ListViewHelper.handlePagedResult, which
 * gets a null list on failure.
 */
package com.brivezo.ui.account.collectWatched;

import android.graphics.Color;
import android.os.Bundle;

import com.brivezo.core.UserManager;
import com.brivezo.model.movie.MovieCollection;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.CommonTitleActivity;

import java.util.List;

/**
 * <p>我看过的电影/TA看过的电影
 */
public class ActivityCollectedMovieWatched extends CommonTitleActivity implements
        IOnRefreshListener {

    private UserDetail userDetail;
    private PRMListView lv;
    private CollectedWatchedMovieAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_ptrm_lv);

        userDetail = getIntent().getParcelableExtra("extra_user_detail");
        // A missing extra counts as someone else's list; in that case loadWatchedMovies does
        // nothing, so the list never receives data.
        boolean isMyCollection = userDetail != null && UserManager.getUid().equals(userDetail.getUid());
        adapter = new CollectedWatchedMovieAdapter(mContext, isMyCollection);
        adapter.resetFlip();

        initView();

        if (isMyCollection) {
            setTitleText("我看过的电影");
            lv.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_watched_movies);
        } else {
            setTitleText("TA看过的电影");
            lv.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_watched_movies);
        }
    }

    private void initView() {
        lv = (PRMListView) findById(R.id.lv);
        lv.setAdapter(adapter);
        lv.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_watched_movies);
        lv.setIOnRefreshListener(this);
        lv.setBackgroundColor(Color.parseColor("#F5F5F5"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只在列表为空的时候加载
        if (adapter.isEmpty()) {
            lv.startLoading();
        }
    }

    @Override
    public void onRefresh() {
        // The page number is reset before the query so that the first page is requested; resetFlip
        // then clears any card left turned over from the old data.
        lv.resetPageNo();
        loadWatchedMovies();
        adapter.resetFlip();
    }

    @Override
    public void loadMore() {
        loadWatchedMovies();
    }

    /**
     * 加载已观影的电影信息
     *
     */
    private void loadWatchedMovies() {
        if (userDetail != null) {
            // The signed-in user's own list is queried with a null uid, anyone else's with their
            // uid.
            String uid = UserManager.getUid().equals(userDetail.getUid()) ? null : userDetail.getUid();
            // Page size 18 appears twice, here and in handlePagedResult; keep both equal when
            // changing it.
            CollectionQuery.queryWatchedMovies(mContext, uid, lv.getPageNo(), 18,
                    new com.brivezo.net.Callback<List<MovieCollection>>() {
                        @Override
                        public void onSuccess(List<MovieCollection> t,
                                HttpResponse response) {
                            showResult(t);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg,
                                HttpResponse response) {
                            showResult(null);
                        }

                        private void showResult(List<MovieCollection> t) {
                            ListViewHelper.handlePagedResult(lv, adapter,
                                    t, 18);
                        }
                    });
        }
    }

}
