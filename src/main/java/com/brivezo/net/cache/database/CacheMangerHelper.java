/*
 * Keeps JSON strings in one SQLite table keyed by text. Each row holds data, extra data, an expiry
 * timestamp stored in update_time, the cache time and a force flag. Reads and writes run under one
 * lock on the lockName string, and an in-memory map of keys already found lets updates choose
 * between UPDATE and INSERT. Data reads return nothing for an expired row unless offline, and
 * nothing while force is 1. The file name db_json and table name json_cache are also used by
 * RequestCacheHelper, with a different column set.
 */
package com.brivezo.net.cache.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class CacheMangerHelper extends SQLiteOpenHelper {

	private static final String tag = "CacheSQLite";

	private final static String dbName = "db_json";
	private final static String tableName = "json_cache";
	private final static String lockName = "db_lock";
	private final static String keyColumn = "key";
	private final static String dataColumn = "data";
	private final static String extraDataColumn = "extra_data";
	private final static String updateTimeColumn = "update_time";
	private final static String cacheTimeColumn = "cache_time";
	private final static String forceColumn = "force";

	/**
	 * Holds only keys known to exist, so a miss is checked against the table again;
	 * clearExpiredData and reset empty it because rows may be gone.
	 */
	private Map<String, Boolean> cachedKeys = new HashMap<String, Boolean>();

	public CacheMangerHelper(Context context, int version) {
		super(context, dbName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	private void createTable(SQLiteDatabase db) {
		Log.i(tag, "exec create Table SQL");
		StringBuilder createTableBuilder = new StringBuilder();
		createTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(")
				.append(keyColumn).append(" TEXT NOT NULL PRIMARY KEY, ")
				.append(dataColumn).append(" TEXT, ")
				.append(extraDataColumn).append(" TEXT, ")
				.append(updateTimeColumn).append(" LONG, ")
				.append(cacheTimeColumn).append(" LONG, ")
				.append(forceColumn).append(" INTEGER").append(")");
		db.execSQL(createTableBuilder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(tag, "onUpgrade database.");
		dropTable(db);
		onCreate(db);
	}

	private void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	/**
	 * 判断缓存中是否存在这个key
	 */
	private boolean hasCacheKey(String key) {
		boolean hasKey = false;
		if (cachedKeys.containsKey(key)) {
			hasKey = true;
		} else {
			StringBuilder checkKeySql = new StringBuilder();
			checkKeySql.append("select * ").append(" from ").append(tableName)
					.append(" where ").append(keyColumn).append(" = ")
					.append("?");
			SQLiteDatabase db = getReadableDatabase();
			try {
				Cursor cursor = db.rawQuery(checkKeySql.toString(), new String[]{key});
				// A found row is remembered; an absent key is not, so it is queried again next
				// time. An exception counts as absent.
				if (cursor != null && cursor.moveToFirst()) {
					hasKey = true;
					cachedKeys.put(key, true);
				}
				close(cursor);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hasKey;
	}

	/**
	 * 把附加数据写入缓存
	 */
	public void updateExtraData(String key, String extraData) {
		updateCacheData(key, null, extraData, 0);
	}

	public void updateCacheData(String key, String data, String extraData,
								long cacheTime) {
		synchronized (lockName) {
			try {
				if (!TextUtils.isEmpty(data) || !TextUtils.isEmpty(extraData)) {
					SQLiteDatabase db = getWritableDatabase();
					ContentValues contentValues = new ContentValues();
					contentValues.put(keyColumn, key);
					// update_time holds the expiry moment: for cacheTime 60000 at time T it is T +
					// 60000, and an online queryData returns the row only while the current time
					// is before that.
					if (!TextUtils.isEmpty(data)) {
						contentValues.put(dataColumn, data);
						contentValues.put(updateTimeColumn,
								System.currentTimeMillis() + cacheTime);
					}
					if (!TextUtils.isEmpty(extraData)) {
						contentValues.put(extraDataColumn, extraData);
					}
					// On an existing row only the given columns change: update_time moves only
					// with new data, while cache_time and force keep their stored values.
					if (hasCacheKey(key)) {
						Log.e(tag, "update");
						db.update(tableName, contentValues, keyColumn + "=?",
								new String[]{key});
					} else {
						// A new row always gets an expiry and force -1. For an extra-only write,
						// the cacheTime of 0 makes that expiry the current time, so the row
						// already counts as expired for online data reads.
						contentValues.put(updateTimeColumn,
								System.currentTimeMillis() + cacheTime);
						contentValues.put(forceColumn, -1);
						contentValues.put(cacheTimeColumn, cacheTime);
						// REPLACE turns an insert on a key that is already present into a full row
						// replacement instead of a constraint error.
						db.insertWithOnConflict(tableName, null, contentValues,
								SQLiteDatabase.CONFLICT_REPLACE);
						Log.e(tag, "insert");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(tag, "updateCacheData catched exception: ");
			}
		}
	}

	/**
	 * Joins each entry as col = 'value' with the value quoted inline and commas between entries,
	 * then appends condition verbatim. For {force:"1"} and "key = ?" it yields UPDATE json_cache
	 * SET force = '1'  WHERE key = ?, and execSQL binds the ?.
	 */
	private String buildUpdateSql(String table, Map<String, String> map, String condition) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ").append(table).append(" SET ");
		Set<Map.Entry<String, String>> set = map.entrySet();
		if (!set.isEmpty()) {
			Iterator<Map.Entry<String, String>> iterator = set.iterator();
			while (iterator.hasNext()) {

				Map.Entry<String, String> entry = iterator.next();
				if (iterator.hasNext()) {
					sql.append(entry.getKey()).append(" = ").append("'" + entry.getValue() + "'  ,");
				} else {
					sql.append(entry.getKey()).append(" = ").append("'" + entry.getValue() + "' ");
				}

			}
		}
		sql.append(" WHERE ").append(condition);
		return sql.toString();
	}

	public void updateForce(String key, boolean force) {
		synchronized (lockName) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				// Only a row already present gets the flag; for an unknown key nothing is stored.
				if (hasCacheKey(key)) {
					Map<String, String> updateMap = new HashMap<>();
					// 1 makes queryData hide the data; -1 matches the value given on insert.
					updateMap.put(forceColumn, (force ? 1 : -1) + "");
					db.execSQL(buildUpdateSql(tableName, updateMap, keyColumn + " = ?"), new Object[]{key});
				}
			} catch (Exception e) {
				Log.e(tag, "updateCacheData catched exception: " + e.getMessage());
			}
		}
	}

	/**
	 * 删除过期时间早于5天前的缓存数据
	 */
	public void clearExpiredData() {
		synchronized (lockName) {
			try {
				cachedKeys.clear();
				SQLiteDatabase db = getWritableDatabase();
				// 432000 seconds is 5 * 24 * 3600, so rows whose expiry passed more than five days
				// ago are deleted. Rows that expired more recently stay for offline reads.
				int fiveDays = 432000; // 5天
				db.delete(
						tableName,
						updateTimeColumn + "<?",
						new String[]{System.currentTimeMillis()
								- TimeUnit.SECONDS.toMillis(fiveDays) + ""});
			} catch (Exception e) {
				Log.e(tag, "clearExpiredCacheData catched exception: "
						+ e.getMessage());
			}
		}
	}

	// 清除所有缓存数据
	public void reset() {
		synchronized (lockName) {
			try {
				// Known keys are forgotten before the table is rebuilt, so later updates insert
				// rows instead of updating rows that are gone.
				cachedKeys.clear();
				SQLiteDatabase db = getWritableDatabase();
				db.execSQL("DROP TABLE IF EXISTS " + tableName);
				dropTable(db);
				onCreate(db);
			} catch (Exception e) {
				Log.e(tag, "reset catched exception: " + e.getMessage());
			}
		}
	}

	/**
	 * 读取缓存数据，离线时忽略过期时间
	 */
	public String queryData(String key, boolean offLine) {
		synchronized (lockName) {
			try {
				String cacheData = null;
				SQLiteDatabase db = getReadableDatabase();
				Cursor cursor;
				// Offline, the time condition is dropped, so an expired row still answers.
				if (offLine) {
					cursor = db.query(tableName, null, keyColumn + "=?",
							new String[]{key}, null, null, null);
				} else {
					cursor = db.query(tableName, null, keyColumn + "=? and "
									+ updateTimeColumn + ">?",
							new String[]{key, System.currentTimeMillis() + ""},
							null, null, null);
				}
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int _force = cursor.getInt(cursor
								.getColumnIndex(forceColumn));
						Log.e("key_force", _force + "");
						// Only a force value of exactly 1 suppresses the data.
						boolean force = _force == 1 ? true : false;
						if (!force) {
							cacheData = cursor.getString(cursor
									.getColumnIndex(dataColumn));
						}
					}
				}
				close(cursor);
				return cacheData;
			} catch (Exception e) {
				Log.e(tag, "queryData " + e.getMessage());
				return null;
			}
		}
	}

	public String queryExtraData(String key) {
		synchronized (lockName) {
			try {
				String extraData = null;
				SQLiteDatabase db = getReadableDatabase();
				// Reads the row whatever its expiry, the network state or force.
				Cursor cursor = db.query(tableName, null, keyColumn + "=?",
						new String[]{key}, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						extraData = cursor.getString(cursor
								.getColumnIndex(extraDataColumn));
					}
				}
				close(cursor);
				return extraData;
			} catch (Exception e) {
				Log.e(tag, "queryData " + e.getMessage());
				return null;
			}
		}
	}
	protected final synchronized void close(SQLiteDatabase database) {
		try {
			if ((database != null) && (database.isOpen()))
				database.close();
		} catch (Exception e) {
			Log.e(tag, "close db catched exception: " + e.getMessage());
		}
	}
	/**
	 * Returns true only when a non-null Closeable closed without error; each query passes its
	 * cursor here.
	 */
	protected final synchronized boolean close(Closeable closeable) {
		boolean result = false;
		if (closeable == null)
			return result;
		try {
			closeable.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
}
