/*
 * Looks up or deletes an image's cached file through DiskCache.get, treating a file not on disk as
 * absent.
 */
package com.brivezo.imageloader.utils;

import com.brivezo.imageloader.cache.disc.DiskCache;

import java.io.File;

public final class DiskCacheUtils {
    private DiskCacheUtils() {
    }

    public static File findInCache(String imageUri, DiskCache diskCache) {
        File image = diskCache.get(imageUri);
        return image != null && image.exists() ? image : null;
    }

    public static boolean removeFromCache(String imageUri, DiskCache diskCache) {
        File image = diskCache.get(imageUri);
        // Short-circuits so delete runs only on an existing file; true only when the deletion
        // succeeded.
        return image != null && image.exists() && image.delete();
    }
}
