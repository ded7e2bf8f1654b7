/*
 * Static helpers over ShareSDK's per-platform account store that read the stored uid, token or
 * user data, check validity and remove accounts. Each call that reaches ShareSDK runs init first,
 * so callers need no separate setup. A failure inside init is only printed.
 */
package com.brivezo.lib.social;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public final class SocialUtils {

    public static void init(@NonNull Context context) {
        try {
            ShareSDK.initSDK(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getOAuthUid(@NonNull Context context, @NonNull String platformName) {
        init(context);
        Platform plat = ShareSDK.getPlatform(context, platformName);
        // Returns an empty string when the platform or its record is missing, which the
        // TextUtils.isEmpty check in ShareSDKSocial treats as a failed authorization.
        if (plat != null && plat.getDb() != null) {
            return plat.getDb().getUserId();
        }
        return "";
    }

    public static String getOAuthToken(@NonNull Context context, @NonNull String platformName) {
        init(context);
        Platform plat = ShareSDK.getPlatform(context, platformName);
        if (plat != null && plat.getDb() != null) {
            return plat.getDb().getToken();
        }

        return "";
    }

    public static String getOAuthUserInfo(@NonNull Context context, @NonNull String platformName,
                                          @Nullable String key) {
        init(context);
        Platform plat = ShareSDK.getPlatform(context, platformName);
        // An empty or null key exports the whole stored record via exportData; otherwise the
        // single value under key is returned.
        return TextUtils.isEmpty(key) ? plat.getDb().exportData() : plat.getDb().get(key);
    }

    public static boolean isAuthValid(@NonNull Context context, @NonNull String platformName) {
        // An empty name returns false before touching the SDK.
        if (!TextUtils.isEmpty(platformName)) {
            init(context);
            Platform plat = ShareSDK.getPlatform(context, platformName);
            return plat != null && plat.isValid();
        }

        return false;
    }

    public static void removeOAuth(@NonNull Context context, @NonNull String platformName) {
        if (!TextUtils.isEmpty(platformName)) {
            init(context);
            try {
                Platform plat = ShareSDK.getPlatform(context, platformName);
                if (plat != null) {
                    // Exceptions from lookup or removal are caught, so removing one platform can't
                    // stop removeAllOAuth from trying the rest.
                    plat.removeAccount(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public static void removeAllOAuth(@NonNull Context context) {
        removeOAuth(context, Platforms.SINA_WEIBO);
        removeOAuth(context, Platforms.WECHAT);
        removeOAuth(context, Platforms.WECHAT_MOMENTS);
        removeOAuth(context, Platforms.QZONE);
        removeOAuth(context, Platforms.QQ);
    }

}
