/*
 * Measures elapsed time per key and logs a running average. start stores the current time for a
 * key; end computes the interval, appends it to that key's history and logs the mean of all
 * intervals recorded so far. Both calls do nothing unless setLoggable(true) was called, so
 * recording is off by default.
 */
package com.brivezo.util;

import android.support.annotation.NonNull;

import com.brivezo.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class MonitorUtil {

    private static final String TAG = "kkz.util.MonitorUtil";

    /** 性能监测数据按key存储，<key, startTime> */
    private static final WeakHashMap<String, Long> startTimes = new WeakHashMap<>();
    /** 性能监测数据按key存储，<key, intervals> */
    private static final WeakHashMap<String, List<Long>> intervalsByKey = new WeakHashMap<>();

    /** 是否输出log */
    private static boolean isLoggable = false;

    public static void setLoggable(boolean isLoggable) {
        MonitorUtil.isLoggable = isLoggable;
    }

    public static void start(@NonNull String monitorKey) {
        if (isLoggable) {
            startTimes.put(monitorKey, System.currentTimeMillis());
        }
    }

    public static void end(@NonNull String monitorKey) {
        if (isLoggable) {
            Long startTime = startTimes.get(monitorKey);
            // An end without a matching start, or a second end, finds no start time and is
            // ignored, because each measurement removes its start afterwards.
            if (startTime != null && startTime > 0) {
                Long interval = System.currentTimeMillis() - startTime;

                if (!intervalsByKey.containsKey(monitorKey)) {
                    intervalsByKey.put(monitorKey, new ArrayList<Long>());
                }

                List<Long> intervals = intervalsByKey.get(monitorKey);
                if (intervals == null) {
                    intervals = new ArrayList<>();
                }

                intervals.add(interval);
                Long avgInterval = 0l;
                for (Long interval_i : intervals) {
                    avgInterval += interval_i;
                }
                // Integer division: intervals of 10 and 15 ms log an average of 12 ms.
                avgInterval /= intervals.size();

                Log.i(TAG, monitorKey + " average interval: " + avgInterval + "ms");

                startTimes.remove(monitorKey);
            }
        }
    }

}
