/*
 * Shared string constants. LOG_FILE_NAME is also the SharedPreferences file name in PrefsStore,
 * and DT_KEY and AT_KEY are the preference keys it uses.
 */
package com.rendazo.location.util;

public interface LocationConstants {
    String APP_KEY = "com.rendazo.location.APP_KEY";
    String APP_ID = "com.rendazo.location.APP_ID";
    String LOG_FILE_NAME = "rendazo_location.log";

    String START_TASK_ACTION = "com.rendazo.location.sdk.startTask";
    String RESTART_ACTION = "com.rendazo.location.sdk.restart";

    String DT_KEY = "dt";
    String AT_KEY = "at";

}
