/*
 * Shows an author's subscription page: a parallax header built from the AuthorSubscribe in the
 * intent, a paged list of that author's articles, and a title bar that turns from transparent to
 * opaque once the header scrolls under it. onCreate must read the extra first, because the header,
 * the queries and the title all use subscribe. onResume refreshes the article list when it is
 * empty and always reloads the user detail, which updates the header description and supplies the
 * share data.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterOtherBBSList;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.Share;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMParallaxListView;
import com.brivezo.ptr.R;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.widget.SubscribeHeaderLayout;
import com.brivezo.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class ActivitySubscribeDetail extends CommonActivity implements IOnRefreshListener {

    public static final String EXTRA_USER_ID        = "extra_user_id";
    public static final String EXTRA_ATTENTION      = "extra_attention";

    @Bind(R.id.lv)
    PRMParallaxListView listView;

    @Bind(com.brivezo.android.R.id.lay_title_bar)
    TitleLayout         titleLayout;

    private SubscribeHeaderLayout headerLayout;

    private AdapterOtherBBSList adapter;
    private Share               share;
    private AuthorSubscribe     subscribe;

    /**
     * The title style applied last; updateTitleStyle compares against it so the styles are
     * reapplied only on a change.
     */
    private boolean isTitleOpaque;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivezo.android.R.layout.activity_subscribe_detail);
        ButterKnife.bind(this);

        // Must run before the code below, which calls subscribe.getUserId() and
        // bindData(subscribe).
        readExtras();

        titleLayout.setTitle("");
        titleLayout.setButtonBackground(com.brivezo.android.R.drawable.selector_pressed_for_transparent);
        titleLayout.setBackViewColor(color(com.brivezo.android.R.color.white));
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBackPressed();
            }
        });
        titleLayout.setActionClickListener(shareClickListener);

        // Height of dp220 for the parallax poster, passed together with headerLayout.ivPoster to
        // the list's parallax setting.
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dimen2px(com.brivezo.core.R.dimen.dp220));
        UserDetail userDetail = new UserDetail();
        userDetail.setUid(subscribe.getUserId());

        adapter = new AdapterOtherBBSList(this);

        headerLayout = new SubscribeHeaderLayout(this);
        headerLayout.bindData(subscribe, false);

        listView.addHeaderView(headerLayout);
        listView.getSetting().setParallaxHeader(headerLayout.ivPoster, headerLayoutParams);
        listView.setAdapter(adapter);
        listView.setIOnRefreshListener(this);
        listView.setOnScrollListener(scrollListener);

        // The page starts with the transparent title, which matches isTitleOpaque starting as
        // false.
        applyTransparentTitle();
    }

    private void readExtras(){
        subscribe = getIntent().getParcelableExtra("extra_data");
    }

    private void showArticles(List<BbsArticle> articles) {
        // A null from a failed request becomes an empty list, so the paging helper always receives
        // a list.
        if (articles == null) {
            articles = new ArrayList<>();
        }
        // The page size of 15 here matches the size requested in loadArticles.
        ListViewHelper.handlePagedResult(listView, adapter, articles, 15);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The refresh runs only while the adapter holds no articles, so resuming keeps pages
        // already loaded; the user detail is still fetched on every resume.
        if (adapter.isEmpty()) {
            listView.showLoadingProgress();
            onRefresh();
        }

        loadUserDetail();
    }

    private void loadUserDetail(){
        AccountQuery.queryUserDetail(mContext, subscribe.getUserId(), new com.brivezo.net.Callback<User>(){
            @Override
            public void onSuccess(User user, HttpResponse response) {
                super.onSuccess(user, response);
                // With no user or no detail nothing changes, and share stays null, so the share
                // button does nothing.
                if (user != null && user.getDetail() != null) {
                    subscribe.setDesc(user.getDetail().getSignature());
                    headerLayout.bindData(subscribe);

                    // share is stored before the forced title refresh. The force makes the current
                    // style reapply even when isTitleOpaque has not changed, so an opaque title is
                    // redrawn with the current data.
                    share = user.getDetail().getShare();

                    // refresh title style.
                    updateTitleStyle(true);
                }
            }
        });
    }

    private void loadArticles() {
        // Requests the list's current page number at 15 per page. onRefresh resets that number
        // first, while loadMore uses it as it stands.
        SNSQuery.querySubscribeList(mContext, subscribe.getUserId(), listView.getPageNo(), 15, new com.brivezo.net.Callback<List<BbsArticle>>() {
            @Override
            public void onSuccess(List<BbsArticle> result, HttpResponse response) {
                super.onSuccess(result, response);
                showArticles(result);
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                super.onFailure(code, msg, response);
                showArticles(null);
            }
        });
    }

    @Override
    public void onRefresh() {
        listView.resetPageNo();
        loadArticles();
    }

    @Override
    public void loadMore() {
        loadArticles();
    }

    /*
 * 分享点击事件监听器
 * OnClickListener
 */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        /*
         * 分享点击事件处理
         * OnClick
         */
        @Override
        public void onClick(View view) {
            // 分享
            if (share != null) {
                ShareDialogUtil.createBBSShare(mContext, share).show();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll event, which stays cheap because updateTitleStyle restyles only
            // when the state flips.
            updateTitleStyle(false);
        }
    };

    /**
     * 是否已滚动过头部
     */
    private boolean isScrolledPastHeader(){
        // Counts as past the header when its bottom edge is at or above the title bar height, or
        // when the first visible list position is 2 or more. Example: with a 144 px title bar, a
        // header bottom of 150 px keeps the title transparent, and 144 px makes it opaque.
        return headerLayout.getBottom() <= dimen2px(com.brivezo.android.R.dimen.title_bar_height) || listView.getFirstVisiblePosition() >= 2;
    }

    /**
     * The opaque style shows the subscription title, while the transparent style clears it.
     */
    private void applyOpaqueTitle(){
        titleLayout.setBackgroundResource(com.brivezo.android.R.color.app_blue);
        titleLayout.setButtonBackground(com.brivezo.android.R.drawable.selector_bg_title_button_blue);
        titleLayout.setTitle(subscribe.getTitle());
        titleLayout.displayActionImage(com.brivezo.android.R.drawable.ic_share_white, com.brivezo.android.R.drawable.selector_bg_title_button_blue);
    }

    private void applyTransparentTitle(){
        titleLayout.setBackgroundResource(com.brivezo.android.R.color.transparent);
        titleLayout.setButtonBackground(com.brivezo.android.R.drawable.selector_pressed_for_transparent);
        titleLayout.setTitle("");
        titleLayout.displayActionImage(com.brivezo.android.R.drawable.ic_share_white, com.brivezo.android.R.drawable.selector_pressed_for_transparent);
    }

    private void updateTitleStyle(boolean force){
        boolean isScrolledPastHeader = isScrolledPastHeader();

        // Trace: starting from false, scrolling past the header sets true and applies the opaque
        // style once. Later scrolls that stay past it change nothing until the state flips back.
        if (isTitleOpaque != isScrolledPastHeader || force) {
            isTitleOpaque = isScrolledPastHeader;
            if (isTitleOpaque) {
                applyOpaqueTitle();
            } else {
                applyTransparentTitle();
            }
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
