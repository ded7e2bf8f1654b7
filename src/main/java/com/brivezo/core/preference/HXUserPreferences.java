/*
 * Persists HXUser records as one JSON string in private SharedPreferences and mirrors them in a
 * static map keyed by user id. The first public call opens the preferences and loads the stored
 * list into that map. saveUsers replaces the list and stamps the query time. updateUsers appends
 * without changing the time, and isCacheExpire checks that time against a five-minute window.
 */
package com.brivezo.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.brivezo.model.user.HXUser;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信用户缓存
 */
public final class HXUserPreferences {

	private static final String PREF_NAME = "pref_hx_users";

	private static final String KEY_USERS = "key_hx_users";

	private static final String KEY_QUERY_TIME = "key_query_time";

	private static SharedPreferences preferences;

	/**
	 * 5 × 60 × 1000 = 300000 ms.
	 */
	private static final long CACHE_EXPIRE_MILLIS = 5L * 60 * 1000;//缓存有效300秒

	//以userId为key,cache HXUser
	public static Map<String, HXUser> cacheData = new HashMap<String, HXUser>();

	private static void ensureInitialized(@NonNull Context context) {
		if (preferences == null) {
			// preferences is assigned before getUsers runs because getUsers calls back into this
			// method; the non-null check then ends that recursion.
			preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

			List<HXUser> users = getUsers(context);
			if (!CollectionUtil.isEmpty(users)) {
				// Null entries are skipped, and a later user with the same id replaces an earlier
				// one.
				for (HXUser user : users) {
					if (user != null) {
						cacheData.put(user.getUserId(), user);
					}
				}
			}
		}
	}

	public static List<HXUser> getUsers(@NonNull Context context) {
		ensureInitialized(context);
		String data = preferences.getString(KEY_USERS, "[]");
		return ParseUtil.parseArray(data, HXUser.class);
	}

	public static boolean isCacheExpire(@NonNull Context context) {
		ensureInitialized(context);
		long oldTime = preferences.getLong(KEY_QUERY_TIME, 0L);
		// If nothing was ever saved, the time reads as 0 and the cache counts as expired. Example:
		// saved at T and checked at T+300001 ms is expired; checked at T+300000 ms is not.
		return (System.currentTimeMillis() - oldTime) > CACHE_EXPIRE_MILLIS;
	}

	public static void saveUsers(@NonNull Context context, @Nullable final List<HXUser> users) {
		if (CollectionUtil.isEmpty(users)) {
			return;
		}
		ensureInitialized(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(KEY_QUERY_TIME, System.currentTimeMillis());
		editor.putString(KEY_USERS, JSON.toJSONString(users));
		editor.apply();

		cacheUsers(users);
	}

	public static void updateUsers(@NonNull Context context, @Nullable List<HXUser> users) {
		if (CollectionUtil.isEmpty(users)) {
			return;
		}
		ensureInitialized(context);

		List<HXUser> newUsers = new ArrayList<>();

		// Stored users come first and the new ones follow, with no check for repeated ids, so in
		// cacheData the newer entry for an id wins.
		List<HXUser> oldUsers = getUsers(context);
		if (!CollectionUtil.isEmpty(oldUsers)) {
			newUsers.addAll(oldUsers);
		}

		newUsers.addAll(users);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_USERS, JSON.toJSONString(newUsers));
		editor.apply();

		cacheUsers(newUsers);
	}

	public static void cleanCache(@NonNull Context context) {
		ensureInitialized(context);
		preferences.edit().clear().apply();
	}

	private static void cacheUsers(List<HXUser> users){
		if(!CollectionUtil.isEmpty(users)){
			for(HXUser user : users){
				if(user != null){
					cacheData.put(user.getUserId(), user);
				}
			}
		}
	}
}
