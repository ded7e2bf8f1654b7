/*
 * Glide module that applies ImageLoader's configuration when Glide is first set up. It always sets
 * full-colour decoding, and sets the memory and disk caches when a configuration exists. Glide
 * reads modules only once, so the configuration in place at that moment is the one that takes
 * effect.
 */
package com.brivezo.imageloader.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.brivezo.imageloader.okhttp3.OkHttpGlideModule;

import java.io.File;

public class DefaultImageLoaderModule extends OkHttpGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

        ImageLoaderConfiguration configuration = ImageLoader.getInstance()
                .getConfiguration();

        // Null when Glide starts before ImageLoader has any configuration; Glide's own cache
        // defaults then apply.
        if (configuration != null) {
            // 内存缓存
            if (configuration.memoryCacheSize > 0) {
                builder.setMemoryCache(new LruResourceCache(configuration.memoryCacheSize));
            }

            // Disk cache dir path
            String cacheDirPath = configuration.diskCachePath;
            // An empty path falls back to the app's external files directory, or to internal
            // storage when external storage is unavailable.
            if (Utils.isEmpty(cacheDirPath)) {
                File cacheDir = context.getExternalFilesDir(null);
                if (cacheDir != null) {
                    cacheDirPath = cacheDir.getAbsolutePath();
                } else {
                    cacheDirPath = context.getFilesDir().getAbsolutePath();
                }
            }

            // 磁盘缓存
            builder.setDiskCache(new DiskLruCacheFactory(
                    cacheDirPath, configuration.diskCacheSize));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
