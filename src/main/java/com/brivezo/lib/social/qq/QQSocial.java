/*
 * Shares a ShareData item to QQ through the ShareSDK QQ platform. share() tells the optional
 * listener the share started, initializes the SDK via SocialUtils with the inherited context,
 * attaches a ShareActionListener, maps title, url and text into QQ share params and submits them.
 */
package com.brivezo.lib.social.qq;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.IOnShareListener;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareActionListener;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareSDKSocial;
import com.brivezo.lib.social.SocialUtils;

/**
 * QQ
 *
 */
public class QQSocial extends ShareSDKSocial {

    /**
     * Binds this instance to Platforms.QQ; that same constant is what share() reports to the
     * listener.
     */
    public QQSocial(@NonNull Context context, @Nullable IOAuthListener listener) {
        super(context, Platforms.QQ, listener);
    }

    @Override
    public void share(@NonNull ShareData data, @Nullable IOnShareListener listener) {
        if (listener != null) {
            listener.onShareStarted(Platforms.QQ);
        }

        SocialUtils.init(mContext);
        Platform plat = ShareSDK.getPlatform(mContext, QQ.NAME);
        // Attached before plat.share() so this request's outcome is routed, tagged with QQ.NAME,
        // to the caller's listener, which may be null.
        plat.setPlatformActionListener(new ShareActionListener(QQ.NAME, listener));

        QQ.ShareParams sp = new QQ.ShareParams();
        sp.title = data.title;
        sp.titleUrl = data.url;
        sp.text = data.text;
        // A null or empty image leaves both image fields unset; otherwise isURLImage() decides
        // between a remote URL and a local path.
        if (!TextUtils.isEmpty(data.image)) {
            if (data.isURLImage()) {
                sp.imageUrl = data.image;
            } else {
                sp.imagePath = data.image;
            }
        }

        plat.share(sp);
    }
}
