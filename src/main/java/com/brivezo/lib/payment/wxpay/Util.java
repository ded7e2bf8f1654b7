/*
 * Reads the WeChat app id from the "wxAppId" meta-data entry in the application's manifest, for
 * both WXPayer and WXPayHandlerActivity. A missing package, missing meta-data or empty value all
 * end in a RuntimeException. Callers therefore get a non-empty id or an exception, never null.
 */
package com.brivezo.lib.payment.wxpay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

final class Util {

    /** 用来获取 meta-data 中的 AppId 的 key */
	private static final String META_KEY_APP_ID = "wxAppId";

	static String getAppId(@NonNull Context context) {
		ApplicationInfo info = null;
		try {
			info = context
					.getPackageManager()
					.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup failure is only printed. info stays null, and the empty check below turns
			// that into the exception.
			e.printStackTrace();
		}

		String appId = null;
		if (info != null && info.metaData != null) {
			appId = info.metaData.getString(META_KEY_APP_ID);
		}
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException("必须设置微信的 AppId");
		}
		return appId;
	}

}
