/*
 * Package-private wrappers over Log.println that write info, warning and error lines only while
 * IMManager's loggable flag is on; otherwise every call is dropped.
 */
package com.brivezo.library.im;

import android.util.Log;

final class IMLogger {

    static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        if (!IMManager.isLoggable()) {
            return;
        }
        Log.println(priority, tag, msg);
    }


}
