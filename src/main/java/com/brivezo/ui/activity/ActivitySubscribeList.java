/*
 * Shows the user's subscribed accounts in a pull-to-refresh paged list. onCreate binds views,
 * builds the adapter and registers for bus events, and onResume starts loading whenever the
 * adapter is empty. Refresh resets the page and clears the adapter before loadData, while
 * load-more calls loadData with the list's current page. Both paths pass the result, or null on
 * failure, to ListViewHelper.handlePagedResult with PAGE_SIZE. A delete-subscription event removes
 * the matching entry and lets ListViewHelper update the no-data tip.
 */
package com.brivezo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterSubscribe;
import com.brivezo.core.eventbus.events.DeleteSubscribeEvent;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.net.Callback;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;

import java.util.List;

/**
 * 已订阅的订阅号列表
 */
public class ActivitySubscribeList extends ActivityBaseCommonTitle implements IOnRefreshListener {

    /**
     * 加载的记录数
     */
    private final static int PAGE_SIZE = 15;

    /**
     * Filled by the generated ViewBinder inside ButterKnife.bind, so it is null before that call
     * in onCreate.
     */
    @Bind(R.id.lv)
    PRMListView listView;

    private AdapterSubscribe adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_ptrm_lv);
        ButterKnife.bind(this);
        // initViews uses listView, so it must run after ButterKnife.bind. It also creates the
        // adapter, which onResume reads.
        initViews();

        EventBusManager.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty adapter covers both the first resume and a list emptied by delete events, so
        // returning to the screen reloads it; a non-empty list is kept as is.
        if (adapter.isEmpty()) {
            listView.startLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusManager.unregister(this);
    }

    /**
     * 接收删除订阅消息
     */
    @Override
    @Subscribe(
            tags = {
                    @Tag("event_tag_delete_subscribe")
            },
            thread = EventThread.MAIN_THREAD)
    public void onSubscribedEvent(BaseEvent event) {
        super.onSubscribedEvent(event);

        // The cast relies on only DeleteSubscribeEvent instances arriving under the tag this
        // method subscribes to.
        DeleteSubscribeEvent subscribeEvent = (DeleteSubscribeEvent) event;
        AuthorSubscribe subscribe = subscribeEvent.subscribe;
        // Ignores a null subscription and an empty or not-yet-created adapter, so the event does
        // nothing when no rows are listed.
        if (subscribe != null && adapter != null && adapter.getCount() > 0) {
            adapter.removeData(subscribe);

            ListViewHelper.handleNoDataTip(listView, adapter);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The page number is reset and old rows are cleared before loadData, so the query asks for
        // the first page and results are not appended after stale rows.
        listView.resetPageNo();
        adapter.clearDataSimple();

        loadData();
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore() {
        loadData();
    }

    private void initViews() {
        adapter = new AdapterSubscribe(this);
        listView.setAdapter(adapter);
        listView.getSetting().setLoadingTip("正在查询已订阅的订阅号列表，请稍候...");
        listView.getSetting().setNoDataLabel("还没获取到已订阅的订阅号列表");
        listView.setIOnRefreshListener(this);
        listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
    }

    private void loadData() {
        // The page number is read from the list view at call time, which is why onRefresh must
        // reset it first.
        SNSQuery.querySubscribe(mContext, listView.getPageNo(), PAGE_SIZE,
                new Callback<List<AuthorSubscribe>>() {

                    @Override
                    public void onSuccess(List<AuthorSubscribe> result, HttpResponse response) {
                        super.onSuccess(result, response);
                        showResult(result);
                    }

                    @Override
                    public void onFailure(int stateCode, String msg, HttpResponse response) {
                        super.onFailure(stateCode, msg, response);
                        // A failure is passed on as null, so failures go through the same
                        // handlePagedResult path as successes.
                        showResult(null);
                    }

                    private void showResult(List<AuthorSubscribe> data) {
                        ListViewHelper
                                .handlePagedResult(listView, adapter, data, PAGE_SIZE);
                    }
                });
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
