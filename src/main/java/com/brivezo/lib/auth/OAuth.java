/*
 * Starts a third-party sign-in for a site key by building that site's helper and calling its auth
 * method. The outcome arrives later through the listener, not as a return value. Only the Alipay
 * path uses the prebuilt authInfo string.
 */
package com.brivezo.lib.auth;

import android.app.Activity;

import com.brivezo.lib.auth.alipay.AlipayAuth;
import com.brivezo.lib.auth.qq.QQAuth;
import com.brivezo.lib.auth.sina.SinaWeiboAuth;
import com.brivezo.lib.auth.wechat.WechatAuth;

public final class OAuth {

    private static void authAlipay(Activity activity, String authInfo, IOAuthListener listener) {
        AlipayAuth auth = new AlipayAuth(activity, authInfo, listener);
        auth.auth();
    }

    private static void authQQ(Activity activity, IOAuthListener listener) {
        QQAuth auth = new QQAuth(activity, listener);
        auth.auth();
    }

    private static void authSina(Activity activity, IOAuthListener listener) {
        SinaWeiboAuth auth = new SinaWeiboAuth(activity, listener);
        auth.auth();
    }

    private static void authWechat(Activity activity, IOAuthListener listener) {
        WechatAuth auth = new WechatAuth(activity, listener);
        auth.auth();
    }

    /**
     * Keys are compared against the OAuthSite constants. A null or unknown site matches no branch,
     * so nothing starts and the listener is never called.
     */
    public static void auth(Activity activity, String site, String authInfo, IOAuthListener listener) {
		if (OAuthSite.ALIPAY.equals(site)) {// 支付宝
			authAlipay(activity, authInfo, listener);
		} else if (OAuthSite.QQ.equals(site)) {// QQ
			authQQ(activity, listener);
		} else if (OAuthSite.WECHAT.equals(site)) {// 微信
			authWechat(activity, listener);
		} else if (OAuthSite.SINA.equals(site)) {//新浪微博
            authSina(activity, listener);
        }
	}
}
