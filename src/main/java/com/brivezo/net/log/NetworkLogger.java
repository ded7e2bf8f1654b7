/*
 * Switchable static logger for network messages: every level method goes through one private log
 * method, which does nothing until setLoggable(true) is called.
 */
package com.brivezo.net.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 网络日志，在开发或测试阶段打印网络的响应与相应时间
 */
public class NetworkLogger {
    public static final String TAG = "kkz.network";

    private static boolean isLoggable = false;

    public static void setLoggable(boolean loggable) {
        isLoggable = loggable;
    }

    public static boolean isLoggable() {
        return isLoggable;
    }

    public static void i(String tag, String msg, Object... args){
        log(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args){
        log(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args){
        log(Log.ERROR, tag, msg, args);
    }

    private static void log(int level, String tag, String msg, Object... args){
        if(isLoggable){
            // A null or empty tag falls back to the shared TAG.
            if(TextUtils.isEmpty(tag)) tag = TAG;

            final StringBuilder builder = new StringBuilder();
            // Formatting happens only when arguments are given, so a message containing % with no
            // arguments is printed as is.
            if(args.length > 0) {
                builder.append(String.format(msg, args));
            } else {
                builder.append(msg);
            }

            Log.println(level, tag, builder.toString());
        }
    }
}
