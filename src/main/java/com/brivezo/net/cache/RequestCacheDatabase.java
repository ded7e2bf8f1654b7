/*
 * Process-wide singleton that shares one writable SQLite connection through a reference count and
 * passes cache reads, writes and resets to a RequestCacheHelper. initializeInstance must run
 * before getInstance, which otherwise throws IllegalStateException.
 */
package com.brivezo.net.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@code RequestCacheDatabase} class.
 *
 */
public class RequestCacheDatabase {

    private volatile static RequestCacheDatabase instance;
    private static RequestCacheHelper helper;

    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    static RequestCacheDatabase getInstance() {
        if (instance == null) {
            throw new IllegalStateException(RequestCacheDatabase.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    static void initializeInstance(Context context, int version){
        // volatile on instance plus the second check inside the lock mean only one instance and
        // helper are created even when threads race. Later calls with another context or version
        // are ignored.
        if (instance == null) {
            // 双重检查锁实现
            synchronized (RequestCacheDatabase.class) {
                if (instance == null) {
                    instance = new RequestCacheDatabase();
                    helper = new RequestCacheHelper(context, version);
                }
            }
        }
    }

    SQLiteDatabase acquireDatabase(){
        // The first acquirer opens the connection, and later ones get the same object. Each
        // acquire must be paired with one releaseDatabase, and the count reaching zero closes it:
        // two acquires then two releases close it once.
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

    void releaseDatabase(){
        if (openCount.decrementAndGet() == 0) {
            // Closing last using database (connection)
            database.close();
        }
    }

    public void insertCacheData(String md5, String data, long createTime){
        if(helper != null)
            helper.insertCacheData(md5, data, createTime);
    }

    public CacheData queryCacheData(String md5){
        return helper != null ? helper.queryCacheData(md5) : null;
    }

    public void reset(){
        if(helper != null)
            helper.reset();
    }

}
