/*
 * Keeps one static SharedPreferences handle, opened by init, and exposes the stored dt and at
 * values through static getters and setters. init must run before any other call. After reset the
 * handle is null, so any read or write throws NullPointerException until init runs again.
 */
package com.rendazo.location.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = openPrefs(context);
    }

    private static SharedPreferences openPrefs(Context context) {
        return context.getSharedPreferences(LocationConstants.LOG_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each write opens its own editor and uses apply, which updates the in-memory values at once
     * and writes to disk in the background.
     */
    private static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    private static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    private static String getString(String key) {
        return prefs.getString(key, null);
    }
    /**
     * Returns 0 when no dt has been stored.
     */
    public static long getDt() {
        return getLong(LocationConstants.DT_KEY, 0);
    }
    public static void setDt(long dt) {
        putLong(LocationConstants.DT_KEY, dt);
    }
    /**
     * Returns 0 when no at has been stored.
     */
    public static long getAt() {
        return getLong(LocationConstants.AT_KEY, 0);
    }
    public static void setAt(long at) {
        putLong(LocationConstants.AT_KEY, at);
    }

    public static void reset() {
        prefs = null;
    }
}
