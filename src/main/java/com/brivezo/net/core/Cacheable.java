package com.brivezo.net.core;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * 支持缓存接口。
 *
 */

public interface Cacheable {
    /**
     * These three are the only modes defined for setCacheMode. Each is a distinct int.
     */
    int LOAD_CACHE_NORMAL = 0;//读取缓存正常，如果有缓存则读取，否则读取网络
    int LOAD_CACHE_IGNORE_VALIDITY = 1;//忽略缓存有效期
    int LOAD_NO_CACHE = 2;//不读取缓存

    /**
     * 设置缓存策略。
     * LOAD_CACHE_NORMAL      - 当有缓存时使用缓存，否则读取网络数据。
     * LOAD_CACHE_IGNORE_VALIDITY - 忽略缓存是否有效，直接使用缓存。
     * LOAD_NO_CACHE     - 不使用缓存，直接读取网络数据。
     */
    Cacheable setCacheMode(int cacheMode);

    /**
     * 设置缓存有效期
     * @param cacheValidity 缓存有效期
     */
    Cacheable setCacheValidity(long cacheValidity);

    /**
     * 设置缓存有效期
     * @param validTime 有效时间
     * @param timeUnit  有效时间单位
     */
    Cacheable setCacheValidity(long validTime, @NonNull TimeUnit timeUnit);
}
