/*
 * Static, switchable logger for payment code; it writes nothing until setLoggable(true) is called.
 */
package com.brivezo.lib.payment;

import android.text.TextUtils;
import android.util.Log;

public final class PaymentLogger {

    private static final String TAG = "kkz.payment";

    private static boolean loggable;

    public static void setLoggable(boolean loggable) {
        PaymentLogger.loggable = loggable;
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO,  tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN,  tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    /**
     * Every line goes to Log under the fixed TAG, and the caller's tag (or TAG when the tag is
     * empty) becomes the message prefix, so tag "Pay" gives "Pay --> ...". msg goes through
     * String.format only when arguments are given, so a literal % with no arguments is printed as
     * is.
     */
    private static void log(int level, String tag, String msg, Object... args) {
        if (loggable) {
            String moduleTag = TextUtils.isEmpty(tag) ? TAG : tag;
            StringBuilder builder = new StringBuilder();
            builder.append(moduleTag).append(" --> ");
            if (args.length > 0) {
                builder.append(String.format(msg, args));
            } else {
                builder.append(msg);
            }

            Log.println(level, TAG, builder.toString());
        }
    }

}
