/*
 * Measures elapsed times per message key and logs their running average. start records the current
 * time under the key. end does nothing without a matching start; otherwise it appends the elapsed
 * time, logs the mean of all intervals for that key and drops the start, so each start pairs with
 * one end. Both maps are static and shared by every caller.
 */
package com.brivezo.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Des: 监控时间间隔
 */
public final class MonitorUtil {
	private static final String TAG = "brivezo.util.MonitorUtil";
	private static final HashMap<String, Long> startTimes = new HashMap<String, Long>();
	private static final HashMap<String, List<Long>> intervals = new HashMap<String, List<Long>>();
	
	private MonitorUtil() {
		
	}
	
	public static MonitorUtil getInstance() {
		return SingltonHandler.INSTANCE;
	}
	
	static class SingltonHandler {
		private static final MonitorUtil INSTANCE = new MonitorUtil();

		private SingltonHandler() {
		}
	}
	
	public void start(String msg) {
		startTimes.put(msg, System.currentTimeMillis());
	}
	
	public void end(String msg) {
		Long start = startTimes.get(msg);
		if(start != null) {
			Long interval = System.currentTimeMillis() - start;
			if(!intervals.containsKey(msg)) {
				intervals.put(msg, new ArrayList<Long>());
			}
			List<Long> intervalList = intervals.get(msg);
			if(intervalList == null) {
				intervalList = new ArrayList<Long>();
			}
			intervalList.add(interval);
			long totalInterval = 0;
			for(Long l : intervalList) {
				totalInterval += l;
			}
			// Example: intervals of 100 and 150 ms log 250/2 = 125ms. Because the division is
			// integer, 100 and 151 also log 125.
			Log.i(TAG, msg + " average interval: " + totalInterval/intervalList.size() + "ms");
			startTimes.remove(msg);
		}
	}
	
	public static boolean isEnable() {
		// 默认不开启性能监控.
	    return false;
	}
	
}
