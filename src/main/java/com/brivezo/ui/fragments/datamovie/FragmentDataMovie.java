/*
 * Loads one page at a time of share feeds for the movie passed under the extra_datemovie argument
 * and shows them through an AdapterDatemovieDetail2 in a pull-to-refresh list. The adapter holds
 * the paging state: page number, page size and the has-more flag. onRefresh resets that state,
 * loadMore and onResume request the current page, and respondListener replaces or appends rows
 * depending on whether page 1 was loaded. The start and end of each refresh are reported to the
 * hosting ActivityDatemovieDetail2.
 */
package com.brivezo.ui.fragments.datamovie;

import android.os.Bundle;

import com.brivezo.adapter.AdapterDatemovieDetail2;
import com.brivezo.android.R;
import com.brivezo.model.datemovie.Datemovie;
import com.brivezo.model.datemovie.DatemovieFeeds;
import com.brivezo.net.Callback;
import com.brivezo.net.query.DatemovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ui.activity.ActivityDatemovieDetail2;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.prh.PRHFragment;
import com.brivezo.widget.prh.PRHRecyclerView;

import java.util.List;

/**
 * 约电影数据详情页面
 */
public class FragmentDataMovie extends PRHFragment implements IOnRefreshListener {

    /**
     * Created in setAdapter; the callbacks, onResume and onPause assume it already exists.
     */
    AdapterDatemovieDetail2 adapter;
    private Datemovie movie;

    private Callback<List<DatemovieFeeds>> respondListener = new Callback<List<DatemovieFeeds>>(){
        @Override
        public void onFailure(int code, String message, HttpResponse rawResult) {
            // On a first-page failure the adapter is cleared rather than keeping stale rows.
            if (adapter.getPageNo() == 1) {
                adapter.setData(null);
            }
            adapter.onRefreshComplete();

            notifyRefreshComplete();
        }

        @Override
        public void onSuccess(List<DatemovieFeeds> result, HttpResponse rawResult) {
            // Page 1 replaces the rows and later pages are appended.
            if (adapter.getPageNo() == 1) {
                adapter.setData(result);
            } else {
                adapter.addData(result);
            }

            // 更新页码
            int newCount = CollectionUtil.size(result);
            // The page number advances only when rows arrived. A full page means more may follow:
            // with a page size of 10, 10 rows keep has-more on and 7 rows turn it off.
            if(newCount > 0){
                adapter.addPageNo();
            }

            if(newCount >= adapter.getPageCount()){
                adapter.setHasMore(true);
            } else{
                adapter.setHasMore(false);
            }
            adapter.onRefreshComplete();

            notifyRefreshComplete();
        }

    };

    /**
     * Maps the inherited position to the type sent with the query: 1 gives 1, 2 gives 0 and
     * anything else gives 3.
     */
    private int getShareType(){
        int type;
        switch (position){
            case 1:
                type = 1;
                break;
            case 2:
                type = 0;
                break;
            default:
                type = 3;
                break;
        }
        return type;
    }

    private void queryShareList() {
        int type = getShareType();
        // movie is read from the arguments in onCreate, so the query needs onCreate to have run.
        String filmId = movie.getMovie().getFilmId();
        DatemovieQuery.queryDatemovieShareList(mContext, filmId, adapter.getPageNo(), adapter.getPageCount(),
                type, respondListener);
    }

    private void notifyRefreshing() {
        ActivityDatemovieDetail2 activity = (ActivityDatemovieDetail2) getActivity();
        if(activity != null){
            activity.notifyRefreshingState();
        }
    }

    final void notifyRefreshComplete() {
        ActivityDatemovieDetail2 activity = (ActivityDatemovieDetail2) getActivity();
        if(activity != null){
            activity.notifyRefreshCompleteState();
        }
    }

    @Override
    public void loadMore() {
        queryShareList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The movie must be passed under extra_datemovie, and it is read only here.
        movie = getArguments().getParcelable("extra_datemovie");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback inside the list stops when the fragment leaves the foreground.
        adapter.stopPlay();
    }

    @Override
    public void onRefresh() {
        // The page number is reset before querying, so the response counts as page 1 and replaces
        // the rows.
        adapter.resetPageNo();
        queryShareList();

        notifyRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty adapter starts a load on resume, so a list that already has rows keeps
        // them.
        if(adapter.isEmpty()){
            adapter.showLoadingProgress();
            queryShareList();
        }
    }

    @Override
    public void setAdapter(PRHRecyclerView refreshListView) {
        adapter = new AdapterDatemovieDetail2(getActivity(), mListener);
        adapter.setLoadingTip(R.string.tip_loading_datemovies);
        adapter.setNoDataTip(R.string.tip_no_datemovies);

        refreshListView.setAdapter(adapter);
        refreshListView.setIOnRefreshListener(this);
    }
}
