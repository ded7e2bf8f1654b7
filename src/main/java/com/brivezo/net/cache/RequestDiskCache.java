/*
 * Stores each cached response as JSON-serialized CacheData in an OkHttp DiskLruCache, with one
 * cache per URL host under the configured cache directory. getDiskCache maps a key to its host and
 * opens or reuses that host's DiskLruCache through a static map of weak references; entries inside
 * are named by the key's MD5 digest. Reads and writes go through Okio. I/O failures are printed
 * and swallowed, so a failed read returns null and a failed save is dropped. getCacheDirectory
 * validates the configured directory on every lookup and throws RuntimeException when it is unset
 * or unusable.
 */
package com.brivezo.net.cache;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivezo.net.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * 请求磁盘缓存
 *
 */
class RequestDiskCache {
    /**
     * The cap applies to each per-host DiskLruCache, not to the whole directory: 200 × 1024 × 1024
     * = 209,715,200 bytes.
     */
    private static final int MAX_SIZE = 200 * 1024 * 1024; // 200 MB

    /**
     * Keys are hosts, or the whole key when it has no host. Weak values let an idle cache be
     * garbage collected and reopened later.
     */
    private static final ConcurrentHashMap<String, WeakReference<DiskLruCache>> cacheMap = new ConcurrentHashMap<>();

    /**
     * 保存缓存数据
     */
    void saveData(@NonNull String key, @NonNull String value) {
        DiskLruCache diskCache = getDiskCache(key);
        if (diskCache == null) return;
        DiskLruCache.Editor editor = null;
        BufferedSink sink = null;
        try {
            //采用MD5加密可以确保小于64的文件名
            editor = diskCache.edit(Utils.digestMD5(key));
            // edit returns null while another edit of the same entry is open, and the save is then
            // skipped.
            if (editor == null) return;
            //写入数据
            try {
                CacheData cacheData = new CacheData();
                cacheData.key = key;
                cacheData.data = value;
                cacheData.createTime = System.currentTimeMillis();
                // Index 0 is the entry's only value, because each cache is created with a value
                // count of 1.
                sink = Okio.buffer(editor.newSink(0));
                sink.writeUtf8(JSON.toJSONString(cacheData));
                // The sink is closed before commit so the committed entry holds the complete JSON.
                sink.close();
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
                if (editor != null) {
                    try {
                        // Aborting discards the partial write, so a half-written entry is never
                        // read back.
                        editor.abort();
                    } catch (IOException ep) {
                        ep.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.close(sink);
        }
    }

    /**
     * 根据指定的key从缓存中获取数据
     *
     * @return 如果存在缓存数据（不要求有效期内）, 则直接读取缓存; 否则返回null.
     */
    CacheData getCacheData(@NonNull String key) {
        // Uses the same host bucket and MD5 name as saveData, so a save and a read with the same
        // key reach the same entry.
        DiskLruCache diskCache = getDiskCache(key);
        if (diskCache == null) return null;
        BufferedSource source = null;
        try {
            //采用MD5加密可以确保小于64的文件名
            DiskLruCache.Snapshot snapshot = diskCache.get(Utils.digestMD5(key));
            if (snapshot != null) {
                Source fileSource = snapshot.getSource(0);
                if (fileSource != null) {
                    source = Okio.buffer(fileSource);
                    // The whole stored JSON is parsed as is; comparing createTime against a
                    // validity period is left to the caller.
                    String value = source.readUtf8();
                    if (!TextUtils.isEmpty(value)) {
                        return JSON.parseObject(value, CacheData.class);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.close(source);
        }
        return null;
    }

    /**
     * 磁盘缓存大小获取
     */
    long calculateCacheSize() {
        // Throws through getCacheDirectory when the directory is unset or unusable.
        File cacheFile = new File(getCacheDirectory());
        return Utils.calcFileSize(cacheFile);
    }

    /**
     * 缓存数据删除(删除所有的缓存)
     */
    public void clear() {
        // Covers every host bucket at once, since all of them are subdirectories of the cache
        // directory.
        File deleteFile = new File(getCacheDirectory());
        if (deleteFile.isFile()) {
            deleteFile.delete();
        } else if (deleteFile.isDirectory()) {
            // Deletes every file in the tree; the directories themselves stay.
            deleteRecursively(deleteFile);
        }
    }

    /**
     * 获取磁盘缓存
     */
    private DiskLruCache getDiskCache(String key) {
        try {
            // 获取host进行缓存分类
            String host = Uri.parse(key).getHost();
            key = TextUtils.isEmpty(host) ? key : host;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取到对应key的缓存文件
        WeakReference<DiskLruCache> diskLruCacheWeakReference = cacheMap.get(key);
        // 判断是否存在，如果不存在或者是已经被回收则重新创建缓存文件,利用弱引用特性，当需要的时候在ConcurrentHashMap中添加
        // 当GC的时候，ConcurrentHashMap中的缓存则被回收掉了。
        synchronized (cacheMap) {
            diskLruCacheWeakReference = cacheMap.get(key);
            if (diskLruCacheWeakReference == null || diskLruCacheWeakReference.get() == null) {
                CacheConfiguration configuration = RequestCacheManager.getInstance().configuration();
                try {
                    File cacheFile = new File(getKeyDirectory(key));
                    // The configured version becomes the DiskLruCache app version, with one value
                    // per entry and a limit of MAX_SIZE.
                    DiskLruCache diskCache = DiskLruCache.create(FileSystem.SYSTEM, cacheFile, configuration.version, 1, MAX_SIZE);
                    cacheMap.put(key, new WeakReference<>(diskCache));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 在这里在判断一次，防止再次出现异常，如果为null则表示出现异常了，直接返回NULL
        diskLruCacheWeakReference = cacheMap.get(key);
        return diskLruCacheWeakReference != null && diskLruCacheWeakReference.get() != null ? diskLruCacheWeakReference.get() : null;
    }

    /**
     * 递归删除文件
     */
    private static void deleteRecursively(File file) {

        if (file == null || !file.isDirectory()) {
            return;
        }

        File[] children = file.listFiles();
        // listFiles returns null for an unreadable directory; an empty array stands in so the loop
        // simply ends.
        for (File child : children != null ? children : new File[0]) {
            if (child.isFile()) {
                child.delete();
            } else if (child.isDirectory()) {
                deleteRecursively(child);
            }
        }
    }

    /**
     * 获取指定key的缓存路径
     */
    private static String getKeyDirectory(String key) {
        // Each bucket gets its own subdirectory, named by the host key, under the cache directory.
        return Utils.createDirectory(getCacheDirectory(), key).getAbsolutePath();
    }

    /**
     * 获取缓存所在的目录。
     */
    private static String getCacheDirectory() {
        // Checks run in order (empty setting, missing path, not a directory, not readable or
        // writable), and the first one that fails throws.
        String cacheDir= RequestCacheManager.getInstance().configuration().cacheDir;

        if (TextUtils.isEmpty(cacheDir)) {
            throw new RuntimeException("You must set the cache directory by CacheConfiguration.Builder#cacheDir(String).");
        }

        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            throw new RuntimeException("This cache directory is not exists. You must create this directory.");
        }
        if (!cacheDirFile.isDirectory()) {
            throw new RuntimeException("This cache directory path '" + cacheDir + "' is not a directory.");
        }
        if (!cacheDirFile.canRead() || !cacheDirFile.canWrite()) {
            throw new RuntimeException("This cache directory path '" + cacheDir + "' can not read or write.");
        }

        return cacheDir;
    }
}
