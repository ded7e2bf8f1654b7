/*
 * Reads the WeChat app id from the "wxAppId" meta-data entry of the running app's manifest
 * application element. Both the payer and the result activity call it. It throws instead of
 * returning null or empty, so no SDK object is built without an id.
 */
package com.brivezo.payment.wxpay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

final class Util {

    private static final String APP_ID_META_KEY = "wxAppId";

    static String getAppId(@NonNull Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String appId = null;
        if (appInfo != null && appInfo.metaData != null) {
            appId = appInfo.metaData.getString(APP_ID_META_KEY);
        }

        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("必须设置微信的 AppId");
        }

        return appId;
    }

}
