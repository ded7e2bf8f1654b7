/*
 * Wraps the Umeng PushAgent to enable, disable and query push, and caches the device registration
 * id in private SharedPreferences. onCreate enables the agent, stores the current registration id
 * and installs optional handlers. getDeviceToken later reads the cached value without contacting
 * the agent.
 */
package com.brivezo.lib.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;

/**
 * 友盟（U-Push）配置类
 * 
 */
public final class UMengPush {

	private static final String PREFS_NAME = "umeng_push_token";
	private static final String KEY_DEVICE_TOKEN = "device_token";

	private static final String TAG = "brivezo.UMengPush";

	public static void disable(Context context) {
		PushAgent agent = PushAgent.getInstance(context);
		agent.disable();
	}

	public static String getDeviceToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns an empty string until some token has been saved.
		return settings.getString(KEY_DEVICE_TOKEN, "");
	}

	public static boolean isEnabled(Context context) {
		PushAgent agent = PushAgent.getInstance(context);
		return agent.isEnabled();
	}

	public static void onCreate(Context context) {
		onCreate(context, null, null);
	}

	public static void onCreate(Context context,
			UmengMessageHandler messageHandler,
			UmengNotificationClickHandler notificationClickHandler) {
		PushAgent agent = PushAgent.getInstance(context);
		agent.enable();

		String device_token = UmengRegistrar.getRegistrationId(context);
		Log.i(TAG, "UMeng push device token: " + device_token);
		// An empty registration id is not written, so a token saved on an earlier launch survives.
		if (!TextUtils.isEmpty(device_token)) {
			saveDeviceToken(context, device_token);
		}

		// Null handlers are skipped rather than passed on, which leaves any handler already set on
		// the agent in place.
		if (messageHandler != null) {
			agent.setMessageHandler(messageHandler);
		}
		if (notificationClickHandler != null) {
			agent.setNotificationClickHandler(notificationClickHandler);
		}
	}

	public static void saveDeviceToken(Context context, String token) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_DEVICE_TOKEN, token);

		// commit writes synchronously, so the caller blocks until the preferences file is saved.
		editor.commit();
	}
}
