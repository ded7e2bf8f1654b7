/*
 * Shows one forum tab: a paged pull-to-refresh list of posts under a banner carousel, plus a
 * button that opens a publish dialog. The tab comes from the fragment arguments in onCreate, and
 * the URI derived from it is sent with every page request. The root view is inflated once and
 * reused, and the adapter is made once in onAttach, so loaded rows survive view recreation.
 * onResume, or a "login_success" event, loads posts when the adapter is empty. Pull-to-refresh
 * resets the page number and reloads posts and banners, while loadMore requests the list view's
 * current page.
 */
package com.brivezo.ui.fragments.tabs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterBanner;
import com.brivezo.adapter.AdapterTabBBS;
import com.brivezo.android.R;
import com.brivezo.core.Rules;
import com.brivezo.core.UserManager;
import com.brivezo.ui.sns.BBSPublishDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.app.Banner;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.model.bbs.Tab;
import com.brivezo.net.Callback;
import com.brivezo.net.query.BannerQuery;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.vp.BannerLayout;

import java.util.List;

public class FragmentTabBBS extends FragmentBase
        implements View.OnClickListener, AdapterBanner.IOnClickBannerListener, IOnRefreshListener {

    /**
     * Created once in onAttach and shared by every view inflation.
     */
    private AdapterTabBBS bbsAdapter;
    private PRMListView listView;
    // 发布评论
    private View commentIcon;

    /**
     * Set in onCreate from the tab's URL; its string form is sent with each page request.
     */
    private Uri tabUri;
    /**
     * Read for its nav id when a post is published.
     */
    private Tab tab;

    /**
     * Cached so onCreateView returns the same hierarchy each time; listView, bannerLayout and
     * commentIcon keep pointing into it.
     */
    private View rootView;
    private BannerLayout bannerLayout;
    private AdapterBanner bannerAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(bbsAdapter == null) {
            bbsAdapter = new AdapterTabBBS(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBusManager.register(this);
        // The tab is read once from the arguments under "extra_tab_index".
        tab = getArguments().getParcelable("extra_tab_index");
        if (tab != null){
            // Removes a fixed prefix from the tab URL and parses the rest. If the prefix is
            // absent, replace changes nothing and the whole URL is parsed.
            tabUri = Uri.parse(tab.getUrl().replace("komovie://app/page?name=FragmentTabBBS&url=", ""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_bbs, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view){
        listView = (PRMListView) ButterKnife.findById(view, com.brivezo.ptr.R.id.lv);
        listView.addHeaderView(createBannerHeader());
        listView.setAdapter(bbsAdapter);
        listView.setLoadingTip("正在查询帖子列表，请稍候...");
        listView.setNoDataTip("还没获取到帖子列表");
        listView.setIOnRefreshListener(this);

        commentIcon = ButterKnife.findById(view, R.id.iv_comment);
        commentIcon.setOnClickListener(this);
    }
    // 用户点击“发布”按钮
    @Override
    public void onClick(View v) {
        // When checkLogin returns false, no dialog is created.
        if (UserManager.checkLogin(mContext)) {
            final BBSPublishDialog dialog = new BBSPublishDialog(mContext);
            dialog.setIBBSPublishListener(new BBSPublishDialog.IBBSPublishListener() {
                @Override
                public void onClickedPublishPost(int type) {
                    CreateArticle article = new CreateArticle();
                    article.type = type;
                    // The new post is filed under this tab's nav id and the type chosen in the
                    // dialog.
                    article.navId = tab.getNavId();
                    ActivityCtrl.gotoActivitySendComment(mContext, article);
                    // The dialog is dismissed 100 ms later through the icon's message queue, after
                    // the send activity has been started, rather than at once.
                    commentIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 100);
                }
            });
            dialog.show();
        }
    }

    //______________________________________________________________________________________________
    private void showArticles(List<BbsArticle> result) {
        // Both outcomes of loadArticles end here; failure passes null and success passes a list,
        // which can be empty.
        ListViewHelper.handlePagedResult(listView, bbsAdapter, result, 15);
    }
    //______________________________________________________________________________________________

    @Override
    public void onResume() {
        super.onResume();


        // Only an empty adapter triggers a load, so returning to the tab keeps the loaded pages
        // and the page number.
        if(bbsAdapter.isEmpty()) {
            listView.showLoadingProgress();
            onRefresh();
        }
        // There is no refresh flag here, unlike the movie tabs; banners reload only when the
        // adapter is missing or empty.
        if (bannerAdapter == null || bannerAdapter.isEmpty()) {
            bannerAdapter = null;

            bannerLayout.setVisibility(View.GONE);
            loadBanners();
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.setAdapter(bannerAdapter);
            bannerLayout.resume();
        }
    }
    //______________________________________________________________________________________________
    // 监听器
    @Override
    public void onRefresh() {
        // Reset before loadArticles reads the page number, so a refresh fetches from the first
        // page. loadMore skips the reset and uses the page number the list view holds.
        listView.resetPageNo();

        loadArticles();
        loadBanners();
    }

    @Override
    public void loadMore() {
        loadArticles();
    }

    private void loadArticles() {
        SNSQuery.queryTabList(mContext, tabUri.toString(), listView.getPageNo() , new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, HttpResponse resp) {
                super.onSuccess(result, resp);
                // With this default, a null result or one without a "result" key parses to an
                // empty list instead of null, while failure passes null.
                String articles = "[]";
                if(result != null && result.containsKey("result")) {
                    articles = result.getJSONArray("result").toJSONString();
                }
                List<BbsArticle> topics = ParseUtil.parseArray(articles, BbsArticle.class);
                showArticles(topics);
            }

            @Override
            public void onFailure(int statusCode, String msg, HttpResponse resp) {
                super.onFailure(statusCode, msg, resp);
                showArticles((List<BbsArticle>) null);
            }
        });
    }
    //______________________________________________________________________________________________

    @Override
    @Subscribe(tags=@Tag("login_success"), thread=EventThread.MAIN_THREAD)
    public void onSubscribedEvent(BaseEvent e) {
        super.onSubscribedEvent(e);

        // A login reloads posts only when none are shown yet, the same rule onResume applies.
        if(bbsAdapter.isEmpty()){
            listView.showLoadingProgress();
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusManager.unregister(this);
    }


    private View createBannerHeader() {
        View headerView = ViewUtil.inflate(mContext, R.layout.header_tab_movie);
        bannerLayout = (BannerLayout) headerView.findViewById(R.id.lay_banner);
        bannerLayout.setVisibility(View.GONE);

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
        // Asks for banners with 15 where the movie tabs pass 1.
        BannerQuery.list(mContext, 15, new Callback<List<Banner>>() {
            @Override
            public void onSuccess(@NonNull List<Banner> result, HttpResponse resp) {
                if (CollectionUtil.isEmpty(result)) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerAdapter = new AdapterBanner(mContext, result);
                    bannerAdapter.setIOnClickBannerListener(FragmentTabBBS.this);
                    bannerLayout.setAdapter(bannerAdapter);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, HttpResponse resp) {
                // Unlike the movie tabs, a failure drops the adapter and hides the layout, so the
                // next onResume tries the banners again.
                bannerAdapter = null;
                bannerLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClickBanner(Banner banner) {
        if(!OpenURLHandler.openActivity(mContext, banner.getTargetUrl())) {
            ActivityCtrl.gotoWebView(mContext, banner.getTitle(), banner.getTargetUrl(), true);
        }
    }

}
