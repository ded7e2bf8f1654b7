/*
 * Reads long values from the private "cache_history" preferences file, opening it lazily on first
 * use.
 */
package com.brivezo.net.cache.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储缓存相关数据
 *
 */
public class CachePreferences {

	private static final String prefsName = "cache_history";
	private static SharedPreferences preferences;
	public static void init(Context context) {
		if (context != null && preferences == null) {
			preferences = context
					.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 获取上次缓存某个数据的时间
	 */
	public static long getLastCacheTime(Context context, String key) {
		// Returns -1 for a null key or when nothing is stored under it. The first call needs a
		// non-null context, because init skips a null one and preferences would stay null.
		long time = -1;
		if (key != null) {
			init(context);
			time = preferences.getLong(key, -1);
		}
		return time;
	}
}
