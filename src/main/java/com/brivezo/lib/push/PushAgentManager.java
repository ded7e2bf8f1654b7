/*
 * Static helpers around the push SDK's PushAgent, each fetching the agent for the given context.
 * onCreate enables the agent, reads the registration id, caches it in private SharedPreferences
 * and installs whichever message and click handlers are non-null. getDeviceToken reads that cache
 * back, so it gives the empty string until onCreate or saveDeviceToken has stored a token. disable
 * and isEnabled forward straight to the agent.
 */
package com.brivezo.lib.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;

public final class PushAgentManager {

    private static final String logTag = "brivezo.push.PushManager";

    private static final String prefsName = "umeng_push_token";
    private static final String tokenKey  = "device_token";

    private static void log(String msg, Object... args) {
    }

    /**
     * Disable push.
     */
    public static void disable(Context context) {
        PushAgent.getInstance(context).disable();
    }

    /**
     * Get cached device token.
     *
     * @return Device token or empty string if not cached.
     */
    public static String getDeviceToken(Context context) {
        // Same preferences file and key that saveDeviceToken writes; the empty string is the
        // default when nothing is stored.
        final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(tokenKey, "");
    }

    /**
     * Check whether push is enabled or not.
     *
     * @return Enabled state.
     */
    public static boolean isEnabled(Context context) {
        return PushAgent.getInstance(context).isEnabled();
    }

    /**
     * Call when app onCreate.
     */
    public static void onCreate(Context context) {
        // Both handlers are null, so neither setter is called below.
        onCreate(context, null, null);
    }

    /**
     * Call when app onCreate.
     */
    public static void onCreate(Context context, UmengMessageHandler messageHandler, UmengNotificationClickHandler notificationClickHandler) {
        final PushAgent agent = PushAgent.getInstance(context);
        agent.enable();

        // Read after enable() on every onCreate, so the cache is refreshed whenever the SDK
        // already has an id.
        final String deviceToken = UmengRegistrar.getRegistrationId(context);
        log("UMeng push device token: " + deviceToken);
        // A null or empty id is not saved, so an earlier cached token stays in place.
        if (!TextUtils.isEmpty(deviceToken)) {
            saveDeviceToken(context, deviceToken);
        }

        if (messageHandler != null) {
            agent.setMessageHandler(messageHandler);
        }

        if (notificationClickHandler != null) {
            agent.setNotificationClickHandler(notificationClickHandler);
        }
    }

    /**
     * Save remote device token in local cache.
     *
     * @param token Device token.
     */
    public static void saveDeviceToken(Context context, String token) {
        final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(tokenKey, token);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getDeviceToken sees the new token straight away.
        editor.apply();
    }

}
