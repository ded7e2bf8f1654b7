/*
 * Shows the user's subscribed accounts in a paged pull-to-refresh list. onCreate binds the list,
 * builds the adapter and registers for bus events. onRefresh and loadMore both lead to
 * loadSubscribes, which asks SNSQuery for the page given by the list's current page number and
 * hands the result to ListViewHelper. Delete events arrive on the main thread and remove the
 * matching row. The bus registration made in onCreate is undone in onDestroy.
 */
package com.brivezo.ui.sns.subscribeList;

import android.graphics.Color;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.net.Callback;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.CommonTitleActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：订阅号列表
 */
public class ActivitySubscribeList extends CommonTitleActivity implements IOnRefreshListener {

    /**
     * Stays null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.lv)
    PRMListView lv;

    private SubscribeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_ptrm_lv);
        // Must come after setContentView, because binding looks up R.id.lv in the layout that call
        // inflates.
        ButterKnife.bind(this);

        // initViews creates the adapter here, so the adapter is set before onResume reads it.
        initViews();
        EventBusManager.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts a load only while the list is empty, so returning to the screen keeps the rows
        // already shown instead of fetching them again.
        if(adapter.isEmpty()){
            lv.startLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusManager.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedDeleteSubscribeEvent(Events.DeleteSubscribeEvent event) {
        AuthorSubscribe subscribe = event.data;
        // Skips events that carry no item and skips an empty list; after a removal,
        // handleNoDataTip updates the empty-list tip, for example when the last row is removed.
        if(subscribe != null && adapter != null && adapter.getCount() > 0){
            adapter.removeData(subscribe);
            ListViewHelper.handleNoDataTip(lv, adapter);
        }
    }

    @Override
    public void onRefresh() {
        // Resets the page number and clears the rows before fetching, so a refresh starts again
        // from the first page instead of adding to the old rows.
        lv.resetPageNo();
        adapter.clearDataSimple();
        loadSubscribes();
    }

    @Override
    public void loadMore() {
        // Unlike onRefresh, leaves the current rows and page number as they are.
        loadSubscribes();
    }

    private void initViews() {
        adapter = new SubscribeAdapter(this);
        lv.setAdapter(adapter);
        lv.getSetting().setLoadingTip("正在查询已订阅的订阅号列表，请稍候...");
        lv.getSetting().setNoDataLabel("还没获取到已订阅的订阅号列表");
        lv.setIOnRefreshListener(this);
        lv.setBackgroundColor(Color.parseColor("#F5F5F5"));
    }

    private void loadSubscribes() {
        // The page size 15 is also passed to handlePagedResult below, so change both together.
        SNSQuery.querySubscribe(mContext, lv.getPageNo(), 15,
                new Callback<List<AuthorSubscribe>>() {

                    @Override
                    public void onSuccess(List<AuthorSubscribe> data, HttpResponse resp) {
                        super.onSuccess(data, resp);
                        showResult(data);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResponse resp) {
                        super.onFailure(code, msg, resp);
                        // A failure is reported to the same handler as null data, not as an empty
                        // list.
                        showResult(null);
                    }

                    private void showResult(List<AuthorSubscribe> data){
                        ListViewHelper.handlePagedResult(lv, adapter, data, 15);
                    }
                });
    }
}
