/*
 * Routes info, warning and error messages through one private log method that does nothing unless
 * setLoggable(true) has been called, puts the caller's tag in front of the text, and prints
 * everything under the single library tag.
 */
package com.brivezo.lib.media.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * {@link android.util.Log} 包装
 */
public final class MediaLogger {
    private static final String TAG = "kkz.media";
    private static boolean isLoggable = false;
    
    public static void setLoggable(boolean loggable) {
        isLoggable = loggable;
    }

    /**
     * @see {@link android.util.Log#i(String, String)}
     */
    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }
    
    /**
     * @see {@link android.util.Log#w(String, String)}
     */
    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, tag, msg, args);
    }

    /**
     * @see {@link android.util.Log#e(String, String)}
     */
    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    /**
     * @see {@link android.util.Log#println(int, String, String)}
     */
    private static void log(int priority, String tag, String msg, Object... args) {
        if (isLoggable) {
            if (TextUtils.isEmpty(tag)) {
                // An empty or null tag falls back to the library tag, so the prefix is never
                // blank.
                tag = TAG;
            }

            StringBuilder sb = new StringBuilder();
            sb.append(tag);
            sb.append(" --> ");
            if (args.length > 0) {
                // String.format runs only when arguments are passed, so a message with a literal %
                // and no arguments prints unchanged.
                sb.append(String.format(msg, args));
            } else {
                sb.append(msg);
            }

            Log.println(priority, TAG, sb.toString());
        }
    }
}
