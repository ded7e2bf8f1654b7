/*
 * Stores server JSON responses in one SQLite table keyed by request URL, with each row holding the
 * data text and an expiry time. Writes, reads and reset all run under one shared lock. Each takes
 * the database from RequestCacheDatabase and releases it in finally, so every acquire is balanced
 * even when the SQL throws. Errors are logged, not thrown: a failed insert is lost and a failed
 * query returns null, the same as a missing row. Schema upgrades discard every cached row by
 * dropping and recreating the table.
 */
package com.brivezo.net.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivezo.log.Log;
import com.brivezo.util.Utility;

/**
 * URL请求缓存管理
 *
 */
public class RequestCacheHelper extends SQLiteOpenHelper {

	public static final String NO_RECORD = "no_record";
	
	private static final String TAG = "cache.RequestCacheHelper";
	
	/** 数据库名称 */
	private static final String DB_NAME = "db_json";
	/** 表名称 */
	private static final String TABLE_NAME = "json_cache";
	/** 同步锁 */
	private static final String LOCK = "db_lock";
	/** 字段url_key, 缓存的Key */
	private static final String COLUMN_URL_KEY="url_key";
	/** 字段Data, 缓存的数据 */
	private static final String COLUMN_DATA = "data";
	/** 字段expire_time, 缓存过期的时间 */
	private static final String COLUMN_EXPIRE_TIME = "expire_time";

	/**
	 * Uses the fixed database name and the default cursor factory; a change in version triggers
	 * onUpgrade, which clears the cache.
	 */
	public RequestCacheHelper(Context context, int version) {
        this(context, DB_NAME, null, version);
    }

    public RequestCacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    /**
     * 创建json_cache表
     * 
     * @param sqite
     *            SQLiteDatabase对象
     */
	private void createTable(SQLiteDatabase sqite) {
		Log.i(TAG, "exec create Table SQL");

		// url_key is the primary key, so at most one row exists per URL; queryCacheData does not
		// filter on expire_time, so expired rows are still returned.
		String sql = "CREATE TABLE IF NOT EXISTS json_cache(" 
				+ COLUMN_URL_KEY + " TEXT NOT NULL PRIMARY KEY, " 
				+ COLUMN_DATA + " TEXT, "
				+ COLUMN_EXPIRE_TIME	+ " INTEGER" 
				+ ")";

		sqite.execSQL(sql);
	}
	
	/** 删除表sql */
	private void dropTable(SQLiteDatabase sqite) {
		sqite.execSQL("DROP TABLE IF EXISTS json_cache");
	}

	/**
	 * 将URL对应的JSON数据保存到缓存
	 * 相同的URL缓存时会覆盖之前的缓存
	 * @param key 客户端请求的URL
	 * @param data Server返回的JSON数据
	 * @param expiredTime 缓存过期时间
	 */
	public void insertCacheData(String key, String data, long expiredTime) {

		// The lock is a static string constant, so all instances of this helper serialize on the
		// same monitor for the whole acquire-write-release sequence.
		synchronized (LOCK) {
			try {
				SQLiteDatabase sqlite = RequestCacheDatabase.getInstance().acquireDatabase();

				ContentValues values = new ContentValues();
				values.put(COLUMN_URL_KEY, key);
				values.put(COLUMN_DATA, data);
				values.put(COLUMN_EXPIRE_TIME, expiredTime);

				// CONFLICT_REPLACE removes any existing row with the same url_key before
				// inserting, so caching one URL twice keeps only the latest data and expiry.
				sqlite.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				Log.e(TAG, "insertCacheData catched exception: " + e.getMessage());
			}
			finally {
				// Runs even if acquireDatabase itself threw, so release is called once per call
				// whatever the outcome.
				RequestCacheDatabase.getInstance().releaseDatabase();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade database.");

		//直接删除重建
		dropTable(db);
		// Recreates the empty table after the drop, so every version change loses all cached
		// entries.
		onCreate(db);
	}
	
	/** 
	 * 查询缓存中存在的
	 * @param key 数据对应的Url
	 */
	public CacheData queryCacheData(String key) {
		synchronized (LOCK) {
			Cursor c = null;
			try {
				SQLiteDatabase sqlite = RequestCacheDatabase.getInstance().acquireDatabase();

				String selection = COLUMN_URL_KEY + "=?";
				String[] selectionArgs = new String[] { key };
				String[] columns = new String[] { COLUMN_DATA, COLUMN_EXPIRE_TIME };
				// The key is bound as a selection argument rather than concatenated into the SQL,
				// so URLs containing quotes need no escaping.
				c = sqlite.query(TABLE_NAME, columns, selection, selectionArgs,
						null, null, null);

				// Only the first row is read; the primary key allows at most one. Indexes 0 and 1
				// follow the order of the columns array.
				if (c != null && c.moveToFirst()) {
					CacheData data = new CacheData();
					data.key = key;
					data.data = c.getString(0);
					data.expiredTime = c.getLong(1);
					// The finally block still closes the cursor and releases the database after
					// this return.
					return data;
				}
			}
			catch(Exception e) {
				Log.e(TAG, "queryCacheData catched exception: " + e.getMessage());
			}
			finally {
				Utility.close(c);
				RequestCacheDatabase.getInstance().releaseDatabase();
			}
		}
		
		// Reached both when no row matches and when the query threw, so null does not tell the two
		// apart.
		return null;
	}
	
	/**
	 * 重置数据库，删除所有记录
	 */
	public void reset() {
		synchronized (LOCK) {
			try {
				SQLiteDatabase sqlite = RequestCacheDatabase.getInstance().acquireDatabase();

				sqlite.execSQL("DROP TABLE IF EXISTS json_cache");
				dropTable(sqlite);
				
				// Recreating the table empties the cache without deleting the database file.
				onCreate(sqlite);
			}
			catch(Exception e) {
				Log.e(TAG, "reset catched exception: " + e.getMessage());
			}
			finally {
				RequestCacheDatabase.getInstance().releaseDatabase();
			}
		}
	}
}
