/*
 * Shows a user's homepage: a parallax header with profile data above a paged feed list, using one
 * adapter for the logged-in user's own page and another for other users. onResume recomputes
 * whether the page is the user's own, installs the matching adapter, refreshes the header, and
 * sends the profile-stat and article-count requests. It also loads the first feed page if the
 * active adapter is empty. Feed pages come from the self or friend center query depending on
 * isSelf, and all go through one MyCallback into ListViewHelper.handlePagedResult. The title bar
 * turns from transparent to blue as the header scrolls under it, and the pull state drives its
 * progress indicator.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterHomepager;
import com.brivezo.adapter.AdapterOtherHomepager;
import com.brivezo.android.R;
import com.brivezo.core.Rules;
import com.brivezo.core.UserManager;
import com.brivezo.model.datemovie.FriendCenter;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.query.DatemovieQuery;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnPullStateListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMParallaxListView;
import com.brivezo.ptr.core.PtrParallaxSetting;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.util.ParseUtil;
import com.brivezo.widget.HomepagerHeaderLayout;
import com.brivezo.widget.TitleLayout;

import java.util.List;

/**
 * 用户主页
 */
public class ActivityUserHomepager extends CommonActivity
        implements IOnPullStateListener, IOnRefreshListener {

    /**
     * Key under which performBack returns the header's follow state to the caller.
     */
    public static final String EXTRA_FRIEND_STATUS = "extra_friend_status";
    private static final int PAGE_SIZE = 30;

    private PRMParallaxListView listView;
    private TitleLayout titleLayout;
    private HomepagerHeaderLayout headerLayout;

    private AdapterHomepager homepagerAdapter;
    private AdapterOtherHomepager otherHomepagerAdapter;

    /**
     * Set in onCreate and again on each resume; every adapter choice and feed query branches on
     * it.
     */
    private boolean isSelf;
    /**
     * Relationship code from the intent extra, 0 when absent, handed to the header once in
     * initViews.
     */
    private int relationship;
    private UserDetail userDetail;
    /**
     * Kept so refreshHeader can re-apply the last count after the header is rebound with new user
     * data.
     */
    private int articleCount = 0;

    /**
     * One instance serves both the self and friend feed queries and picks the adapter by isSelf
     * when the response arrives.
     */
    private MyCallback callback = new MyCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_homepager);

        Intent intent = getIntent();
        userDetail = (UserDetail) intent.getParcelableExtra("extra_user_detail");
        // The intent must carry the user detail extra, since its uid is read here without a null
        // check.
        isSelf = UserManager.getUid().equals(userDetail.getUid());
        relationship = intent.getIntExtra("extra_data", 0);

        initViews();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.lay_title_bar);
        titleLayout.enableTitleProgressBar();
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBackPressed();
            }
        });
        titleLayout.setBackgroundResource(R.color.transparent);
        titleLayout.setTitleColor(color(R.color.white));
        titleLayout.setBackViewColor(color(R.color.white));
        titleLayout.setButtonBackground(R.drawable.selector_pressed_for_transparent);
        titleLayout.showBackButton();

        // The header image height is applied through these layout params to the parallax view in
        // the list setup below.
        int headerHeight = Rules.Helper.getUserHeaderImageHeight(mContext);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        headerHeight);

        headerLayout = new HomepagerHeaderLayout(this, isSelf);
        headerLayout.setRelationship(relationship);

        listView = (PRMParallaxListView) findById(com.brivezo.ptr.R.id.lv);
        // The header is added before onResume sets any adapter, which makes the list wrap the
        // adapter in a HeaderViewListAdapter; updateAdapter unwraps it.
        listView.addHeaderView(headerLayout);
        listView.getSetting().setParallaxHeader(headerLayout.getUserBackgroundView(), params);
        listView.setBackgroundResource(R.color.white);
        listView.getSetting()
                .setLoadingTip(R.string.tip_loading_homepager_feeds);
        listView.getSetting()
                .setNoDataLabel(R.string.tip_no_homepager_feeds);
        listView.setIOnRefreshListener(this);
        listView.setIOnPullStateListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The title bar stays transparent only while the header's bottom is still below
                // the title bar height and the first visible row is 0 or 1; for example, scrolling
                // so that row 2 is first turns it blue.
                boolean hideTop = headerLayout.getBottom() > dimen2px(R.dimen.title_bar_height)
                        && listView.getFirstVisiblePosition() < 2;
                if (!hideTop) {
                    titleLayout.setBackgroundResource(R.color.app_blue);
                    titleLayout
                            .setButtonBackground(R.drawable.selector_bg_title_button_blue);
                } else {
                    titleLayout.setBackgroundResource(R.color.transparent);
                    titleLayout
                            .setButtonBackground(R.drawable.selector_pressed_for_transparent);
                }
            }
        });
    }


    @Override
    public void performBack(int resultCode, @NonNull Intent data) {
        // The follow state is added to the result intent so the caller can read it under
        // EXTRA_FRIEND_STATUS.
        super.performBack(resultCode, data);

        // 返回当前用户的关注状态
        data.putExtra(EXTRA_FRIEND_STATUS, headerLayout.isAttentioned());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed because the logged-in uid may differ from the one seen in onCreate;
        // updateAdapter must run before isAdapterEmpty, which dereferences the adapter for the
        // current mode and relies on it having been created.
        isSelf = UserManager.getUid().equals(userDetail.getUid());
        updateAdapter();
        refreshHeader();
        loadUserStat();

        if (isAdapterEmpty()) {
            listView.showLoadingProgress();
            reloadFeeds();
        }
        // The count request is sent on every resume, whether or not the feeds reload.
        loadArticleCount();
    }

    private void updateAdapter() {
        // 绑定适配器
        ListAdapter adapter = listView.getAdapter();
        // Unwrapping lets the instanceof checks below see the real adapter rather than the header
        // wrapper.
        if (adapter != null && adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        }

        if (isSelf) {
            if (homepagerAdapter == null) {
                homepagerAdapter = new AdapterHomepager(mContext);
            }
            homepagerAdapter.bindUserDetail(userDetail);
            // The adapter is replaced only when its type differs, so resuming in the same mode
            // keeps the list's current rows and position.
            if (adapter == null || !(adapter instanceof AdapterHomepager)) {
                listView.setAdapter(homepagerAdapter);
            }
            headerLayout.hideActionInfo();
        } else {
            if (otherHomepagerAdapter == null) {
                otherHomepagerAdapter = new AdapterOtherHomepager(mContext);
            }
            otherHomepagerAdapter.bindUserDetail(userDetail);
            if (adapter == null || !(adapter instanceof AdapterOtherHomepager)) {
                listView.setAdapter(otherHomepagerAdapter);
            }
            headerLayout.showActionInfo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        headerLayout.cleanBigImage();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both adapters may exist if the mode switched between resumes, so each is stopped when it
        // is non-null.
        if (otherHomepagerAdapter != null) {
            otherHomepagerAdapter.stopPlay();
        }

        if (homepagerAdapter != null) {
            homepagerAdapter.stopPlay();
        }
    }

    /**
     * 读取观点统计数据
     */
    private void loadArticleCount() {
        UserQuery.queryUserCount(mContext, userDetail.getUid(), new Callback<Void>() {

            @Override
            public void onSuccess(Void result, HttpResponse response) {
                super.onSuccess(result, response);

                // fastjson's getIntValue yields 0 when articleCount is absent, so a response
                // without it shows 0.
                JSONObject obj = ParseUtil.parseJSONObject(response.data);
                articleCount = obj.getIntValue("articleCount");
                headerLayout.updateBBSCount(articleCount);
            }
        });
    }

    private boolean isAdapterEmpty() {
        // Only the adapter for the current mode is read; it is non-null once updateAdapter has run
        // for that mode.
        return isSelf ? homepagerAdapter.isEmpty() : otherHomepagerAdapter.isEmpty();
    }

    /**
     * 读取用户状态
     */
    private void loadUserStat() {
        AccountQuery.queryUserStat(mContext, userDetail.getUid(),
                new Callback<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail result, HttpResponse httpResponse) {
                        // The new detail replaces the old one, and the header and the adapter
                        // chosen by the current isSelf are rebound to it.
                        userDetail = result;
                        refreshHeader();

                        if (isSelf) {
                            homepagerAdapter.bindUserDetail(userDetail);
                        } else {
                            otherHomepagerAdapter.bindUserDetail(result);
                        }
                    }
                });
    }

    private void loadSelfCenter() {
        DatemovieQuery.querySelfCenter(mContext, listView.getPageNo(), PAGE_SIZE, callback);
    }

    private void loadFriendCenter() {
        DatemovieQuery
                .queryFriendCenter(mContext, userDetail.getUid(), listView.getPageNo(), PAGE_SIZE,
                        callback);
    }

    private void refreshHeader() {
        if (!TextUtils.isEmpty(userDetail.getNickname())) {
            titleLayout.setTitle(userDetail.getNickname());
        } else {
            titleLayout.setTitle("TA的主页");
        }

        headerLayout.bindUserDetail(userDetail);
        headerLayout.updateBBSCount(articleCount);
    }

    @Override
    public void onRefresh() {
        // Starts the title progress; hideLoading runs when MyCallback handles the feed result.
        showLoading();

        loadUserStat();
        reloadFeeds();
    }

    private void reloadFeeds() {
        // Resetting the page makes the query fetch the first page, while loadMore sends the list's
        // current page number.
        listView.resetPageNo();

        if (isSelf) {
            loadSelfCenter();
        } else {
            loadFriendCenter();
        }
    }

    @Override
    public void loadMore() {
        if (isSelf) {
            loadSelfCenter();
        } else {
            loadFriendCenter();
        }
    }

    @Override
    public void onPullPositionChange(int state, int oldPos) {
    }

    @Override
    public void onPullStateChanged(byte state) {
        // Pull state 1 hides the title progress and state 2 shows it; other states leave it
        // unchanged.
        if (state == 1) {
            hideLoading();
        } else if (state == 2) {
            showLoading();
        }
    }

    private void showLoading() {
        titleLayout.showLoadingProgress();
    }

    private void hideLoading() {
        titleLayout.dismissLoadingProgress();
    }

    /**
     * 支持滑动返回
     */
    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    class MyCallback extends Callback<List<FriendCenter>> {

        private MyCallback() {
        }

        @Override
        public void onSuccess(List<FriendCenter> result, HttpResponse httpResponse) {
            handleResult(result);
        }

        @Override
        public void onFailure(int stateCode, String msg, HttpResponse response) {
            handleResult(null);
        }

        /**
         * A failure arrives as null, so the helper handles both outcomes on the same path; the
         * title progress is hidden afterwards in either case.
         */
        private void handleResult(List<FriendCenter> result) {
            if (isSelf) {
                ListViewHelper.handlePagedResult(
                        listView,
                        homepagerAdapter,
                        result,
                        PAGE_SIZE);
            } else {
                ListViewHelper.handlePagedResult(
                        listView,
                        otherHomepagerAdapter,
                        result,
                        PAGE_SIZE);
            }

            hideLoading();
        }
    }
}
