/*
 * Runs the personal center tab: a pull-to-refresh parallax list with a user header above a menu
 * list, under a title bar that switches between transparent and dark as the header scrolls away.
 * Menus are first read from a bundled asset and then replaced by the server list. Both lists go
 * through markGroupEnds and showMenus, which hides three page URLs and applies the coupon count.
 * Resume, a login event and a pull each refresh the header, user stats and coupon count, and
 * finished requests end the refresh indicator. Tapping the avatar picks an image, uploads it and
 * updates the stored user detail and the header.
 */
package com.brivezo.ui.homepager.account;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.dialog.PickImageDialog;
import com.brivezo.core.Rules;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.cropper.ImagePicker;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.app.Menu;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AccountQuery;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnPullStateListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRParallaxListView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.ui.setting.ActivitySettings;
import com.brivezo.ui.social.profile.HomepagerHeaderView;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class TabHomepagerFragment extends FragmentBase implements View.OnClickListener,ImagePicker.IOnImagePickListener,IOnPullStateListener,IOnRefreshListener,HomepagerHeaderView.IHomepagerHeaderListener{

    private PRParallaxListView listView;
    private HomepagerHeaderView headerView;
    /**
     * Title bar height in pixels, read once in onCreate; the scroll listener compares the header's
     * bottom edge against it.
     */
    private int titleBarHeight;
    private TabHomePagerAdapter adapter;

    /**
     * Current title bar style, so scrolling restyles the bar only when it flips between dark and
     * transparent.
     */
    private boolean titleBarDark;
    private TitleLayout layTitleBar;
    private ImagePicker imagePicker;

    /**
     * Menus parsed from the asset. The list is kept across view recreation, so the asset is parsed
     * again only while it is empty. Server results go to the adapter, not into this list.
     */
    private List<Menu> menus = new ArrayList<>();

    private static final String menuAssetName = "homepagerMenu.json";
    private static final String bbsPageUrl = "komovie://app/page?name=ActivityMyBBS";
    private static final String orderCommentPageUrl = "komovie://app/page?name=ActivityOrderComment";
    private static final String couponPageUrl = "komovie://app/page?name=ActivityBindedCoupon";
    private static final String cartUrl = "http://shop.example/cart";

    /**
     * Last known available coupon count. It is reset to 0 when logged out or when the query fails,
     * and it is copied onto the row whose URL equals couponPageUrl.
     */
    private int couponCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy lets login events arrive even
        // while the view is being rebuilt.
        EventBusManager.register(this);

        titleBarHeight = dimen2px(R.dimen.title_bar_height);

        BuryPoint.sendPoint(mContext, "my", null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_homepager,container,false);
        // The adapter is created only once and reused when the fragment's view is rebuilt.
        if(adapter == null){
            adapter = new TabHomePagerAdapter(mContext);
        }

        initView(view);
        // Must run after initView, because showMenus uses both the adapter and listView.
        loadMenus();

        return view;
    }

    /**
     * Shows the kept or asset menus at once, then asks the server; a successful reply replaces the
     * adapter's data.
     */
    private void loadMenus() {
        if(CollectionUtil.isEmpty(menus)){
            List<Menu> localMenus = ParseUtil.parseArray(
                    ResourceUtil.readFromAssets(mContext, menuAssetName), Menu.class);
            if(!CollectionUtil.isEmpty(localMenus)){
                markGroupEnds(localMenus);
                menus.addAll(localMenus);
            }
        }

        showMenus(menus);
        fetchMenus();
    }

    private void initView(View view) {
        layTitleBar = (TitleLayout)view.findViewById(R.id.lay_title_bar);
        layTitleBar.setTitle("个人中心");
        layTitleBar.enableTitleProgressBar();
        layTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back button is hidden, so the finish listener set above only matters if the button
        // is shown again.
        layTitleBar.hideBackButton();
        // The bar starts transparent, which matches titleBarDark starting as false.
        applyTransparentTitleBar();

        view.findViewById(R.id.ibtn_setting).setOnClickListener(this);

        int userHeaderHeight = Rules.Helper.getUserHeaderImageHeight(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, userHeaderHeight);

        headerView = new HomepagerHeaderView(getActivity(), true);
        headerView.setHeight(userHeaderHeight);
        headerView.setIHomepagerHeaderListener(this);

        listView = (PRParallaxListView)findById(view, com.brivezo.ptr.R.id.lv);
        listView.setBackgroundResource(R.color.app_gray_lighter);
        listView.addHeaderView(headerView);
        // The header's user background view becomes the parallax header at the computed user
        // header height.
        listView.getSetting().setParallaxHeader(headerView.getUserBackgroundView(), lp);
        listView.setAdapter(adapter);
        listView.setIOnRefreshListener(this);
        listView.setIOnPullStateListener(this);
        listView.setOnScrollListener(scrollListener);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The bar goes dark once the header's bottom edge reaches the title bar, or once the
            // first visible position is 2 or more. For example, with a 48 px bar and the header
            // bottom at 40 px, isDark is true.
            boolean isDark = (headerView.getBottom() <= titleBarHeight ||
                    listView.getFirstVisiblePosition() >= 2);

            if(titleBarDark != isDark){
                titleBarDark = isDark;
                if(titleBarDark){
                    applyDarkTitleBar();
                }else{
                    applyTransparentTitleBar();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Each resume rereads the header and re-queries stats and coupons, so changes made on
        // other screens show up.
        refreshUserHeader();

        refreshUserStat();

        refreshCouponCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedUserLoginEvent(Events.UserLoginEvent event){
        refreshUserHeader();
        refreshUserStat();
        refreshCouponCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    private void refreshCouponCount() {
        // When logged out no request is made, and the badge is cleared by setting the count to 0.
        if(UserManager.isLogin()){
            UserQuery.queryUserCount(mContext, new Callback<Void>() {
                @Override
                public void onSuccess(Void result, HttpResponse response) {
                    super.onSuccess(result, response);

                    // The count is read from the raw response data; fastjson's getIntValue gives 0
                    // when availableCouponCount is missing.
                    JSONObject jo = ParseUtil.parseJSONObject(response.data);
                    couponCount = jo.getIntValue("availableCouponCount");

                    applyCouponCount();
                }

                @Override
                public void onFailure(int errorCode, String message, HttpResponse response) {
                    super.onFailure(errorCode, message, response);
                    couponCount = 0;
                    applyCouponCount();
                }
            });
        }else{
            couponCount = 0;
            applyCouponCount();
        }
    }

    private void applyCouponCount() {
        // Only rows already in the adapter are updated, and notifyDataSetChanged redraws the
        // badge.
        for(Menu menu : adapter.getData()){
            String url = menu.getAndroidUrl();
            if(couponPageUrl.equals(url)){
                menu.setCount(couponCount);
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void refreshUserStat() {
        // When logged out nothing is requested and onRefreshComplete is not called here;
        // fetchMenus still ends a pull.
        if(UserManager.isLogin()){
            UserManager.queryUserStat(mContext, new Callback<UserDetail>() {
                @Override
                public void onSuccess(UserDetail result, HttpResponse response) {
                    // The header is bound again from UserManager's current user detail, then the
                    // refresh indicator stops.
                    refreshUserHeader();
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int errorCode, String message, HttpResponse response) {
                    listView.onRefreshComplete();
                }
            });
        }
    }

    // Marks the last item of each menu group so its divider is hidden
    private void markGroupEnds(List<Menu> menus) {
        // Works on the given list in place, and a null or empty list is left alone. A type 1 item
        // only resets the current group id and marks nothing. Among other items, a change of group
        // id marks the item just before the change. For example, ids [1,1,2,2] with no type 1
        // items mark index 1, and the final step marks index 3.
        if(!CollectionUtil.isEmpty(menus)){
            int currentGroupId = menus.get(0).getGroupId();
            for(int i=0; i<menus.size(); i++){
                Menu menu = menus.get(i);

                if(menu.getType() == 1){
                    currentGroupId = menu.getGroupId();
                }else{
                    int nextGroupId = menu.getGroupId();
                    if(currentGroupId != nextGroupId){
                        menus.get(i - 1).setIsLast(true);
                        currentGroupId = nextGroupId;
                    }
                }
            }

            // The final item is always marked, so the last group needs no following item to end
            // it.
            menus.get(menus.size() - 1).setIsLast(true);
        }
    }

    private void fetchMenus() {
        AppQuery.queryMenus(mContext, 0, new Callback<List<Menu>>() {
            @Override
            public void onSuccess(List<Menu> result, HttpResponse response) {
                // The server list is marked the same way as the asset list before it replaces what
                // the adapter shows.
                markGroupEnds(result);
                showMenus(result);
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int errorCode, String message, HttpResponse response) {
                super.onFailure(errorCode, message, response);
                listView.onRefreshComplete();
            }
        });
    }

    private void showMenus(List<Menu> menus) {
        List<Menu> filteredMenus = new ArrayList<>();

        // Rows whose URL is the order-comment, BBS or cart address are left out of the shown list.
        if(CollectionUtil.size(menus) > 0){
            for(Menu menu : menus){
                String androidUrl = menu.getAndroidUrl();

                if(!orderCommentPageUrl.equals(androidUrl) &&
                        !bbsPageUrl.equals(androidUrl) &&
                        !cartUrl.equals(androidUrl)){
                    filteredMenus.add(menu);
                }
            }
        }

        // When nothing is left after filtering, the adapter keeps its previous data and the
        // refresh is not ended here.
        if(CollectionUtil.size(filteredMenus) > 0){
            adapter.setData(filteredMenus);
            listView.onRefreshComplete();

            //设置优惠券数量
            if(couponCount != 0){
                for(Menu menu : adapter.getData()){
                    String url = menu.getAndroidUrl();
                    if(couponPageUrl.equals(url)){
                        menu.setCount(couponCount);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void refreshUserHeader(){
        // Rebinds the header from UserManager's stored user detail.
        UserDetail userDetail = UserManager.getUserDetail();
        headerView.bindUserDetail(userDetail);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_setting:
                ActivityCtrl.gotoActivitySimple(mContext,ActivitySettings.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The title spinner and the stat and coupon queries run only for logged-in users, matching
        // onPullStateChanged; menus reload either way.
        if(UserManager.isLogin()){
            showTitleLoading();

            refreshUserStat();

            refreshCouponCount();
        }

        fetchMenus();
    }

    @Override
    public void onPullPositionChange(int position, int limit) {

    }

    @Override
    public void onPullStateChanged(byte newState) {
        if(UserManager.isLogin()){
            // Only pull states 1 and 2 change the title spinner, and only while logged in.
            if(newState == 1){
                hideTitleLoading();
            }else if(newState == 2){
                showTitleLoading();
            }
        }
    }

    private void showTitleLoading(){
        layTitleBar.showLoadingProgress();
    }

    private void hideTitleLoading(){
        layTitleBar.dismissLoadingProgress();
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onClickAvatar() {
        if(UserManager.isLogin()){
            // Created on the first avatar tap and then kept, so onActivityResult can pass results
            // to the same picker.
            if(imagePicker == null){
                imagePicker = new ImagePicker(this, 640, 640, 75, this);
            }

            PickImageDialog.create(mContext, imagePicker, "设置头像?").show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only once the picker exists, which means after an avatar tap.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImagePickSucceed(Uri uri) {
        if (uri != null) {
            // The local path of the picked image is sent as the new head image.
            uploadAvatar(uri.getPath());
        } else {
            toast("图片获取失败，请您稍后重试..");
        }
    }

    @Override
    public void onImagePickFailed(Throwable throwable) {
        toast(throwable.getMessage());
    }

    private void uploadAvatar(String avatarPath){
        UserRegisterInfo userInfo = new UserRegisterInfo();
        userInfo.headImg = avatarPath;

        // The progress dialog is dismissed in both callbacks, whether the upload succeeds or
        // fails.
        final Dialog progress = Progress.showProgressDialog(mContext);
        AccountQuery.updateUserDetail(mContext, userInfo, new Callback<User>() {
            @Override
            public void onSuccess(User result, HttpResponse response) {
                Progress.dismissProgressDialog(progress);
                // The stored user detail is changed only when the server returns a non-empty head
                // image and a detail exists. The header is refreshed with the returned value in
                // either case.
                if(!TextUtil.isEmpty(result.getImgHead()) && UserManager.getUserDetail() != null){
                    UserDetail user = UserManager.getUserDetail();
                    user.setHeadimg(result.getImgHead());
                    UserManager.updateAvatar(user);
                }

                headerView.refreshAvatar(result.getImgHead());
                toast(R.string.status_update_avatar_success);
            }

            @Override
            public void onFailure(int errorCode, String message, HttpResponse response) {
                Progress.dismissProgressDialog(progress);
                toast(message);
            }
        });
    }

    private void applyDarkTitleBar(){
        // Opaque background, deep gray title and a matching button background, used once the
        // header has scrolled under the bar.
        layTitleBar.setBackgroundResource(R.drawable.layer_title_bar_background);
        layTitleBar.setTitleColor(color(R.color.app_gray_deep));
        layTitleBar.setButtonBackground(R.drawable.selector_bg_title_button);
    }

    private void applyTransparentTitleBar(){
        // Transparent background with a white title, used while the header image is still behind
        // the bar.
        layTitleBar.setBackgroundResource(R.color.transparent);
        layTitleBar.setTitleColor(color(R.color.white));
        layTitleBar.setButtonBackground(R.drawable.selector_pressed_for_transparent);
    }
}
