/*
 * Base for the movie-list tabs. It provides a pull-to-refresh list whose header holds a banner
 * carousel above the movies from an adapter the subclass creates. The adapter is made once in
 * onAttach and outlives view recreation. onCreateView inflates the list, adds the header and lets
 * the subclass override the tips. onResume reuses a non-empty banner adapter or reloads the
 * banners. For a logged-in user it also queries the order to remind about, stores that order's id
 * and posts "event_tag_open_remind" when the id changes or the order is gone. mNeedRefreshData,
 * set by subclass event handlers, forces the banner reload here and the list reload in subclasses.
 */
package com.brivezo.ui.fragments.tabs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterBanner;
import com.brivezo.adapter.AdapterMovie;
import com.brivezo.core.Rules;
import com.brivezo.core.UserManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.app.Banner;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.BannerQuery;
import com.brivezo.net.query.RemindQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.vp.BannerLayout;

import java.util.List;

/**
 * 电影列表(“最新影片”、“在映影片”)基础Fragment
 */
public abstract class FragmentMovieBase extends FragmentBase
        implements AdapterBanner.IOnClickBannerListener, AdapterMovie.IAdapterMovieListener, IOnRefreshListener {

    /**
     * Assigned in createBannerHeader, so it exists only after onCreateView has run; onResume and
     * onPause depend on that order.
     */
    private BannerLayout bannerLayout;
    /**
     * Kept across view recreation; createBannerHeader reattaches it to the new layout when it
     * holds banners.
     */
    private AdapterBanner bannerAdapter;

    /**
     * Set by subclass event subscribers and read here in onResume. Subclasses clear it after their
     * own check, which runs after super.onResume.
     */
    protected boolean mNeedRefreshData;
    protected PRListView lv;
    protected AdapterMovie mAdapter;
    //______________________________________________________________________________________________

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach can run again after a detach; the null check keeps the existing adapter and its
        // rows instead of replacing them.
        if(mAdapter == null) {
            mAdapter = initMovieAdapter(context);
            mAdapter.setIAdapterMovieListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so events still arrive while the
        // view is destroyed or the fragment is paused.
        EventBusManager.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_simple_ptr_lv, container, false);
        setupListView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing, empty or stale banner adapter is dropped and the layout is hidden;
        // loadBanners shows it again only when banners arrive.
        if(bannerAdapter == null || bannerAdapter.isEmpty() || mNeedRefreshData) {
            bannerAdapter = null;

            bannerLayout.setVisibility(View.GONE);
            loadBanners();
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.setAdapter(bannerAdapter);
            // Restarts the carousel that onPause stopped.
            bannerLayout.resume();
        }

        // Runs on every resume, independent of mNeedRefreshData.
        loadRemindOrder();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerLayout.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusManager.unregister(this);
    }
    //______________________________________________________________________________________________
    // 监听器
    @Override
    public void onRefresh() {
        // A pull refresh reloads the banners, the subclass's list and the remind order together.
        loadBanners();
        onRefreshListData();
        loadRemindOrder();
    }

    @Override
    public void loadMore() {
        // do nothing
    }

    @Override
    public void onClickBanner(Banner banner) {
        // When openActivity returns false, the banner's URL is opened in a web view titled with
        // the banner's title.
        if(!OpenURLHandler.openActivity(mContext, banner.getTargetUrl())) {
            ActivityCtrl.gotoWebView(mContext, banner.getTitle(), banner.getTargetUrl(), true);
        }
    }
    //______________________________________________________________________________________________

    /**
     * 初始化MovieAdapter
     */
    protected abstract AdapterMovie initMovieAdapter(Context context);

    protected abstract void settingPRListView(PRListView lv);

    /**
     * 刷新列表数据
     */
    protected abstract void onRefreshListData();
    //______________________________________________________________________________________________

    private void setupListView(View v) {
        lv = findById(v, R.id.lv);

        lv.addHeaderView(createBannerHeader());

        // mAdapter was created in onAttach, which runs before onCreateView, so the list gets a
        // non-null adapter.
        lv.setAdapter(mAdapter);
        // Defaults only; settingPRListView, called last, replaces them per subclass.
        lv.getSetting().setLoadingTip("正在查询影片，请稍候...");
        lv.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_coming_movies);

        lv.setIOnRefreshListener(this);

        settingPRListView(lv);
    }

    private View createBannerHeader() {
        View headerView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.header_tab_movie);

        bannerLayout = (BannerLayout) headerView.findViewById(com.brivezo.android.R.id.lay_banner);
        bannerLayout.setVisibility(View.GONE);

        // Full width, with the height taken from Rules.Helper so the header keeps a fixed height
        // however many banners load.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                Rules.Helper.getBannerHeight(mContext));

        bannerLayout.setLayoutParams(lp);

        if (bannerAdapter != null && !bannerAdapter.isEmpty()) {
            bannerLayout.setAdapter(bannerAdapter);
        }

        return headerView;
    }

    private void loadBanners() {
        // Only success is handled. On failure nothing changes, so the layout keeps its current
        // visibility: hidden after onResume, or unchanged after a pull refresh.
        BannerQuery.list(mContext, 1, new Callback<List<Banner>>() {
            @Override
            public void onSuccess(@NonNull List<Banner> result, HttpResponse resp) {
                if (CollectionUtil.isEmpty(result)) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    bannerLayout.setVisibility(View.VISIBLE);
                    // Each success builds a new adapter. The click listener is set before the
                    // carousel gets the adapter, so taps reach onClickBanner.
                    bannerAdapter = new AdapterBanner(mContext, result);
                    bannerAdapter.setIOnClickBannerListener(FragmentMovieBase.this);
                    bannerLayout.setAdapter(bannerAdapter);
                }
            }
        });
    }
    //______________________________________________________________________________________________

    private void loadRemindOrder() {
        // Logged-out users get no query, no stored id and no remind event.
        if (UserManager.isLogin()) {
            RemindQuery.remindQuery(mContext, new Callback<TicketOrder>() {
                @Override
                public void onSuccess(@NonNull TicketOrder result, HttpResponse resp) {
                    super.onSuccess(result, resp);

                    // No order, or an order without a plan or movie, clears the stored id and
                    // posts the remind event.
                    if (result == null || result.getPlan() == null || result.getPlan().getMovie() == null) {
                        Preferences.put(mContext, "key_order_id", null);
                        EventBusManager.postEvent("event_tag_open_remind", new BaseEvent());
                    } else if (result.getOrderId() != null && !result.getOrderId().equals(Preferences.get(mContext
                            , "key_order_id", null))) {
                        // Reached only for a non-null order id that differs from the stored one.
                        // For example, stored "A" and received "B" stores B and posts once;
                        // receiving "A" again posts nothing.
                        Preferences.put(mContext, "key_order_id", result.getOrderId());
                        EventBusManager.postEvent("event_tag_open_remind", new BaseEvent());
                    }

                    // Written on every success, whichever branch ran above.
                    Preferences.put(mContext, "query_remind", JSONObject.toJSONString(result));
                }

                @Override
                public void onFailure(int statusCode, String msg, HttpResponse resp) {
                    super.onFailure(statusCode, msg, resp);
                    // A failed query is treated the same as having no order.
                    Preferences.put(mContext, "key_order_id", null);
                    EventBusManager.postEvent("event_tag_open_remind", new BaseEvent());
                }
            });
        }
    }
}
