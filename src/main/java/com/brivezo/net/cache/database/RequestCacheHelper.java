/*
 * Stores one JSON string per key in a SQLite table together with an absolute expiry time, and
 * reads it back as CacheData. Each operation borrows the shared database from RequestCacheDatabase
 * and returns it in a finally block, so the open count stays balanced even when the SQL fails.
 * Exceptions are printed and swallowed, and a failed read returns null. A version upgrade drops
 * and recreates the table.
 */
package com.brivezo.net.cache.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivezo.log.Log;
import com.brivezo.net.cache.CacheData;

import java.io.File;

public class RequestCacheHelper extends SQLiteOpenHelper {

    private static final String tag = "cache.RequestCacheHelper";
    private static final String dbName = "db_json";
    private static final String tableName = "json_cache";
    private static final String urlKeyColumn = "url_key";
    private static final String dataColumn = "data";
    private static final String expireTimeColumn = "expire_time";

    public RequestCacheHelper(Context context, int version) {
        // Uses the fixed file name db_json and the default cursor factory.
        this(context, dbName, null, version);
    }

    public RequestCacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        Log.i(tag, "exec create Table SQL");
        StringBuilder createTableBuilder = new StringBuilder();
        createTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(")
                .append(urlKeyColumn).append(" TEXT NOT NULL PRIMARY KEY, ")
                .append(dataColumn).append(" TEXT, ")
                .append(expireTimeColumn).append(" INTEGER").append(")");
        db.execSQL(createTableBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(tag, "onUpgrade database.");
        dropTable(db);
        // Every cached row is lost on upgrade, since the table is rebuilt empty.
        onCreate(db);
    }

    private void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    void insertData(String key, String data, long expireTime) {
        // Locking on the class serializes insert, query and clear against each other while they
        // share the singleton's handle.
        synchronized (RequestCacheHelper.class) {
            try {
                SQLiteDatabase database = RequestCacheDatabase.getInstance().openDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(urlKeyColumn, key);
                contentValues.put(dataColumn, data);
                // The stored value is absolute: expireTime 300000 at time T stores T + 300000.
                contentValues.put(expireTimeColumn, System.currentTimeMillis() + expireTime);
                // REPLACE overwrites an existing row for the same key, so the latest write wins.
                database.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                RequestCacheDatabase.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Returns the row as stored without checking its expiry, which leaves that comparison to the
     * caller; a missing key gives null.
     */
    CacheData queryData(String url) {
        synchronized (RequestCacheHelper.class) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database = RequestCacheDatabase.getInstance().openDatabase();
                cursor = database.query(tableName, new String[]{dataColumn, expireTimeColumn},
                        urlKeyColumn + "=?", new String[]{url}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    CacheData cacheData = new CacheData();
                    cacheData.key = url;
                    // Indexes 0 and 1 follow the projection order: data, then expire_time.
                    cacheData.data = cursor.getString(0);
                    cacheData.expiredTime = cursor.getLong(1);
                    return cacheData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                RequestCacheDatabase.getInstance().closeDatabase();
            }
            return null;
        }
    }

    void clearData() {
        synchronized (RequestCacheHelper.class) {
            try {
                SQLiteDatabase database = RequestCacheDatabase.getInstance().openDatabase();
                // The table is dropped and recreated on the borrowed handle, which leaves an empty
                // table rather than none.
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
                dropTable(database);
                onCreate(database);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                RequestCacheDatabase.getInstance().closeDatabase();
            }
        }
    }

    long getDbSize(Context context) {
        // Measures only the main database file, in bytes, and gives 0 when that file has not been
        // created yet.
        File file = context.getDatabasePath(dbName);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }
}
