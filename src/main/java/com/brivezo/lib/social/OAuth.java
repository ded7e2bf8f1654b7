/*
 * Starts third-party authorization by platform name. auth compares the name with the Platforms
 * constants and delegates to a per-platform helper, which builds that platform's social object
 * with the listener and calls its auth. Results come back only through the listener.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brivezo.lib.social.qq.QQSocial;
import com.brivezo.lib.social.qzone.QZoneSocial;
import com.brivezo.lib.social.sina.SinaWeiboSocial;
import com.brivezo.lib.social.wechat.WechatSocial;

/**
 * 授权入口
 */
public final class OAuth {

    public static void auth(@NonNull Context context, @NonNull String platform,
                            @Nullable IOAuthListener oAuthListener) {
        // Matching uses equals, so it is exact and case-sensitive; a name that matches none of the
        // four branches does nothing, and the listener is never called.
        if (Platforms.QQ.equals(platform)) {
            authQQ(context, oAuthListener);
        } else if (Platforms.WECHAT.equals(platform)) {
            authWechat(context, oAuthListener);
        } else if (Platforms.SINA_WEIBO.equals(platform)) {
            authSinaWeibo(context, oAuthListener);
        } else if (Platforms.QZONE.equals(platform)) {
            authQZone(context, oAuthListener);
        }
    }

    public static void authQQ(@NonNull Context context, @Nullable IOAuthListener oAuthListener) {
        // A new object is created on each call; the listener travels with it rather than being
        // stored here.
        QQSocial qq = new QQSocial(context, oAuthListener);
        qq.auth();
    }

    public static void authWechat(@NonNull Context context, @Nullable IOAuthListener oAuthListener) {
        WechatSocial wechat = new WechatSocial(context, oAuthListener);
        wechat.auth();
    }

    public static void authSinaWeibo(@NonNull Context context, @Nullable IOAuthListener oAuthListener) {
        SinaWeiboSocial sina = new SinaWeiboSocial(context, oAuthListener);
        sina.auth();
    }

    public static void authQZone(@NonNull Context context, @Nullable IOAuthListener oAuthListener) {
        QZoneSocial qzone = new QZoneSocial(context, oAuthListener);
        qzone.auth();
    }

}
