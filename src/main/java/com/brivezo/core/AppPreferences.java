/*
 * String-only key-value store kept in the private app_preferences file. put uses apply, so the
 * write reaches disk asynchronously, while a following get in the same process already sees the
 * new value.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * 应用级别的简单键值存储
 */
public final class AppPreferences {

    private static final String PREF_APP = "app_preferences";

    public static String get(@NonNull Context context, @NonNull String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void put(@NonNull Context context, @NonNull String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE);
    }
}
