/*
 * Reads per-key timestamps from a private SharedPreferences file named cache_history, which is
 * opened lazily once and shared by all callers through a static field.
 */
package com.brivezo.net.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A {@code CachePreferences} class.
 * 
 */
public class CachePreferences {

	/** 请求记录文件名称. */
	private static final String PREFS_NAME = "cache_history";
	
	/** Shared preferences. */
	private static SharedPreferences preferences;

	public static long getLastCacheTime(Context context, String key){
		// Returns -1 for a null key or a key never stored; the first call needs a non-null
		// context, or preferences stays null.
		long time = -1;
		if (key != null) {
			init(context);
			time = preferences.getLong(key, -1);
		}
		return time;
	}

    /**
     * Initialize shared preferences.
     *
     * @param context 调用者环境上下文, 例如 Activity或Application.
     */
    public static void init(Context context) {
        // Only the first call with a non-null context opens the file; later contexts are ignored.
        if (context != null && preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }
}
