/*
 * Sends info, warning and error messages through one gate that writes to the Android log only
 * after MapLocationManager.setLoggable(true). The flag starts false, so nothing is logged by
 * default.
 */
package com.brivezo.lib.map;

import android.util.Log;

/***************************************************************
 * 日志管理
 * *************************************************************
 */
final class MapLogger {

    static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (MapLocationManager.isLoggable()) {
            Log.println(priority, tag, msg);
        }
    }
}
