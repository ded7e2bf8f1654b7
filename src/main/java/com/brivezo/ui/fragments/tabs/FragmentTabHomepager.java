package com.brivezo.ui.fragments.tabs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMMessage;
import com.brivezo.adapter.AdapterTabHomePager;
import com.brivezo.android.R;
import com.brivezo.core.Rules;
import com.brivezo.core.UserManager;
import com.brivezo.cropper.ImagePicker;
import com.brivezo.app.dialog.PickImageDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.library.im.IIMUnreadMessageListener;
import com.brivezo.library.im.IMChatManager;
import com.brivezo.model.app.Menu;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ptr.IOnPullStateListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRParallaxListView;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.setting.ActivitySettings;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.HomepagerHeaderLayout;
import com.brivezo.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 *
 */public class FragmentTabHomepager extends FragmentBase
        implements View.OnClickListener, IOnPullStateListener, IOnRefreshListener,
        HomepagerHeaderLayout.IHomepagerHeaderListener, ImagePicker.IOnImagePickListener {
    private static final String menuAssetPath = "homepagerMenu.json";

    private static final String orderCommentUrl = "komovie://app/page?name=ActivityOrderComment";
    private static final String couponUrl = "komovie://app/page?name=ActivityBindedCoupon";

    // 列表
    private PRParallaxListView listView;
    // 列表头
    private HomepagerHeaderLayout headerLayout;
    // 适配器
    private AdapterTabHomePager adapter;
    // 标题栏
    private TitleLayout titleLayout;

    private int titleBarHeight;
    private List<Menu> menus = new ArrayList<>();

    private int couponCount = 0;
    private int orderCommentCount = 0;
    private int articleCount = 0;

    private ImagePicker imagePicker;
    /**
     * Starts false to match the transparent title bar set in initViews.
     */
    private boolean titleOpaque;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so events stop after the fragment is gone.
        EventBusManager.register(this);
        titleBarHeight = dimen2px(R.dimen.title_bar_height);
        BuryPoint.sendPoint(mContext,"my",null,null);
        // Registered under TAG. onDestroy unregisters with the same key.
        IMChatManager.registerUnreadMessageListener(TAG, unreadListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_tab_homepager, container, false);

        // The adapter outlives the view so menu data survives view recreation.
        if (null == adapter) {
            adapter = new AdapterTabHomePager(mContext);
        }

        initViews(mView);
        loadMenus();

        return mView;
    }

    /**
     * 加载本地菜单
     */
    private void loadMenus() {
        // The field is filled from the asset only once. The server list reaches the adapter but
        // not this field, so a recreated view shows the asset menus again until the next reply.
        if (CollectionUtil.isEmpty(menus)) {
            String menuFromAssets = ResourceUtil.readFromAssets(mContext, menuAssetPath);
            List<Menu> menusFromAsset = ParseUtil.parseArray(menuFromAssets, Menu.class);
            if (!CollectionUtil.isEmpty(menusFromAsset)) {
                markGroupEnds(menusFromAsset);
                menus.addAll(menusFromAsset);
            }
        }
        // Asset menus are shown at once, and the server list replaces them through setData when it
        // arrives. A failed request keeps the asset menus on screen.
        showMenus(menus);

        requestMenus();
    }

    private void initViews(View view) {
        titleLayout = (TitleLayout) view.findViewById(R.id.lay_title_bar);
        titleLayout.setTitle("个人中心");
        titleLayout.enableTitleProgressBar();
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.hideBackButton();
        // Sets the starting title bar state, which titleOpaque's default value of false assumes.
        showTransparentTitleBar();

        view.findViewById(R.id.ibtn_setting).setOnClickListener(this);

        int backgroundHeight = Rules.Helper.getUserHeaderImageHeight(mContext);
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, backgroundHeight);

        headerLayout = new HomepagerHeaderLayout(getActivity(), true);
        // The header height matches the parallax background height so the background fills the
        // header.
        headerLayout.setHeight(backgroundHeight);
        headerLayout.setIHomepagerHeaderListener(this);

        listView = (PRParallaxListView) findById(view, com.brivezo.ptr.R.id.lv);
        listView.setBackgroundResource(R.color.app_gray_lighter);
        listView.addHeaderView(headerLayout);

        listView.getSetting().setParallaxHeader(headerLayout.getUserBackgroundView(), bgLp);

        listView.setAdapter(adapter);
        listView.setIOnRefreshListener(this);
        listView.setIOnPullStateListener(this);
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds on every resume because login state or the avatar may have changed while the
        // fragment was hidden.
        bindUserInfo();
        refreshUserStat();
        refreshUserCounts();
    }

    @Override
    @Subscribe(tags = {@Tag("login_success")}, thread = EventThread.MAIN_THREAD)
    public void onSubscribedEvent(BaseEvent event) {
        super.onSubscribedEvent(event);
        // Runs on the main thread after login so the header and counts reflect the new user.
        bindUserInfo();

        refreshUserStat();
        refreshUserCounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        IMChatManager.unregisterUnreadMessageListener(TAG);
    }

    /**
     * 查询用户订单评论数与可用优惠券数
     */
    private void refreshUserCounts() {
        // Logged-out users get zero badges without any request.
        if (UserManager.isLogin()) {
            UserQuery.queryUserCount(mContext, new Callback<Void>() {
                @Override
                public void onSuccess(@NonNull Void obj, HttpResponse response) {
                    super.onSuccess(obj, response);
                    JSONObject json = ParseUtil.parseJSONObject(response.data);
                    couponCount = json.getIntValue("availableCouponCount");
                    orderCommentCount = json.getIntValue("needCommentOrderCount");
                    articleCount = json.getIntValue("articleCount");

                    headerLayout.updateBBSCount(articleCount);
                    applyMenuCounts();
                }

                @Override
                public void onFailure(int code, String message, HttpResponse response) {
                    super.onFailure(code, message, response);
                    // On failure the badges are cleared rather than left showing earlier counts.
                    couponCount = 0;
                    orderCommentCount = 0;
                    applyMenuCounts();
                }
            });
        } else {
            couponCount = 0;
            orderCommentCount = 0;
            applyMenuCounts();
        }
    }

    /**
     * 更新菜单项（订单评论数，可用优惠券数）
     */
    private void applyMenuCounts() {
        for (Menu m : adapter.getData()) {
            // Menu items are matched by their Android URL. Both checks run on every item, so each
            // URL gets its own count.
            if (orderCommentUrl.equals(m.getAndroidUrl())) {
                m.setCount(orderCommentCount);
            }

            if (couponUrl.equals(m.getAndroidUrl())) {
                m.setCount(couponCount);
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void refreshUserStat() {
        if (UserManager.isLogin()) {
            UserManager.queryUserStat(mContext, new Callback<UserDetail>() {
                @Override
                public void onSuccess(@NonNull UserDetail obj, HttpResponse response) {
                    bindUserInfo();
                    // The pull indicator is completed on both success and failure so it never
                    // stays open.
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int code, String message, HttpResponse response) {
                    listView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 标记分组分割线
     *
     * @param menus 菜单集合
     */
    private void markGroupEnds(List<Menu> menus) {
        // Marks the last item of each group in place so the adapter can draw group dividers. A
        // type 1 item only moves the running group and marks nothing. Any other item whose group
        // differs from the running one marks the item before it. Example: groups [A, A, B, B] with
        // no type 1 items mark indices 1 and 3.
        if (!CollectionUtil.isEmpty(menus)) {
            // Starting from the first item's group means index 0 never differs, so the i - 1
            // lookup below never runs at i = 0.
            int lastGroup = menus.get(0).getGroupId();

            for (int i = 0; i < menus.size(); i++) {
                Menu m = menus.get(i);
                if (m.getType() == 1) {
                    lastGroup = m.getGroupId();
                } else {
                    int nowGroup = m.getGroupId();
                    if (lastGroup != nowGroup) {
                        lastGroup = nowGroup;
                        menus.get(i - 1).setIsLast(true);
                    }
                }
            }

            // The final item always closes its group, whatever its type.
            menus.get(menus.size() - 1).setIsLast(true);
        }
    }

    private void requestMenus() {
        AppQuery.queryMenus(mContext, 0, new Callback<List<Menu>>() {
            @Override
            public void onSuccess(@NonNull List<Menu> menus, HttpResponse response) {
                markGroupEnds(menus);
                showMenus(menus);
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                super.onFailure(code, message, response);
                listView.onRefreshComplete();
            }
        });
    }

    private void showMenus(List<Menu> menus) {
        int size = CollectionUtil.size(menus);
        if (size > 0) {
            adapter.setData(menus);
            listView.onRefreshComplete();

            // setData may hold fresh Menu objects from the asset or the server, so badge counts
            // already fetched are copied onto them again. When both counts are zero the copy is
            // skipped.
            if (couponCount != 0 || orderCommentCount != 0) {
                for (Menu m : adapter.getData()) {
                    if (orderCommentUrl.equals(m.getAndroidUrl())) {
                        m.setCount(orderCommentCount);
                    }

                    if (couponUrl.equals(m.getAndroidUrl())) {
                        m.setCount(couponCount);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    // 绑定用户信息(头像，登录，等级)
    private void bindUserInfo() {
        headerLayout.bindUserDetail(UserManager.getUserDetail());
        // Reapplies the last known article count after binding, since bindUserDetail may reset the
        // header.
        headerLayout.updateBBSCount(articleCount);
    }

    /**
     * 点击事件监听器
     *
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_setting:
                ActivityCtrl.gotoActivitySimple(mContext, ActivitySettings.class);
                break;
        }
    }

    /**
     * 手动触发刷新
     *
     */
    @Override
    public void onRefresh() {
        // Menus are requested even when logged out; user stat and counts need a login.
        if (UserManager.isLogin()) {
            showLoading();
            refreshUserStat();
            refreshUserCounts();
        }
        requestMenus();
    }

    /**
     * 加载更多
     *
     */
    @Override
    public void loadMore() {

    }

    @Override
    public void onPullPositionChange(int state, int currentHeight) {
        // do nothing
    }

    @Override
    public void onPullStateChanged(byte state) {
        if (UserManager.isLogin()) {
            // Loading progress is tied to pull states only for logged-in users, matching
            // onRefresh, which shows loading only when logged in.
            if (state == 1) {
                hideLoading();
            } else if (state == 2) {
                showLoading();
            }
        }
    }

    private void showLoading() {
        titleLayout.showLoadingProgress();
    }

    private void hideLoading() {
        titleLayout.dismissLoadingProgress();
    }

    /**
     * 监听滚动
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // ListView中headerView的底部在标题栏下方，同时第一个可见项的position小于2，
            // 则标题栏透明，否则设置为不透明
            boolean opaque = true;
            // The title stays transparent while the header's bottom edge is below the title bar
            // and the header or first row is still near the top.
            if (headerLayout.getBottom() > titleBarHeight
                    && listView.getFirstVisiblePosition() < 2) {
                opaque = false;
            }

            // Backgrounds are changed only when the state flips, not on every scroll callback.
            if (titleOpaque != opaque) {
                titleOpaque = opaque;

                if (opaque) {
                    showOpaqueTitleBar();
                } else {
                    showTransparentTitleBar();
                }
            }
        }
    };

    /**
     * 修改个人头像
     *
     */
    @Override
    public void onClickAvatar() {
        if (UserManager.isLogin()) {
            // The picker is created once and kept so onActivityResult can pass it the result.
            // Without a picker, results are ignored.
            if (null == imagePicker) {
                imagePicker = new ImagePicker(this, 640, 640, 75, this);
            }
            PickImageDialog.create(mContext, imagePicker, "设置头像?").show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != imagePicker) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The picker hands back the cropped image already at its upload path.
     */
    @Override
    public void onImagePickSucceed(Uri uri) {
        if (uri != null) {
            uploadAvatar(uri.getPath());
        } else {
            toast("图片获取失败，请您稍后重试..");
        }
    }

    @Override
    public void onImagePickFailed(Throwable throwable) {
        toast("图片获取失败，请您稍后重试..");
    }

    private void uploadAvatar(String outputImgPath) {
        UserRegisterInfo info = new UserRegisterInfo();
        info.headImg = outputImgPath;
        // The dialog is dismissed on both the success and failure paths.
        final Dialog dialog = Progress.showProgressDialog(mContext);

        AccountQuery.updateUserDetail(mContext, info, new Callback<User>() {
            @Override
            public void onSuccess(@NonNull User obj, HttpResponse response) {
                Progress.dismissProgressDialog(dialog);
                // The cached detail is updated only when the server returned a non-empty avatar
                // path and a detail exists.
                if (!TextUtil.isEmpty(obj.getImgHead())
                        && null != UserManager.getUserDetail()) {
                    UserDetail ud = UserManager.getUserDetail();
                    ud.setHeadimg(obj.getImgHead());
                    UserManager.updateAvatar(ud);
                }

                headerLayout.refreshAvatar(obj.getImgHead());
                toast(R.string.status_update_avatar_success);
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                Progress.dismissProgressDialog(dialog);
                toast(message);
            }
        });
    }

    // 显示不透明的TitleBar
    private void showOpaqueTitleBar() {
        titleLayout.setBackgroundResource(R.drawable.layer_title_bar_background);
        titleLayout.setTitleColor(color(R.color.app_gray_deep));
        titleLayout.setButtonBackground(R.drawable.selector_bg_title_button);
    }

    // 显示透明的TitleBar
    private void showTransparentTitleBar() {
        titleLayout.setBackgroundResource(R.color.transparent);
        titleLayout.setTitleColor(color(R.color.white));
        titleLayout.setButtonBackground(R.drawable.selector_pressed_for_transparent);
    }

    private final IIMUnreadMessageListener unreadListener = new IIMUnreadMessageListener() {
        @Override
        public void onReceivedUnreadMessage(List<EMMessage> messages) {
            headerLayout.updateUnreadMessageData();
        }
    };
}
