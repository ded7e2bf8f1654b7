/*
 * Stores cached JSON per URL key in one SQLite table. Each row holds main data, extra data, an
 * expiry time in milliseconds (update_time, the write time plus the cache duration), the duration
 * itself and a lock flag. Every public cache method synchronises on the same LOCK string, so reads
 * and writes from different threads run one at a time. keyExists remembers keys it has found in
 * existingKeys to skip later queries; reset and clearExpiredData empty that map. Schema version
 * changes are handled by dropping and recreating the table.
 */
package com.brivezo.net.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivezo.util.TextUtil;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * SQLite helper for cached JSON data.
 * 
 */
class CacheMangerHelper extends SQLiteOpenHelper{

	/** Class tag string. */
	private static final String TAG = "CacheSQLite";
	private static final String DB_NAME = "db_json";
	private static final String TABLE_NAME = "json_cache";
	private static final String LOCK = "db_lock";

	private static final String COLUMN_KEY = "key";
	private static final String COLUMN_UPDATE_TIME = "update_time";
	private static final String COLUMN_FORCE = "force";
	private static final String COLUMN_CACHE_TIME = "cache_time"; //缓存时长
	private static final String COLUMN_DATA = "data";
	private static final String COLUMN_EXTRA_DATA = "extra_data";

    /** Cache keys. */
	private Map<String, Boolean> existingKeys = new HashMap<>();
	
