/*
 * Shows the user's phone, WeChat, QQ and Sina Weibo bindings and lets the user bind or unbind each
 * one. The screen is a pull-to-refresh list with an empty adapter and the binding rows as its
 * header, so a pull-down simply re-queries the bindings. refreshBindList runs on resume, on
 * refresh and after a successful bind, storing the result in userBind and the four status labels.
 * A row tap opens phone binding or OAuth when that account is empty, otherwise the unbind screen
 * with a copy of userBind; OAuth success sends the token through bindCallback, which refreshes
 * with a success toast.
 */
package com.brivezo.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.brivezo.android.R;
import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.OAuth;
import com.brivezo.lib.social.Platforms;
import com.brivezo.model.user.UserBind;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.adapter.EmptyListAdapter;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ToastComplexUtils;

/**
 * 第三方账号绑定界面允许一个账号多个平台绑定
 */
public class ActivityBindAccount extends ActivityBaseCommonTitle implements IOnRefreshListener {

    /**
     * Looked up by hand from the ptr library layout; only the header rows are bound through
     * ButterKnife.
     */
    private PRListView listView;

    @Bind(R.id.tv_bind_phone_status)
    TextView phoneStatus;
    @Bind(R.id.tv_bind_wechat_status)
    TextView wechatStatus;
    @Bind(R.id.tv_bind_qq_status)
    TextView qqStatus;
    @Bind(R.id.tv_bind_sina_status)
    TextView sinaStatus;

