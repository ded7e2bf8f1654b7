/*
 * Holds only shared constants for passing data into started activities and reading it back as
 * results.
 */
package com.brivezo.app;

/**
 * ActivityController.java
 *
 * 活动控制
 */
public final class ActivityController {

    // 获取数据流标识
    public static final String EXTRA_START_ACTIVITY_FOR_RESULT = "com.brivezo.android.start_activity_for_result";

    // 数据流
    public static final String EXTRA_START_ACTIVITY_DATA = "com.brivezo.android.start_activity_data";
    /**
     * A shared request code, so that a returned result can be matched to its request.
     */
    public static final int REQUEST_CODE = 100;
    public static final String EXTRA_RESULT_DATA = "com.brivezo.android.activity_result";
}
