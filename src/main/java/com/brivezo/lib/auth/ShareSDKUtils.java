/*
 * Static helpers over ShareSDK's platform lookup. Each one starts the SDK first and then checks,
 * reads or removes the login stored for a named platform.
 */
package com.brivezo.lib.auth;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

public class ShareSDKUtils {
    public static void init(Context context) {
        ShareSDK.initSDK(context);
    }

    /**
     * Returns false for a null context or an empty name. Otherwise it returns true only when the
     * platform exists and reports a valid login.
     */
    public static boolean isAuthValid(Context context, String platform) {
        if (context == null || TextUtils.isEmpty(platform)) {
            return false;
        }

        init(context);
        Platform wx = ShareSDK.getPlatform(context, platform);
        return wx != null && wx.isValid();
    }

    public static String[] getOAuthUserInfo(Context context, String platformName) {
        init(context);

        // The array always has three slots: user id, token and expiry time as text. All three stay
        // null when the platform or its database is missing.
        String[] userInfo = new String[3];

        Platform platform = ShareSDK.getPlatform(context, platformName);
        if (platform != null && platform.getDb() != null) {
            PlatformDb db = platform.getDb();
            userInfo[0] = db.getUserId(); // uid
            userInfo[1] = db.getToken();
            userInfo[2] = db.getExpiresTime() + "";
        }
        return userInfo;
    }

    /**
     * A platform that cannot be found is ignored.
     */
    public static void removeOAuth(Context context, String platformName) {
        init(context);

        Platform platform = ShareSDK.getPlatform(context, platformName);
        if (platform != null) {
            platform.removeAccount();
        }
    }
}
