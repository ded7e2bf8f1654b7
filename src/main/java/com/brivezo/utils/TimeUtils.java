/*
 * Turns a timestamp into relative display text by passing fixed Chinese labels and the arguments 0
 * and 1 to TimeUtil.formatTimeInterval.
 */
package com.brivezo.utils;

import com.brivezo.util.TimeUtil;

public final class TimeUtils {
    // 默认的提示文字
    private static final String[] timeLabels = { "", "秒前", "分钟前", "小时前", "", "M月d日",
            "yyyy-MM-dd" };

    /**
     * 格式化时间为UI显示文本
     * @param timestamp 时间
     * @return String 格式化的文字
     */
    public static String formatTimePatterner(long timestamp) {
        return TimeUtil.formatTimeInterval(timestamp, 0L, 1L, timeLabels);
    }

}
