/*
 * Static wrappers over android.util.Log that write each message under one shared tag at the
 * matching priority, and drop all messages while the disabled flag, which starts false, is set.
 */
package com.rendazo.location;

import android.util.Log;

public class SdkLog {
  private static final String LOG_TAG = "SW_LOCATION_SDK";
  private static boolean disabled = false;

  public static void logInfo(String message) {
    if (!disabled) {
      Log.i(LOG_TAG, message);
    }
  }

  public static void logVerbose(String message) {
    if (!disabled) {
      Log.v(LOG_TAG, message);
    }
  }

  public static void logError(String message) {
    if (!disabled) {
      Log.e(LOG_TAG, message);
    }
  }

  public static void logWarn(String message) {
    if (!disabled) {
      Log.w(LOG_TAG, message);
    }
  }

  public static void logDebug(String message) {
    if (!disabled) {
      Log.d(LOG_TAG, message);
    }
  }
}
