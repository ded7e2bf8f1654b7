/*
 * Static logging helper that writes to the Android log only after setLoggable(true), since logging
 * starts off. Each message is prefixed with the given tag, or the default tag when that one is
 * empty. Every line is logged under the fixed default tag, whatever tag the caller passes.
 */
package com.brivezo.ptr.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志类
 */

public final class PtrLogger {
    private static final String TAG = "kkz.ptr";
    private static boolean isLoggable = false;

    public static void setLoggable(boolean isLoggable) {
        PtrLogger.isLoggable = isLoggable;
    }

    public static boolean isEnable() {
        return isLoggable;
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        if (isLoggable) {
            if(TextUtils.isEmpty(tag)){
                tag = TAG;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(tag).append(" -> ");
            // Formatting only when arguments are passed lets a message containing a literal % be
            // logged as it is.
            if(args.length > 0){
                builder.append(String.format(msg, args));
            }else{
                builder.append(msg);
            }
            Log.println(priority, TAG, builder.toString());
        }
    }
}
