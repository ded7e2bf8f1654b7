/*
 * Implements RequestCache on the RequestCacheDatabase singleton, which must be initialised first
 * or each call throws IllegalStateException. The module argument and the time passed to
 * getCacheData are ignored, so entries are addressed by key alone.
 */
package com.brivezo.net.cache.database;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivezo.net.cache.CacheData;
import com.brivezo.net.cache.RequestCache;

public class RequestDatabaseCache extends RequestCache {

    @Override
    public void saveCache(@NonNull Context context, String module, String key, String data, long cacheTime) {
        RequestCacheDatabase.getInstance().insertCacheData(key, data, cacheTime);
    }

    @Override
    public CacheData getCacheData(@NonNull Context context, @NonNull String module, @NonNull String key, long time) {
        return RequestCacheDatabase.getInstance().queryCacheData(key);
    }

    @Override
    public long cacheSize(@NonNull Context context) {
        return RequestCacheDatabase.getInstance().cacheSize(context);
    }

    @Override
    public void clear(@NonNull Context context) {
        RequestCacheDatabase.getInstance().reset();
    }
}
