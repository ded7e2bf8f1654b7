/*
 * Shows the articles posted by another user, whose id comes from the "extra_data" intent extra, in
 * a paged pull-to-refresh list. Refresh resets the page number and loadMore keeps it; both call
 * SNSQuery.querySubscribeList with the list's current page and a size of 20. Success and failure
 * both go through ListViewHelper.handlePagedResult, failure with a null list.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.ui.sns.OtherBBSListAdapter;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;

import java.util.List;

/**
 * 他人的发表的帖子列表
 *
 */
public class ActivityOtherBBSList extends ActivityBaseCommonTitle implements IOnRefreshListener {

    /**
     * Sent as the request size and passed with each result to handlePagedResult.
     */
    private static final int pageSize = 20;
    @Bind(R.id.lv) PRMListView listView;

    private OtherBBSListAdapter adapter;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivezo.android.R.layout.activity_my_bbslist);
        // Must follow setContentView so lv exists; setupViews then uses the bound listView.
        ButterKnife.bind(this);

        readExtras();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only an empty adapter triggers loading, so resuming with rows already shown keeps them.
        if (adapter.isEmpty()) {
            listView.startLoading();
        }
    }

    @Override
    public void onRefresh() {
        // Page number goes back to the start so a refresh reloads from the first page.
        listView.resetPageNo();
        requestArticles();
    }

    @Override
    public void loadMore() {
        requestArticles();
    }

    private void readExtras() {
        // Null when the extra is absent; it is passed as is to the query.
        userId = getIntent().getStringExtra("extra_data");
    }

    private void setupViews() {
        layTitleBar.setTitle("TA发表的帖子");
        adapter = new OtherBBSListAdapter(this);

        listView.setAdapter(adapter);
        listView.getSetting().setLoadingTip("正在查询TA发表的帖子列表，请稍候...");
        listView.getSetting().setNoDataLabel("还没获取到发表的帖子列表");
        listView.setIOnRefreshListener(this);
    }

    private void requestArticles() {
        SNSQuery.querySubscribeList(mContext, userId, listView.getPageNo(), pageSize, new com.brivezo.net.Callback<List<BbsArticle>>() {

            @Override
            public void onSuccess(List<BbsArticle> list, HttpResponse response) {
                // Passes the page and page size so the helper can handle that page of results.
                ListViewHelper.handlePagedResult(listView, adapter, list, pageSize);
            }

            @Override
            public void onFailure(int errorCode, String message, HttpResponse response) {
                // Null result lets the helper handle the failed page through the same path.
                ListViewHelper.handlePagedResult(listView, adapter, null, pageSize);
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
