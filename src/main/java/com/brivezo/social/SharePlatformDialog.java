/*
 * Full-screen second step for platforms that need editing, opened by ShareDialog with a ready
 * ShareData. onCreate inflates the layout, wires the views in initView and only then fills them in
 * bindData with a platform title, the prepared text and a preview image. Tapping send appends the
 * user's typed text to the payload, capped at 200 characters, and hands it to ShareUtils.
 * PlatformShareListener relays the result as messages to a ShareHandler that holds the dialog
 * weakly: success shows a toast and closes the dialog, while failure only shows a toast and leaves
 * the dialog open.
 */
package com.brivezo.social;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.social.IOnShareListener;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareUtils;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.TitleLayout;

import java.lang.ref.WeakReference;

/**
 * 用于各平台的第二步分享
 */
class SharePlatformDialog extends Dialog implements View.OnClickListener {
    private static final int MSG_SHARE_SUCCEED = 1;
    private static final int MSG_SHARE_FAILED = 2;
    private static final int MSG_SHARE_CANCELED = 3;

    private Context mContext;
    /**
     * One listener instance serves every send from this dialog.
     */
    private IOnShareListener shareListener = new PlatformShareListener();
    private String platformName;
    private ShareData shareData;

    private TextView contentText;
    private EditText editText;
    private ImageView imageView;
    private TitleLayout layTitleBar;

    /**
     * Holds the dialog through a weak reference, so pending result messages don't keep a closed
     * dialog reachable.
     */
    private Handler mHandler = new ShareHandler(this);

    SharePlatformDialog(Context context, String platform, ShareData shareData) {
        // Built on the platform's light no-title theme instead of the app's Dialog style used by
        // ShareDialog.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.mContext = context;
        this.platformName = platform;
        this.shareData = shareData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ViewUtil.inflate(mContext, R.layout.dialog_share_info);
        initView(view);
        setContentView(view);
        // bindData must follow initView because it writes to the views that initView looks up.
        bindData();
        if (getWindow() != null)
            getWindow().setWindowAnimations(com.brivezo.core.R.style.Dialog_FullScreen);
    }

    private void initView(View view) {
        contentText = (TextView) view.findViewById(R.id.tv_share_content);
        layTitleBar = (TitleLayout) view.findViewById(R.id.lay_title_bar);
        layTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        editText = (EditText) view.findViewById(R.id.edt_share);
        imageView = (ImageView) view.findViewById(R.id.iv_share_image);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
    }

    private void bindData() {
        String title = "分享";
        // Unknown platforms keep the generic title.
        if (Platforms.WECHAT.equals(platformName)) {
            title = "分享到微信";
        } else if (Platforms.WECHAT_MOMENTS.equals(platformName)) {
            title = "分享到微信朋友圈";
        } else if (Platforms.SINA_WEIBO.equals(platformName)) {
            title = "分享到新浪微博";
        } else if (Platforms.QZONE.equals(platformName)) {
            title = "分享到QQ空间";
        }
        layTitleBar.setTitle(title);

        // The preview shows the prepared text; whatever the user types in editText is appended to
        // it only when sending.
        contentText.setText(shareData.text);

        {
            if (!TextUtils.isEmpty(shareData.image)) {
                // Preview bounds are 70×120 dp converted to pixels; URL images pass both bounds to
                // the image loader, while a local file is sampled by width alone (height -1).
                int targetWidth = ResourceUtil.dp2px(mContext, 70);
                int targetHeight = ResourceUtil.dp2px(mContext, 120);
                ImageSize imageSize = new ImageSize(targetWidth, targetHeight);
                // Any non-empty image that isn't a URL is decoded as a file path.
                if (shareData.isURLImage()) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(shareData.image, imageView, imageSize);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    BitmapFactory.Options options = BitmapUtil.calcSampleSize(shareData.image, targetWidth, -1);
                    imageView.setImageBitmap(BitmapFactory.decodeFile(shareData.image, options));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        sendShare();
    }

    private void sendShare() {
        String text = editText.getText().toString();

        ShareData data = new ShareData(this.shareData);
        // The combined text is capped at 200 characters by cutting the typed text; none is added
        // when the base text is already over 200. For example,
        // 150 chars of base text and 80 typed give 150 + 50 = 200.
        if (text.length() + data.text.length() > 200) {
            int subLen = Math.max(0, 200 - data.text.length());
            data.text = data.text + text.substring(0, subLen);
        } else {
            data.text = data.text + text;
        }
        // The app name is set as site on every send.
        data.site = TextUtil.getString(mContext, R.string.app_name);

        // The result arrives later through shareListener; this method shows no progress itself.
        ShareUtils.share(mContext, platformName, data, shareListener);
    }

    private void showSuccessAndDismiss() {
        ToastUtil.showShort(mContext, "分享成功");
        dismiss();
    }

    static class ShareHandler extends Handler {
        private WeakReference<SharePlatformDialog> mDialog;
        ShareHandler(SharePlatformDialog dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages arriving after the dialog is collected or hidden are dropped without
            // touching the progress indicator or showing a toast.
            if (mDialog == null) return;
            SharePlatformDialog dialog = mDialog.get();
            if (dialog == null || !dialog.isShowing()) return;

            Progress.dismissProgress();
            if (msg.what == MSG_SHARE_SUCCEED) {
                dialog.showSuccessAndDismiss();
            } else if (msg.what == MSG_SHARE_FAILED) {
                ToastUtil.showShort(dialog.mContext, "分享失败，请稍后重试");
            }
        }
    }

    class PlatformShareListener extends IOnShareListener.SimpleShareListener {
        private PlatformShareListener() {}

        @Override
        public void onShareSucceed(@NonNull String platform) {
            mHandler.sendEmptyMessage(MSG_SHARE_SUCCEED);
        }

        @Override
        public void onShareFailure(@NonNull String platform, Throwable throwable) {
            // 忽略QQ空间的失败回调
            if (!Platforms.QZONE.equalsIgnoreCase(platform)) {
                // The check ignores case, so a QZone failure in any casing sends no message and
                // shows no failure toast.
                mHandler.sendEmptyMessage(MSG_SHARE_FAILED);
            }
        }

        @Override
        public void onShareCancel(@NonNull String platform) {
            mHandler.sendEmptyMessage(MSG_SHARE_CANCELED);
        }
    }
}
