/*
 * Shows a paged, pull-to-refresh list of forum posts for a movie and/or a cinema taken from the
 * intent extras. onCreate reads the extras, wires the adapter and this refresh listener to the
 * list, and sets the title. onResume loads only while the adapter is empty, onRefresh resets the
 * page number first, and loadMore keeps the list's current page; all three go through loadData.
 * loadData picks one or two queries from which extras are present, and every query reports to the
 * shared queryCallback, which parses the "result" array and hands the page to
 * ListViewHelper.handlePagedResult.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterTabBBS;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.Plate;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.util.ParseUtil;

import java.util.List;

/**
 * Function:帖子列表页
 */
public class ActivityBBSList extends ActivityBaseCommonTitle implements IOnRefreshListener {

    /**
     * Bound in onCreate by ButterKnife. It stays null until then, so loadData must not run
     * earlier.
     */
    @Bind(R.id.lv)
    PRMListView listView;

    private Movie movie;
    private String type;
    private Plate plate; // 当前点击的标签页
    /**
     * When both movie and cinema are passed, the cinema name wins the title, and loadData sends
     * both queries.
     */
    private Cinema cinema; // 取类型归属影院id

    private AdapterTabBBS adapter;

    /**
     * Shared by every query in loadData: a null body and a failed request both pass null to
     * showArticles, so the list helper sees the same input in both cases.
     */
    private com.brivezo.net.Callback<JSONObject> queryCallback = new com.brivezo.net.Callback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject json, HttpResponse response) {
            super.onSuccess(json, response);
            if (json != null) {
                // Defaults to an empty JSON array, so a response without a "result" key parses to
                // an empty list rather than null.
                String result = "[]";
                if (json.containsKey("result")) {
                    result = json.getJSONArray("result").toJSONString();
                }
                showArticles(ParseUtil.parseArray(result, BbsArticle.class));
            } else {
                showArticles(null);
            }
        }

        @Override
        public void onFailure(int statusCode, String message, HttpResponse response) {
            super.onFailure(statusCode, message, response);
            showArticles(null);
        }

        void showArticles(List<BbsArticle> articles) {
            // 15 is the same page size passed to every query in loadData. Change them together.
            ListViewHelper.handlePagedResult(listView, adapter, articles, 15);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through ActivityBaseCommonTitle.setContentView, which inflates the layout and adds
        // it below the title bar; ButterKnife.bind must come after this so R.id.lv can be found.
        setContentView(R.layout.layout_simple_ptrm_lv);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        movie = intent.getParcelableExtra("extra_data");
        type = intent.getStringExtra("extra_type");
        plate = intent.getParcelableExtra("extra_tab_index");
        cinema = intent.getParcelableExtra("extra_cinema");

        adapter = new AdapterTabBBS(mContext);
        listView.setAdapter(adapter);
        listView.getSetting().setLoadingTip("正在查询帖子列表，请稍候...");
        listView.getSetting().setNoDataLabel("还没获取到帖子列表");
        listView.setIOnRefreshListener(this);
        listView.setBackgroundColor(Color.parseColor("#F5F5F5"));

        if (movie != null) {
            layTitleBar.setTitle(movie.getMovieName());
        }
        if (cinema != null) {
            layTitleBar.setTitle(cinema.getCinemaName());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading only when nothing is shown means returning to this screen keeps the pages
        // already loaded instead of starting over.
        if (adapter.isEmpty()) {
            listView.showLoadingProgress();
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so a pull-down fetches from the first page again; loadMore skips this and
        // sends whatever page number the list currently holds.
        listView.resetPageNo();
        loadData();
    }

    @Override
    public void loadMore() {
        loadData();
    }

    /**
     * 请求网络数据
     */
    private void loadData() {
        // It runs only from onResume, onRefresh and loadMore.
        if (movie != null) {
            // Without a plate the movie query filters by the type extra; with a plate it filters
            // by that plate's id, and type is not sent.
            if (plate == null) {
                SNSQuery.queryMovieBBS(mContext, movie.getMovieId(), type, listView.getPageNo(), 15, queryCallback);
            } else {
                SNSQuery.queryBBSByPlate(mContext, movie.getMovieId(), plate.getPlateId(), listView.getPageNo(), 15, queryCallback);
            }
        }
        if (cinema != null) {
            SNSQuery.queryCinemaBBS(mContext, cinema.getCinemaId(), listView.getPageNo(), 15, queryCallback);
        }
    }

    /**
     * Opts this screen into the swipe-back behaviour of the base activity.
     */
    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
