/*
 * Gives the process a single owner for one RequestDiskCache and forwards save, read, clear and
 * size calls to it. It also holds the CacheConfiguration, which RequestDiskCache reads back
 * through getInstance() for its version and directory. The configuration is meant to be registered
 * once through init. If configuration() or cacheEnable() runs first, the defaults are installed
 * instead, and any later init call has no effect. createDefaultCacheDirectory picks a directory to
 * pass to CacheConfiguration.Builder.cacheDir.
 */
package com.brivezo.net.cache;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivezo.net.util.Utils;

import java.io.File;

/**
 * 请求缓存管理器。
 * 可配置缓存版本号，配置缓存保存路径，缓存获取，缓存删除以及缓存大小计算。
 *
 */

public class RequestCacheManager {

    private CacheConfiguration configuration;
    private RequestDiskCache diskCache;

    private RequestCacheManager() {
        // 预先创建磁盘缓存对象
        if (diskCache == null) {
            diskCache = new RequestDiskCache();
        }
    }

    public static RequestCacheManager getInstance() {
        return RequestCacheManager.SingletonHandler.instance;
    }

    /**
     * The instance is created on the first getInstance() call, and class initialization makes that
     * creation thread-safe.
     */
    static class SingletonHandler {
        private static final RequestCacheManager instance = new RequestCacheManager();

        private SingletonHandler() {}
    }

    /**
     * 初始化缓存配置器，全局仅允许初始化一次
     */
    public synchronized void init(CacheConfiguration configuration) {
        // Only a call made while no configuration is set takes effect, so the settings cannot
        // change after their first use.
        if (this.configuration == null) {
            this.configuration = configuration;
        }
    }

    /**
     * 获取缓存配置器
     */
    public CacheConfiguration configuration() {
        // Installs and keeps the defaults (version 1, caching on, no directory), which also makes
        // any later init call a no-op.
        if (this.configuration == null) {
            this.configuration = CacheConfiguration.createDefault();
        }
        return this.configuration;
    }

    /**
     * 是否开启缓存
     */
    public boolean cacheEnable() {
        if (this.configuration == null) {
            this.configuration = CacheConfiguration.createDefault();
        }
        return this.configuration.cacheEnable;
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        if (diskCache != null) {
            diskCache.clear();
        }
    }

    /**
     * 计算缓存大小
     */
    public void cacheSize() {
        if (diskCache != null) {
            diskCache.calculateCacheSize();
        }
    }

    /**
     * 保存数据
     */
    public void saveCacheData(String key, String cacheData) {
        if (diskCache != null) {
            diskCache.saveData(key, cacheData);
        }
    }

    /**
     * 获取请求缓存
     */
    @Nullable
    public CacheData getCacheData(String key) {
        // Returns null when no entry exists or reading fails, because
        // RequestDiskCache.getCacheData does the same.
        return diskCache != null ? diskCache.getCacheData(key) : null;
    }

    /**
     * 获取默认的缓存路径
     */
    public static String createDefaultCacheDirectory(@NonNull Context context) {
        String cacheDir = null;
        //优先SD卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File extCacheDir = context.getExternalCacheDir();
            if (extCacheDir != null) {
                cacheDir = extCacheDir.getAbsolutePath();
            }
        }
        //其次内部存储空间
        if(TextUtils.isEmpty(cacheDir)){
            cacheDir = context.getFilesDir().getAbsolutePath();
        }
        //创建文件夹
        Utils.mkdirs(cacheDir);

        return cacheDir;
    }
}
