package com.brivezo.net.cache;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * This is the storage contract for request caching. Context is passed on every call so
 * implementations need not hold one. An implementation may ignore `module` and `time`, as
 * RequestDatabaseCache does.
 */
public abstract class RequestCache {

    /**
     * 将数据写入缓存
     *
     * @param module    模块
     * @param key       缓存key
     * @param data      需要缓存的数据
     * @param cacheTime 缓存时长
     */

    public abstract void saveCache(@NonNull Context context, String module, String key, String data,
                                   long cacheTime);

    /**
     * 读取缓存
     *
     * @param module 模块
     * @param key    key
     * @param time   上次缓存过期时间
     * @return 缓存数据
     */
    public abstract CacheData getCacheData(@NonNull Context context, @NonNull String module, @NonNull String key,
                               long time);

    /**
     * 缓存占用的容量
     */
    public abstract long cacheSize(@NonNull Context context);

    /**
     * 清除所有缓存数据
     * @param context 上下文
     */
    public abstract void clear(@NonNull Context context);
}
