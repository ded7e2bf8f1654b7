/*
 * Reads the WeChat app id from the application's manifest meta-data at startup and keeps it in the
 * shared static sWXAppId, failing hard when it is missing.
 */
package com.brivezo.lib.payment.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.brivezo.log.Log;
import com.brivezo.util.ResourceUtil;

/**
 * PaymentApplication
 */
public final class PaymentApplication {
    private static final String TAG = "com.brivezo.lib.payment.PaymentApplication";

    private static final String WX_APP_ID_KEY = "wxAppId";

    public static String sWXAppId;

    private static void loadWXAppId(Context context) {
        final ApplicationInfo appInfo = ResourceUtil.getApplicationInfo(context.getApplicationContext());
        // If the app info or its meta-data is absent, sWXAppId keeps whatever value it already
        // had, so an earlier successful load still passes the check below.
        if (appInfo != null && appInfo.metaData != null) {
            sWXAppId = appInfo.metaData.getString(WX_APP_ID_KEY);
        }

        if (TextUtils.isEmpty(sWXAppId)) {
            throw new RuntimeException("必须设置微信的 AppId");
        }
         Log.i(TAG, "PaymentApplication settings, sWXAppId: " + sWXAppId);
    }

    public static void onCreate(Context context) {
        Log.d(TAG, "PaymentApplication onCreated");
        loadWXAppId(context);
    }

}
