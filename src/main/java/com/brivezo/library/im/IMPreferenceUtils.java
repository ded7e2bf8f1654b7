/*
 * Stores three on/off switches for IM alerts in a private SharedPreferences file. Each setter
 * writes one boolean with apply(), and each getter reads it back, giving true while nothing has
 * been saved.
 */
package com.brivezo.library.im;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM消息提示的设置(通知, 声音, 震动), 默认都开启
 */
final class IMPreferenceUtils {

    private static final String PREFS_NAME = "im_settings";
    private static final String KEY_NOTIFICATION_ON = "notification_on";
    private static final String KEY_SOUND_ON = "sound_on";
    private static final String KEY_VIBRATE_ON = "vibrate_on";

    private IMPreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // All six accessors open the same file by name, so a value written by one is seen by the
        // others in the same process.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static void setNotificationOn(Context context, boolean on) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following isNotificationOn already sees the new value.
        prefs(context).edit().putBoolean(KEY_NOTIFICATION_ON, on).apply();
    }

    static boolean isNotificationOn(Context context) {
        return prefs(context).getBoolean(KEY_NOTIFICATION_ON, true);
    }

    static void setSoundOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_SOUND_ON, on).apply();
    }

    static boolean isSoundOn(Context context) {
        return prefs(context).getBoolean(KEY_SOUND_ON, true);
    }

    static void setVibrateOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_VIBRATE_ON, on).apply();
    }

    static boolean isVibrateOn(Context context) {
        return prefs(context).getBoolean(KEY_VIBRATE_ON, true);
    }
}
