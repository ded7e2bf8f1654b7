/*
 * Logs the heap limit, current heap size and used heap, each converted to megabytes with two
 * decimals, through the app's Log at info level.
 */
package com.brivezo.util;

import com.brivezo.log.Log;

import java.text.DecimalFormat;

/**
 * 控制台内存占用日志打印
 */
public final class MemoryMonitor {
    private static final String TAG = "kkz.util.MemoryMonitor";

    private static final DecimalFormat FORMAT = new DecimalFormat("0.00");

    private static final double BYTES_PER_MB = 1024f * 1024f;

    public static void logMemory() {
        Runtime info = Runtime.getRuntime();
        String max = FORMAT.format(info.maxMemory() / BYTES_PER_MB);
        long totalMemory = info.totalMemory();
        long freeMemory = info.freeMemory();
        String total = FORMAT.format(totalMemory / BYTES_PER_MB);
        // Used heap is total minus free; for example 64 MB total with 16 MB free logs allocated:
        // 48.00.
        String allocated = FORMAT.format((totalMemory - freeMemory) / BYTES_PER_MB);
        String memory = "max: " + max + ", total: " + total + ", allocated: " + allocated;
        Log.i(TAG, memory);
    }
}
