/*
 * Holds the settings for the request disk cache: a version number, an enable flag and a directory
 * path. Values are set through the nested Builder, which starts at version 1 with caching enabled
 * and no directory. RequestCacheManager returns createDefault() when no configuration was
 * registered, and RequestDiskCache reads the fields on each cache lookup.
 */
package com.brivezo.net.cache;

import android.support.annotation.NonNull;

/**
 * 缓存配置器
 *
 */

public class CacheConfiguration {
    private static final int DEFAULT_VERSION = 1;
    private static final boolean DEFAULT_CACHE_ENABLE = true;

    //缓存版本号（版本号改变，缓存立即失效）
    public final int version;
    // 是否允许缓存
    public final boolean cacheEnable;
    // 磁盘缓存路径
    public String cacheDir;

    /**
     * Fields are copied without checks; the directory is validated later, each time
     * RequestDiskCache.getCacheDirectory reads it.
     */
    private CacheConfiguration(Builder builder) {
        this.version = builder.version;
        this.cacheEnable = builder.cacheEnable;
        this.cacheDir = builder.cacheDir;
    }

    /**
     * The result has a null cacheDir, so any disk-cache access with it throws from
     * RequestDiskCache.getCacheDirectory until a directory is set.
     */
    public static CacheConfiguration createDefault() {
        return new Builder().build();
    }

    @Override
    public String toString() {
        return  "CacheConfiguration{" +
                ", version=" + version +
                ", cacheEnable=" + cacheEnable +
                ", cacheDir='" + cacheDir + '\'' +
                '}';
    }

    public static class Builder {
        private int version = DEFAULT_VERSION;
        private boolean cacheEnable = DEFAULT_CACHE_ENABLE;
        /**
         * Stays null unless cacheDir(String) is called.
         */
        private String cacheDir;

        /**
         * 设置缓存版本号（版本号改变，缓存立即失效）
         */
        public Builder version(int version) {
            this.version = version;
            return this;
        }

        /**
         * 是否允许缓存
         */
        public Builder enable(boolean cacheEnable) {
            this.cacheEnable = cacheEnable;
            return this;
        }

        /**
         * 设置缓存路径
         */
        public Builder cacheDir(@NonNull String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /**
         * 构建缓存配置器
         */
        public CacheConfiguration build() {
            // Each call creates a new configuration from the builder's current values, so the
            // builder can be reused.
            return new CacheConfiguration(this);
        }
    }
}
