/*
 * Shows a promotion page in the inherited web view and offers a share action. The privilege comes
 * from the intent, or from extra1 when that is non-empty, in which case it is fetched again from
 * the server by its activity id. A privilege with an empty URL is also fetched. Once a URL is
 * known the page is loaded and updateShareButton decides whether to show sharing. An OK result for
 * request 4001 reloads the page currently shown.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.model.Privilege;
import com.brivezo.net.Callback;
import com.brivezo.net.query.ActivityQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.util.TextUtil;

/**
 * 优惠活动查看界面
 */
public class ActivityPrivilegeDetail extends ActivityWebView {

    private Privilege privilege;

    private ShareDialog<Privilege> shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 读取传递参数
        readExtras();

        // 加载界面内容
        loadContent();

        // The loading tip is shown after loadContent has started any load or fetch.
        webViewLayout.showLoadingTip();
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    /**
     * 读取传递参数
     */
    private void readExtras() {
        privilege = getIntent().getParcelableExtra("extra_privilege");

        createPrivilegeFromExtra();
    }

    private void createPrivilegeFromExtra() {
        // 处理外部访问
        if (!TextUtil.isEmpty(extra1)) {
            // A non-empty extra1 replaces any privilege from the intent, and the full record is
            // then fetched from the server.
            privilege = new Privilege(extra1);

            // 从网络获取活动信息
            fetchPrivilegeDetail();
        }
    }

    /**
     * 加载界面内容
     */
    private void loadContent() {
        if (privilege != null) {
            layTitleBar.setTitle(privilege.getActivityTitle());
            String url = privilege.getActivityUrl();
            if (TextUtils.isEmpty(url)) {
                // 地址为空，尝试从网络获取
                fetchPrivilegeDetail();
            } else {
                webViewLayout.loadUrl(url);

                updateShareButton();
            }
        }
    }

    /**
     * 活动地址完整且分享内容不是完整地址时，显示分享按钮
     */
    private void updateShareButton() {
        // The button appears only when the activity URL is full and the share content is not. For
        // example, when both are full URLs no button is added.
        boolean needShare = TextUtil.isFullUrl(privilege.getActivityUrl()) && !TextUtil.isFullUrl(privilege.getShareContent());
        if (needShare) {
            layTitleBar.displayActionImage(R.drawable.ic_share_white, R.drawable.selector_bg_title_button_blue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
        }
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // Created once on the first tap and reused by later taps.
        if (shareDialog == null)
            shareDialog = ShareDialogUtil.createSharePrivilege(mContext, privilege);

        shareDialog.show();
    }

    /**
     * 加载活动的URL
     */
    private void loadActivityUrl() {
        // Also stores the URL in the inherited url field, then loads it straight into mWebView.
        url = privilege.getActivityUrl();
        layTitleBar.setTitle(privilege.getActivityTitle());
        mWebView.loadUrl(privilege.getActivityUrl());
    }

    /**
     * 从网络获取优惠信息
     */
    private void fetchPrivilegeDetail() {
        // A success replaces the privilege with the server copy, then loads its URL and rechecks
        // the share button. A failure shows the server message and the no-data tip.
        ActivityQuery.detail(mContext, privilege.getActivityId(), new Callback<Privilege>() {
            @Override
            public void onSuccess(@NonNull Privilege data, HttpResponse response) {
                privilege = data;

                // 加载活动的URL
                loadActivityUrl();

                // 更新分享按钮
                updateShareButton();
            }

            @Override
            public void onFailure(int rspCode, String rspMsg, HttpResponse response) {
                toast(rspMsg);
                webViewLayout.showNoDataTip();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 请求码4001返回成功时，重新加载当前页面
        if (resultCode == RESULT_OK && requestCode == 4001) {
            // Reloads the URL the web view currently shows, which may differ from the activity URL
            // after navigation.
            webViewLayout.loadUrl(mWebView.getUrl());
        }
    }
}
