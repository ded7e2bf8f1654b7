/*
 * Shows a sheet of four platform buttons (WeChat Moments, WeChat, Sina Weibo, QZone) plus a cancel
 * button at the bottom of the screen, and turns a tap into a share of the data passed at
 * construction. onCreate tags each button with its platform constant. onClick reads that tag, asks
 * the subclass's createShareData for a ShareData, and then either sends it straight through
 * ShareUtils (WeChat, Moments, QZone) or opens SharePlatformDialog for editing (any other
 * platform). The dialog dismisses itself right after starting a share, so the result comes back
 * through ShareActionListener as a message to ShareHandler. The handler closes the progress
 * indicator and shows a toast using the application instance rather than the dismissed dialog.
 */
package com.brivezo.social;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.lib.social.IOnShareListener;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareUtils;
import com.brivezo.util.FitterUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;

/**
 * 用于分享对话框
 *
 */
public abstract class ShareDialog<T> extends Dialog implements View.OnClickListener {
    /**
     * Message codes passed from ShareActionListener to ShareHandler in msg.what; for any other
     * value the handler only closes the progress indicator.
     */
    private static final int MSG_SHARE_SUCCEED = 1;
    private static final int MSG_SHARE_FAILED = 2;
    private static final int MSG_SHARE_CANCELED = 3;

    private Context mContext;
    private T data;// 分享相关的数据

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds the dialog, and listener callbacks are handled there whatever thread they arrive
     * on.
     */
    private Handler mHandler = new ShareHandler();

    /**
     * Package-private, so only code in this package, such as the factories in ShareDialogUtil, can
     * create subclasses.
     */
    ShareDialog(Context context, T data) {
        super(context, R.style.Dialog);
        mContext = context;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ViewUtil.inflate(mContext, R.layout.dialog_share);

        // Each platform button carries its Platforms constant as its tag, which onClick casts to
        // String to pick the platform.
        View vw = view.findViewById(R.id.lay_wechat_moments);
        vw.setTag(Platforms.WECHAT_MOMENTS);
        vw.setOnClickListener(this);
        vw = view.findViewById(R.id.lay_wechat);
        vw.setTag(Platforms.WECHAT);
        vw.setOnClickListener(this);
        vw = view.findViewById(R.id.lay_sina_weibo);
        vw.setTag(Platforms.SINA_WEIBO);
        vw.setOnClickListener(this);
        vw = view.findViewById(R.id.lay_qzone);
        vw.setTag(Platforms.QZONE);
        vw.setOnClickListener(this);
        // The cancel button has its own listener and no tag, so it never reaches onClick's String
        // cast.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {
            // Width is the first element of FitterUtil.calcWindowSize's result and height wraps
            // the content; with bottom gravity the sheet sits along the lower edge of the screen.
            window.setLayout(FitterUtil.calcWindowSize(window)[0], ViewGroup.LayoutParams.WRAP_CONTENT);
            // 添加动画
            window.setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Builds the payload for one platform from the construction data; returning null leaves the
     * dialog open and shares nothing.
     */
    protected abstract ShareData createShareData(String platform, T data);

    @Override
    public void onClick(View v) {
        String platform = (String) v.getTag();
        ShareData shareData = createShareData(platform, data);
        if (shareData != null) {
            // 根据不同平台采取不同分享类型
            if (Platforms.WECHAT.equals(platform) || Platforms.WECHAT_MOMENTS.equals(platform)) {
                ShareUtils.share(mContext, platform, shareData, new ShareActionListener());
            }
            else if (Platforms.QZONE.equals(platform)) {
                // QQ空间依照ShareData分享
                shareData.site = TextUtil.getString(mContext, R.string.app_name);
                // QZone gets the app name as site and a fixed site address, overwriting whatever
                // createShareData put in those fields.
                shareData.siteUrl = "http://www.movie-share.example/";
                ShareUtils.share(mContext, platform, shareData, new ShareActionListener());
            }
            else {
                // 微博等其他平台，需要手动编辑
                SharePlatformDialog dialog = new SharePlatformDialog(mContext, platform, shareData);
                dialog.show();
            }

            // Reached only after a non-null payload was handed off; result callbacks still arrive
            // later through ShareHandler, after the dialog is gone.
            dismiss();
        }
    }

    static class ShareHandler extends Handler {
        private ShareHandler() {}

        @Override
        public void handleMessage(android.os.Message msg) {
            // Runs for every message, whichever code it carries, before the toast is chosen.
            Progress.dismissProgress();
            if (msg.what == MSG_SHARE_SUCCEED) {
                ToastUtil.showShort(MovieApp.sInstance, "分享成功");
            } else if (msg.what == MSG_SHARE_FAILED) {
                // 判断是否是微信客户端不存在的异常
                if (msg.arg1 == -1) {
                    ToastUtil.showShort(MovieApp.sInstance, R.string.status_install_wechat);// 用户没有安装微信
                } else {
                    ToastUtil.showShort(MovieApp.sInstance, "分享失败，请稍后重试");
                }
            } else if (msg.what == MSG_SHARE_CANCELED) {
                ToastUtil.showShort(MovieApp.sInstance, "分享已取消");
            }
        }
    }

    class ShareActionListener extends IOnShareListener.SimpleShareListener {
        @Override
        public void onShareSucceed(@NonNull String platform) {
            mHandler.sendEmptyMessage(MSG_SHARE_SUCCEED);
        }

        @Override
        public void onShareFailure(@NonNull String platform, Throwable throwable) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SHARE_FAILED;
            // arg1 becomes -1 only when the failure is a missing WeChat client; otherwise it keeps
            // the 0 of a freshly obtained message, and the handler shows the generic failure
            // toast.
            if (throwable instanceof WechatClientNotExistException) {
                msg.arg1 = -1;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onShareCancel(@NonNull String platform) {
            mHandler.sendEmptyMessage(MSG_SHARE_CANCELED);
        }
    }
}