	public CacheMangerHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}
	
	/**
	 * Format SQL statement.
	 */
	private String buildUpdateSql(
			final String table, 
			final Map<String, String> values,
			final String where){
        // Produces UPDATE table SET k = 'v' pairs, with a comma after each pair but the last,
        // followed by WHERE and the given clause. For example, {force: "1"} with key = 'u' gives
        // UPDATE json_cache SET force = '1'  WHERE key = 'u'.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("UPDATE ");
        sqlBuilder.append(table);
        sqlBuilder.append(" SET ");

        Set<Map.Entry<String, String>> valueSet = values.entrySet();

        if (!valueSet.isEmpty()) {
            Iterator<Map.Entry<String, String>> entrySetIter = valueSet.iterator();

            while (entrySetIter.hasNext()) {
                Map.Entry<String, String> entry = entrySetIter.next();

                // 判断健值
                if (entrySetIter.hasNext()) {
                    sqlBuilder.append(entry.getKey() + " = '" + entry.getValue() + "'  ,");
                } else {
                    sqlBuilder.append(entry.getKey() + " = '" + entry.getValue() + "' ");
                }
            }
        }
        sqlBuilder.append(" WHERE " + where);

        return sqlBuilder.toString();
        }

	private void createTable(SQLiteDatabase db){
		Log.i(TAG, "exec create Table SQL");
		// key is the primary key, so there is at most one row per URL; the LONG columns get
		// SQLite's numeric affinity.
		final StringBuilder sqlBuilder =
				new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_NAME)
				.append("(")			
				.append(COLUMN_KEY).append(" TEXT NOT NULL PRIMARY KEY, ")
				.append(COLUMN_DATA).append(" TEXT, ")
				.append(COLUMN_EXTRA_DATA).append(" TEXT, ")
				.append(COLUMN_UPDATE_TIME).append(" LONG, ")	
				.append(COLUMN_CACHE_TIME).append(" LONG, ")
				.append(COLUMN_FORCE).append(" INTEGER")

				.append(")");
		db.execSQL(sqlBuilder.toString());
	}

	/**
	 * Test if url already exists, using query.
	 * 
	 * @return Key already exists return {@code true} or return {@code false}.
	 */
	private boolean keyExists(final String id){
		// Only positive results are remembered; a miss always queries the table, so a key inserted
		// later is still found.
		boolean result = existingKeys.containsKey(id);
		if (!result) {
			StringBuilder countSB = new StringBuilder();
			countSB.append("select * from ").append(TABLE_NAME)
					.append(" where ").append(COLUMN_KEY)
                    .append(" = ?");
			SQLiteDatabase db = getReadableDatabase();
			Cursor c = null;
			try {
				c = db.rawQuery(countSB.toString(), new String[]{id});
				// moveToFirst is true only when at least one row matched; an exception leaves
				// result false.
				if(c != null && c.moveToFirst()){
					result = true;
					existingKeys.put(id, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close(c);
			}
		}
		return result;
	}

	private void dropTable(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
	}

	protected final synchronized void close(SQLiteDatabase db){
		try {
			if (db != null && db.isOpen()) {
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "close db catched exception: " + e.getMessage());
		}
	}

	/**
	 * Returns true only when the close call succeeds; a null argument or a failing close gives
	 * false.
	 */
	protected final synchronized boolean close(Closeable closeable){
		if(closeable != null){
			try {
				closeable.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade database.");
		// Any version increase discards all cached rows, since the table is dropped and recreated
		// rather than migrated.
		dropTable(db);
		onCreate(db);
	}

	// ================================================================= //
	//
	//  CACHE METHODS
	//
	// ================================================================= //

	public void clearExpiredData(){
		synchronized(LOCK){
			try{
				// The map is cleared first so it cannot keep reporting keys whose rows this delete
				// removes.
				existingKeys.clear();
				SQLiteDatabase db = this.getWritableDatabase();
				// update_time holds the expiry, so this removes rows that expired more than 432000
				// seconds (five days) before now. An entry written with a one-hour cacheTime is
				// deleted about five days and one hour after its last data write.
				db.delete(TABLE_NAME, "update_time<?", new String[]{(System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(432000)) + ""});
			}catch(Exception e){
				Log.e(TAG, "clearExpiredCacheData catched exception: " + e.getMessage());
			}
		}

	}
	
	/**
	 * 查询缓存数据
	 * @param useStaleData    是否忽略过期时间(无网络时使用旧数据)
	 * @return    缓存数据, 被锁定或不存在时返回null
     */
	public String queryData(final String url,final boolean useStaleData){
		synchronized(LOCK){
			Cursor cursor = null;
			try {
				SQLiteDatabase db = getReadableDatabase();

				// With useStaleData the expiry is ignored. Otherwise the row must still satisfy
				// update_time > now; a row written with cacheTime 60000 is returned for one
				// minute.
				if(useStaleData){
					cursor = db.query(TABLE_NAME, null, COLUMN_KEY+"=?", new String[]{url}, null, null, null);
				} else {
					cursor = db.query(TABLE_NAME, null, COLUMN_KEY+"=? and "+COLUMN_UPDATE_TIME+">?", new String[]{url,System.currentTimeMillis()+""}, null, null, null);
				}
				if(cursor != null && cursor.moveToFirst()){
					int force = cursor.getInt(cursor.getColumnIndex(COLUMN_FORCE));
					Log.e("key_force", "" + force);
					//用户操作优先
					if(force == 1){
						return null;
					}
					// May itself be null when the row was created with extra data only.
					return cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
				}

			} catch (Exception e) {
				Log.e(TAG, "queryData " + e.getMessage());
			} finally {
				close(cursor);
			}
			return null;
		}
	}

	public String queryExtraData(final String url){
		synchronized(LOCK){
			Cursor cursor = null;
			try {
				SQLiteDatabase db = getReadableDatabase();
				// No expiry or lock check here, so extra data stays readable until the row is
				// deleted.
				cursor = db.query(TABLE_NAME, null, COLUMN_KEY+"=?", new String[]{url}, null, null, null);
				if(cursor != null && cursor.moveToFirst()){
					return cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA_DATA));
				}

			} catch (Exception e) {
				Log.e(TAG, "queryData " + e.getMessage());
			} finally {
				close(cursor);
			}
			return null;
		}
	}

	public void reset() {
		synchronized(LOCK){
			try{
				existingKeys.clear();
				SQLiteDatabase db = this.getWritableDatabase();
				db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
				dropTable(db);
				// onCreate recreates the empty table right away so later writes and queries find
				// it.
				onCreate(db);
			}catch(Exception e){
				Log.e(TAG, "reset catched exception: " + e.getMessage());
			}
		}

	}
	public void updateCacheData(final String url, final String data,String extraData,long cacheTime){
        synchronized(LOCK){
            try
            {
                // Nothing is written when both payloads are empty, so such a call neither creates
                // a row nor refreshes an expiry.
                if (TextUtil.isEmpty(data)&&TextUtil.isEmpty(extraData)) {
                    return;
                }
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(COLUMN_KEY,url);
                if(!TextUtil.isEmpty(data)){
                    values.put(COLUMN_DATA,data);
                    // The expiry moves forward only when new main data arrives; an extra-only
                    // update leaves it as it was.
                    values.put(COLUMN_UPDATE_TIME,System.currentTimeMillis()+cacheTime);
                }
                if(!TextUtil.isEmpty(extraData)){
                    values.put(COLUMN_EXTRA_DATA,extraData);
                }

                // Existing rows are updated in place, so columns not in values keep their old
                // contents: the lock flag, the cache duration and whichever payload was not
                // supplied.
                if(keyExists(url)){
                    Log.e(TAG, "update");
                    db.update(TABLE_NAME, values, "key=?", new String[]{url});
                }else{
                    // A new row always gets an expiry, even with extra data only. With cacheTime 0
                    // that expiry is now, so its data is already stale for online queries.
                    values.put(COLUMN_UPDATE_TIME,System.currentTimeMillis()+cacheTime);
                    values.put(COLUMN_FORCE,-1);   //默认不锁定
                    values.put(COLUMN_CACHE_TIME,cacheTime);

                    // CONFLICT_REPLACE turns the insert into an overwrite if a row with this key
                    // exists although keyExists returned false, as it does after a failed lookup.
                    db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    Log.e(TAG, "insert");
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
                Log.e(TAG, "updateCacheData catched exception: ");
            }
        }

	}

	/**
	 * Extra-only write with cacheTime 0; updateCacheData shows how that sets a new row's expiry.
	 */
	public void updateExtraData(final String url,String extraData){
		updateCacheData(url,null,extraData,0);
	}

	/**
	 * 锁住操作缓存数据
	 */
	public void updateForce(final String url,boolean isForce){
		synchronized(LOCK){
			try
			{
				SQLiteDatabase db = this.getWritableDatabase();
				// Missing rows are not created, so a lock set before the first write for a URL has
				// no effect.
				if(keyExists(url)){
					Map<String , String> values = new HashMap<>();
					values.put(COLUMN_FORCE, (isForce? 1:-1)+"");
					// The URL goes through sqlEscapeString, which wraps it in single quotes and
					// doubles any quote inside it.
					String sql = buildUpdateSql(TABLE_NAME, values, "key = " + DatabaseUtils.sqlEscapeString(url));
					db.execSQL(sql);
				}

			}
			catch(Exception e)
			{
				Log.e(TAG, "updateCacheData catched exception: " + e.getMessage());
			}
		}
	}

}
