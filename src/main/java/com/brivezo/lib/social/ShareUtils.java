/*
 * Entry point for sharing. share picks a per-platform helper by comparing the name with the
 * Platforms constants. Each helper creates that platform's social object with no OAuth listener
 * and calls its share with the data and the share listener. Outcomes reach the caller only through
 * the IOnShareListener.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivezo.lib.social.qq.QQSocial;
import com.brivezo.lib.social.qzone.QZoneSocial;
import com.brivezo.lib.social.sina.SinaWeiboSocial;
import com.brivezo.lib.social.wechat.WechatMomentsSocial;
import com.brivezo.lib.social.wechat.WechatSocial;

/**
 * 分享入口
 */
public final class ShareUtils {

    public static void share(@NonNull Context context, @NonNull String platform,
                             @NonNull ShareData data, @Nullable IOnShareListener listener) {
        // An empty or null name, or one matching no constant, returns without calling the
        // listener, so the caller gets no callback at all.
        if (!TextUtils.isEmpty(platform)) {
            // The comparison uses equals, so the name must match a constant exactly, including
            // case.
            if (Platforms.WECHAT.equals(platform)) {
                share2Wechat(context, data, listener);
            } else if (Platforms.WECHAT_MOMENTS.equals(platform)) {
                share2WechatMoments(context, data, listener);
            } else if (Platforms.QQ.equals(platform)) {
                share2QQ(context, data, listener);
            } else if (Platforms.QZONE.equals(platform)) {
                share2Qzone(context, data, listener);
            } else if (Platforms.SINA_WEIBO.equals(platform)) {
                share2SinaWeibo(context, data, listener);
            }
        }
    }

    public static void share2Wechat(@NonNull Context context, @NonNull ShareData data,
                                    @Nullable IOnShareListener listener) {
        // The OAuth listener is null because only share is called on this object, never auth.
        WechatSocial wechat = new WechatSocial(context, null);
        wechat.share(data, listener);
    }

    public static void share2WechatMoments(@NonNull Context context, @NonNull ShareData data,
                                           @Nullable IOnShareListener listener) {
        // WECHAT_MOMENTS has its own helper and social class, separate from WECHAT.
        WechatMomentsSocial wechatMoments = new WechatMomentsSocial(context, null);
        wechatMoments.share(data, listener);
    }

    public static void share2QQ(@NonNull Context context, @NonNull ShareData data,
                                @Nullable IOnShareListener listener) {
        QQSocial qq = new QQSocial(context, null);
        qq.share(data, listener);
    }

    public static void share2Qzone(@NonNull Context context, @NonNull ShareData data,
                                   @Nullable IOnShareListener listener) {
        QZoneSocial qzone = new QZoneSocial(context, null);
        qzone.share(data, listener);
    }

    public static void share2SinaWeibo(@NonNull Context context, @NonNull ShareData data,
                                       @Nullable IOnShareListener listener) {
        SinaWeiboSocial sinaWeibo = new SinaWeiboSocial(context, null);
        sinaWeibo.share(data, listener);
    }

}
