/*
 * Static entry point over one CacheMangerHelper; init must run first to store the Application and
 * create the helper. After that, writes serialize objects to JSON with fastjson, and reads parse
 * the stored JSON back into a class or a list. Data reads pass the current network state, so while
 * offline, stored data is returned even after its expiry time. Extra data is read without any
 * expiry check, and the write methods ignore an empty key.
 */
package com.brivezo.net.cache.database;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.ParseUtil;

import java.util.List;

public class CacheManger {
	private static Application application;
	private static CacheMangerHelper helper;

	public static void init(Application app, int httpVersion) {
		application = app;
		// The helper is created once; later init calls replace the Application but keep the first
		// database version.
		if (helper == null) {
			helper = new CacheMangerHelper(application, httpVersion);
		}
	}

	public static void update(String key, Object data, Object extra,
							  long cacheTime) {
		if (!TextUtils.isEmpty(key)) {
			String cacheData = null;
			String extraData = null;
			if (data != null) {
				cacheData = JSON.toJSONString(data);
			}
			if (extra != null) {
				extraData = JSON.toJSONString(extra);
			}
			// A null data or extra stays null and is left out of the row, so passing only one of
			// them keeps the other stored value of an existing key.
			helper.updateCacheData(key, cacheData, extraData, cacheTime);
		}
	}

	public static void updateForce(String key, boolean force) {
		if (!TextUtils.isEmpty(key)) {
			helper.updateForce(key, force);
		}
	}

    public static void update(String key, Object data, long cacheTime) {
        if (!TextUtils.isEmpty(key)) {
            update(key, data, null, cacheTime);
        }
    }

	public static void updateExtra(String key, Object extra) {
		if (!TextUtils.isEmpty(key)) {
			// Cache time 0 matters only when this inserts a new row, whose expiry then becomes the
			// current time.
			update(key, null, extra, 0);
		}
	}

    public static <T> T query(String key, Class<T> clazz) {
        String cache = helper.queryData(key, !isNetworkAvailable());
        if (!TextUtils.isEmpty(cache)) {
            return ParseUtil.parseObject(cache, clazz);
        }
        return null;
    }

    public static String query(String key) {
        return helper.queryData(key, !isNetworkAvailable());
    }

    public static <T> T queryExtra(String key, Class<T> clazz) {

        String cache = helper.queryExtraData(key);
        if (!TextUtils.isEmpty(cache)) {
            return ParseUtil.parseObject(cache, clazz);
        }
        return null;
    }

    public static <T> List<T> queryListExtra(String key, Class<T> clazz) {
        String cache = helper.queryExtraData(key);
        if (!TextUtils.isEmpty(cache)) {
            return ParseUtil.parseArray(cache, clazz);
        }
        return null;
    }

    public static <T> List<T> queryList(String key, Class<T> clazz) {
        String cache = helper.queryData(key, !isNetworkAvailable());
        if (!TextUtils.isEmpty(cache)) {
            return ParseUtil.parseArray(cache, clazz);
        }
        return null;
    }

    public static void cleanExpiredData() {
        helper.clearExpiredData();
    }

	public static void deleteAll() {
		helper.reset();
	}

	private static boolean isNetworkAvailable() {
		return NetworkManager.isAvailable(application);
	}
}
