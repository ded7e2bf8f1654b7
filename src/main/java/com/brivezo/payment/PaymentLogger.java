/*
 * Logs payment messages to logcat at info, warn or error level, but only after setLoggable(true)
 * has been called. The caller's tag goes inside the message text, and the logcat tag is always the
 * fixed TAG.
 */
package com.brivezo.payment;

import android.text.TextUtils;
import android.util.Log;

/**
 * 打印支付日志简单兼容类
 */
public final class PaymentLogger {
    private static final String TAG = "kkz.payment";
    /**
     * Defaults to false, so nothing is logged until setLoggable(true) is called.
     */
    private static boolean isLoggable;

    public static void setLoggable(boolean loggable) {
        isLoggable = loggable;
    }

    public static void i(String tag, String messageformat, Object... args) {
        log(Log.INFO, tag, messageformat, args);
    }

    public static void w(String tag, String messageformat, Object... args) {
        log(Log.WARN, tag, messageformat, args);
    }

    public static void e(String tag, String messageformat, Object... args) {
        log(Log.ERROR, tag, messageformat, args);
    }

    private static void log(int priority, String tag, String messageformat, Object... args) {
        if (isLoggable) {
            // A null or empty caller tag falls back to TAG, so the text still starts with a tag.
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            StringBuilder message = new StringBuilder();
            message.append(tag);
            message.append(" --> ");
            // The string is formatted only when arguments are given, so a message such as "100%"
            // with no args is printed as-is instead of failing in String.format, e.g. w(null,
            // "100%") prints "kkz.payment --> 100%".
            if (args.length > 0) {
                message.append(String.format(messageformat, args));
            } else {
                message.append(messageformat);
            }

            // The logcat tag is always TAG, whichever tag the caller passed.
            Log.println(priority, TAG, message.toString());
        }
    }
}
