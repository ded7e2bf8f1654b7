/*
 * Process-wide singleton, created by init, that owns a RequestCacheHelper and shares one writable
 * SQLiteDatabase among callers through a reference count. Each openDatabase must be paired with a
 * closeDatabase. The handle is opened when the count goes from 0 to 1 and closed when it returns
 * to 0.
 */
package com.brivezo.net.cache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivezo.net.cache.CacheData;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库单例
 *
 */
public class RequestCacheDatabase {

	private static volatile RequestCacheDatabase instance;
	private SQLiteDatabase database;
	private AtomicInteger openCount = new AtomicInteger();
	private static RequestCacheHelper helper;

	public static void init(Context context, int version) {
		if (instance == null) {
			synchronized (RequestCacheDatabase.class) {
				if (instance == null) {
					instance = new RequestCacheDatabase();
					helper = new RequestCacheHelper(context, version);
				}
			}
		}
	}

	/**
	 * Throws until init has run; every access through RequestCacheHelper and RequestDatabaseCache
	 * depends on this.
	 */
	static RequestCacheDatabase getInstance() {
		if (instance == null) {
			throw new IllegalStateException(RequestCacheDatabase.class.getSimpleName() + " is not initialized, " +
					"call initializeInstance(..) method first.");
		}
		return instance;
	}

	SQLiteDatabase openDatabase() {
		if(openCount.incrementAndGet() == 1) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	void closeDatabase() {
		// Closing while another caller still holds the handle only lowers the count, so that
		// caller keeps an open database.
		if (openCount.decrementAndGet() == 0) {
			database.close();
		}
	}

	public void insertCacheData(String key, String data, long expireTime) {
		if (helper != null) {
			helper.insertData(key, data, expireTime);
		}
	}

	public CacheData queryCacheData(String key) {
		return helper != null ? helper.queryData(key) : null;
	}

	public void reset() {
		if (helper != null) {
			helper.clearData();
		}
	}

	long cacheSize(Context context) {
		return helper != null ? helper.getDbSize(context) : 0L;
	}

}
