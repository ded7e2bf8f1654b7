/*
 * Static logging gate for the social package: nothing is written until setLoggable(true). Each
 * message goes to logcat under the fixed tag, with the caller's key prepended as "key --> ", and
 * an empty key is replaced by that tag.
 */
package com.brivezo.lib.social;

import android.text.TextUtils;
import android.util.Log;

public final class SocialLogger {

    private static final String TAG = "kkz.social";
    private static boolean isLoggable;

    public static void setLoggable(boolean loggable) {
        isLoggable = loggable;
    }

    public static void i(String key, String format, Object... args) {
        log(Log.INFO, key, format, args);
    }

    public static void w(String key, String format, Object... args) {
        log(Log.WARN, key, format, args);
    }

    public static void e(String key, String format, Object... args) {
        log(Log.ERROR, key, format, args);
    }

    private static void log(int level, String key, String format, Object... args) {
        if (isLoggable) {
            if (TextUtils.isEmpty(key)) {
                key = TAG;
            }

            StringBuilder content = new StringBuilder();
            content.append(key).append(" --> ");
            // Formatting only when arguments are given lets a plain message contain % characters;
            // for example, "100%" prints as is.
            if (args.length > 0) {
                content.append(String.format(format, args));
            } else {
                content.append(format);
            }

            Log.println(level, TAG, content.toString());
        }
    }

}