    /**
     * Starts empty so doClick has an object to read before the first query returns;
     * updateBindStatus replaces it as a whole.
     */
    private UserBind userBind = new UserBind();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivezo.ptr.R.layout.layout_simple_ptr_lv);
        initViews();
    }

    private void initViews() {
        View view = ViewUtil.inflate(this, R.layout.header_bind_account);

        listView = (PRListView) findById(com.brivezo.ptr.R.id.lv);
        // The header inflated above holds the four binding rows and their status labels.
        listView.addHeaderView(view);
        // The empty adapter gives the list no rows of its own, so it only serves as a
        // pull-to-refresh frame around the header.
        listView.setAdapter(new EmptyListAdapter(mContext));
        listView.setIOnRefreshListener(this);
        listView.hideNoDataTip();
        listView.setBackgroundColor(Color.parseColor("#F5F5F5"));

        // Must come after addHeaderView: the @Bind views live in the header, and before it is
        // attached they cannot be found from the activity.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume, so the labels reflect changes made while the phone binding
        // or unbind screen was on top.
        refreshBindList(false);
    }

    /**
     * showSuccessTip is true only when called from bindCallback after a bind succeeds.
     */
    private void refreshBindList(final boolean showSuccessTip) {
        UserQuery.queryBindList(mContext, new com.brivezo.net.Callback<UserBind>() {
            @Override
            public void onSuccess(UserBind data, HttpResponse httpResponse) {
                updateBindStatus(data);

                listView.onRefreshComplete();
                dismissProgressDialog();
                if (showSuccessTip) {
                    ToastComplexUtils.showShort(mContext, "操作成功", R.drawable.ic_action_success);
                }
            }

            @Override
            public void onFailure(int statusCode, String message, HttpResponse response) {
                // A failed query resets userBind and shows every label as unbound, so taps then
                // start the binding flows.
                updateBindStatus(null);

                listView.onRefreshComplete();
                dismissProgressDialog();
            }
        });
    }

    private void updateBindStatus(UserBind bind) {
        if (bind == null) {
            bind = new UserBind();
        }
        userBind = bind;

        phoneStatus.setText(TextUtil.isEmpty(bind.getMobile()) ? "未绑定" : bind.getMobile());
        wechatStatus.setText(TextUtil.isEmpty(bind.getWeixin()) ? "未绑定" : bind.getWeixin());
        qqStatus.setText(TextUtil.isEmpty(bind.getQq()) ? "未绑定" : bind.getQq());
        sinaStatus.setText(TextUtil.isEmpty(bind.getSinaweibo()) ? "未绑定" : bind.getSinaweibo());
    }

    @OnClick({
        R.id.lay_bind_phone,
        R.id.lay_bind_wechat,
        R.id.lay_bind_qq,
        R.id.lay_bind_sina
    })
    @SuppressWarnings("ConstantConditions")
    public void doClick(View v) {
        UserBind bind;
        try {
            // Works on a copy, so setting platform and account for the unbind screen leaves
            // userBind unchanged; if cloning throws, a blank UserBind carries only the fields set
            // below.
            bind = userBind.clone();
        } catch (Exception e) {
            bind = new UserBind();
        }

        switch (v.getId()) {
            case R.id.lay_bind_phone: // 未绑定手机号前往绑定界面，已绑定则前往解绑界面
                if (TextUtil.isEmpty(userBind.getMobile())) {
                    ActivityCtrl.gotoActivitySimple(mContext, ActivityBindPhone.class);
                } else {
                    // Unlike the other rows, no platform is set here, so the unbind screen gets
                    // whatever platform the copy already carried.
                    bind.setPlatformAccount(userBind.getMobile());
                    ActivityCtrl.gotoUnbindAccount(mContext, bind);
                }
                break;
            case R.id.lay_bind_wechat: // 跳转微信第三方登陆
                if (TextUtil.isEmpty(userBind.getWeixin())) {
                    // 12 here, and 4 and 2 below, are passed through SimpleIOAuthListener
                    // unchanged as the type argument of UserQuery.bindAccount.
                    startOAuth(Platforms.WECHAT, 12);
                } else {
                    bind.setPlatform(Platforms.WECHAT);
                    bind.setPlatformAccount(userBind.getWeixin());
                    ActivityCtrl.gotoUnbindAccount(mContext, bind);
                }
                break;
            case R.id.lay_bind_qq: // 跳转QQ第三方登陆
                if (TextUtil.isEmpty(userBind.getQq())) {
                    startOAuth(Platforms.QQ, 4);
                } else {
                    bind.setPlatform(Platforms.QQ);
                    bind.setPlatformAccount(userBind.getQq());
                    ActivityCtrl.gotoUnbindAccount(mContext, bind);
                }
                break;
            case R.id.lay_bind_sina: // 跳转新浪微博第三方登陆
                if (TextUtil.isEmpty(userBind.getSinaweibo())) {
                    startOAuth(Platforms.SINA_WEIBO, 2);
                } else {
                    bind.setPlatform(Platforms.SINA_WEIBO);
                    bind.setPlatformAccount(userBind.getSinaweibo());
                    ActivityCtrl.gotoUnbindAccount(mContext, bind);
                }
                break;
        }
    }

    private void startOAuth(String platform, int type) {
        // The dialog opened here is closed by the failure and cancel callbacks, or after a
        // successful authorization by refreshBindList or bindCallback's failure path.
        showProgressDialog();
        OAuth.auth(this, platform, new SimpleIOAuthListener(type));
    }

    @Override
    public void onRefresh() {
        refreshBindList(false);
    }

    @Override
    public void loadMore() {
    }

    /**
     * 简单实现第三方授权登录流程
     */
    class SimpleIOAuthListener implements IOAuthListener {
        /**
         * The bind type code forwarded to UserQuery.bindAccount once authorization succeeds.
         */
        private int type;

        public SimpleIOAuthListener(int type) {
            this.type = type;
        }

        @Override
        public void onOAuthSuccess(@NonNull String platform, @NonNull String account, @NonNull String token) {
            // Skips the bind request when the activity is closing, since nothing would be left to
            // show the result in.
            if (isFinishing()) {
                return;
            }

            showProgressDialog("操作中，请稍候...");
            UserQuery.bindAccount(mContext, account, token, type, bindCallback);
        }

        @Override
        public void onOAuthFailure(@NonNull String platform, Throwable t) {
            // Dismisses before the finishing check, so the dialog is closed even when the activity
            // is going away.
            dismissProgressDialog();
            if (isFinishing()) {
                return;
            }

            if (t instanceof WechatClientNotExistException) { // 微信登录时手机未安装微信异常
                toast(R.string.status_install_wechat);
            } else {
                toast(R.string.status_login_fail);
            }
        }

        @Override
        public void onOAuthCancel(@NonNull String platform) {
            dismissProgressDialog();
        }
    }

    /**
     * Reports the result of UserQuery.bindAccount for every platform row.
     */
    private com.brivezo.net.Callback<Void> bindCallback = new com.brivezo.net.Callback<Void>() {
        @Override
        public void onSuccess(Void data, HttpResponse response) {
            // Keeps the progress dialog open; refreshBindList closes it and shows the success
            // toast once the new bindings arrive.
            refreshBindList(true);
        }

        @Override
        public void onFailure(int statusCode, String message, HttpResponse response) {
            dismissProgressDialog();
            // Shows the message passed to the failure callback.
            toast(message);
        }
    };

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
