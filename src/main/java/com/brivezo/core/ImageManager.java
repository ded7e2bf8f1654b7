/*
 * Caches decoded bitmaps in memory under keys built from the URL plus a compress or dimensions
 * tag. It tracks which keys already have a running fetch, so a repeat request joins that task
 * rather than starting another. Requests first build the key, then read IMAGE_CACHE through
 * loadFromCache. A hit is handed straight to the ImageView or listener. A miss registers the view
 * or listener in IMAGE_WORKING or IMAGE_LOADERS and starts an ImageLoader or AsyncImageLoader
 * through AsyncTaskManager, whose entry the matching finish method later removes. Separately,
 * URL-to-file records are kept in SharedPreferences, and init must run before saveUrlOnSDCard.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivezo.log.Log;
import com.brivezo.net.async.AsyncImageLoader;
import com.brivezo.net.async.AsyncImageTask;
import com.brivezo.net.async.IOnImageFetchedListener;
import com.brivezo.net.async.IOnImageLoadListener;
import com.brivezo.net.async.ImageLoader;
import com.brivezo.net.core.AsyncTaskManager;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.MemoryMonitor;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageManager {

    private static final String TAG = "net.ImageManager";

    private static final String PREF_URL_ON_SDCARD = "url_on_sdcard";
    private static final String LOCK_URL_ON_SDCARD = "lock_url_on_sdcard";

    private static final String PREF_URL_UPDATE_TIME = "url_on_sdcard_update_time";
    private static final String PREF_KEY_UPDATE_TIME = "update_time";
    /**
     * 30*24*60*60 is the int 2,592,000, and multiplying by 1000L promotes the product to long,
     * giving 2,592,000,000 ms (30 days), which is above Integer.MAX_VALUE.
     */
    private static final long UPDATE_INTERVAL = 30 * 24 * 60 * 60 * 1000L;

    private static final String TAG_COMPRESS = "_size_compress_";
    private static final String TAG_DIMENSIONS = "_dimensions_";

    private static final String IMAGE_WORKING_LOCK = "image_working_lock";
    private static final String IMAGE_CACHE_LOCK = "image_cache_lock";
    private static final String IMAGE_WORKING_LOADER_LOCK = "image_working_loader_lock";

    /**
     * These two lock strings are public, so other classes can synchronize on the same objects as
     * the queue checks below.
     */
    public static final String IMAGE_TASK_LOCK = "working_task_lock";
    public static final String IMAGE_LOADER_LOCK = "working_loader_lock";

    // 图片缓存
    private static final Map<String, SoftReference<Bitmap>> IMAGE_CACHE = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Maps a tagged key to the views waiting on its running ImageLoader; a present key means a
     * view-based fetch for it is in progress.
     */
    private static final Map<String, List<ImageView>> IMAGE_WORKING = new HashMap<String, List<ImageView>>();
    // URL on sdcard
    private static SharedPreferences.Editor sUrlEditor;
    /**
     * Stays empty until init, and remains empty when init finds the 30-day window expired, so
     * existsOnSDCard then reports false for every earlier record.
     */
    private static Map<String, String> sUrlOnSDCard = new HashMap<String, String>();

    /**
     * Same role as IMAGE_WORKING for fetchImage: tagged key to the listeners waiting on its
     * AsyncImageLoader.
     */
    private static final Map<String, List<IOnImageLoadListener>> IMAGE_LOADERS = new HashMap<String, List<IOnImageLoadListener>>();

    /**
     * Decides whether earlier SD-card records are trusted. With no stored time (-1), or more than
     * UPDATE_INTERVAL elapsed, it stores the current time and loads nothing. Example: lastUpdate
     * 1,000 and now 2,592,001,001 is past 2,592,001,000, so the window restarts. Otherwise every
     * stored entry is loaded. The preference file itself is not cleared, and sUrlEditor keeps
     * writing to it.
     */
    public static void init(Context context) {
        synchronized (LOCK_URL_ON_SDCARD) {
            SharedPreferences prefUrl = context.getSharedPreferences(PREF_URL_ON_SDCARD,
                    Context.MODE_PRIVATE);
            sUrlEditor = prefUrl.edit();

            SharedPreferences prefTime = context.getSharedPreferences(PREF_URL_UPDATE_TIME,
                    Context.MODE_PRIVATE);
            long lastUpdate = prefTime.getLong(PREF_KEY_UPDATE_TIME, -1);
            long curTime = System.currentTimeMillis();
            long add = lastUpdate + UPDATE_INTERVAL;
            Log.d("test", "update add: " + add);

            if (lastUpdate == -1 || curTime > (lastUpdate + UPDATE_INTERVAL)) {
                SharedPreferences.Editor editor = prefTime.edit();
                editor.putLong(PREF_KEY_UPDATE_TIME, curTime);
                editor.commit();
            } else {
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>) prefUrl.getAll();
                sUrlOnSDCard = map;
            }
        }
    }

    /**
     * @param urlKey url with tag.
     */
    public static boolean existsOnSDCard(String urlKey) {
        return sUrlOnSDCard.containsKey(urlKey);
    }

    /**
     * @param key url with tag.
     */
    public static void saveUrlOnSDCard(String key, String fullPath) {
        // Updates the memory map first, then persists with commit, which writes synchronously. If
        // init has not run, sUrlEditor is null and synchronizing on it throws
        // NullPointerException.
        synchronized (sUrlOnSDCard) {
            sUrlOnSDCard.put(key, fullPath);
        }
        synchronized (sUrlEditor) {
            sUrlEditor.putString(key, fullPath);
            sUrlEditor.commit();
        }
    }

    /**
     * Save image to <b>caching</b>
     * 
     * @param urlKey
     *            url with tag.
     * @param bm
     * @return
     */
    public static SoftReference<Bitmap> save2ImageCache(String urlKey, Bitmap bm) {
        // Replaces any previous entry for the key. The returned reference lets callers read the
        // bitmap back, but the garbage collector may clear it under memory pressure.
        SoftReference<Bitmap> bitmap = null;
        synchronized (IMAGE_CACHE_LOCK) {
            bitmap = new SoftReference<Bitmap>(bm);
            IMAGE_CACHE.put(urlKey, bitmap);
        }
        return bitmap;
    }

    /***
     * load image from internet( if not in local ) , async... NOT compress image
     * 
     * @param url
     *            resource url
     * @param iv
     *            ImageView
     * @return cache result
     */
    public static Bitmap loadImage(String url, ImageView iv) {
        // Defaults to compress size 1, so the key is the bare URL, and to clearing the view on a
        // miss.
        return loadImage(url, iv, true);
    }

    public static Bitmap loadImage(String url, ImageView iv, boolean isForceUpdate) {
        return loadImage(url, iv, 1, isForceUpdate);
    }

    /**
     * Same flow as loadImage, but returns the started loader. It returns null for an empty URL, a
     * cache hit, or a key whose task is already running; in that last case the view has just been
     * added to that task's list.
     */
    public static ImageLoader createImageLoader(String url, ImageView iv, int compressSize,
            boolean isForceUpdate) {
        ImageLoader loader = null;

        if (!TextUtils.isEmpty(url)) {
            MemoryMonitor.logMemory();

            String urlKey = addCompressTag(url, compressSize);
            Bitmap bm = loadFromCache(urlKey);
            if (BitmapUtil.isEnable(bm)) {
                if (iv != null) {
                    iv.setImageBitmap(bm);
                }
                Log.d(TAG, "fetched image from cache. url: " + url);
            } else {
                if (isForceUpdate) {
                    if (iv != null) {
                        Log.i(TAG, "update ImageView by null");
                        iv.setImageBitmap((Bitmap) null);
                    }
                }

                Log.v(TAG, " ====== load image from sdcard or net ====== ");
                Log.d(TAG, " -- loading image url: " + urlKey);

                // isInWorkingQueue registers the view when the key is new and returns false, so
                // this caller becomes the one that starts the task.
                if (!isInWorkingQueue(urlKey, iv)) {
                    loader = new ImageLoader(urlKey, iv, compressSize);
                    AsyncTaskManager.startImageTask(loader);
                }
            }
        }

        return loader;
    }

    /***
     * load image from internet( if not in local ) , async... compress image
     * 
     * @param url
     *            resource url
     * @param iv
     *            ImageView
     * @param compressSize
     *            compress
     * @return cache result
     */
    public static Bitmap loadImage(String url, ImageView iv, int compressSize) {
        return loadImage(url, iv, compressSize, true);
    }

    /**
     * Returns the cached bitmap, or null when loading was started; null here means pending, not
     * failure.
     */
    public static Bitmap loadImage(String url, ImageView iv, int compressSize, boolean isForceUpdate) {
        Bitmap bm = null;
        if (!TextUtils.isEmpty(url)) {
            MemoryMonitor.logMemory();

            // get from cache
            String urlKey = addCompressTag(url, compressSize);
            bm = loadFromCache(urlKey);
            if (BitmapUtil.isEnable(bm)) {
                if (iv != null) {
                    iv.setImageBitmap(bm);
                }
                Log.d(TAG, "fetched image from cache. url: " + url);
            } else {
                // clear the ImageView while the image is loading
                if (isForceUpdate) {
                    if (iv != null) {
                        Log.i(TAG, "update ImageView by null");
                        iv.setImageBitmap((Bitmap) null);
                    }
                }

                Log.v(TAG, " ====== load image from sdcard or net ====== ");
                Log.d(TAG, " -- loading image url: " + urlKey);

                // start task
                if (!isInWorkingQueue(urlKey, iv)) {
                    AsyncTaskManager.startImageTask(new ImageLoader(urlKey, iv, compressSize));
                }
            }
        }
        return bm;
    }

    public static Bitmap loadImage(String url, int compressSize, String token,
            IOnImageFetchedListener listener) {
        Bitmap bm = null;
        if (!TextUtils.isEmpty(url)) {
            MemoryMonitor.logMemory();

            // get from cache
            String urlKey = addCompressTag(url, compressSize);
            bm = loadFromCache(urlKey);
            if (BitmapUtil.isEnable(bm)) {
                Log.d(TAG, "fetched image from cache. url: " + url);
            } else {
                Log.v(TAG, " ====== load image from sdcard or net ====== ");
                Log.d(TAG, " -- loading image url: " + urlKey);

                // start task; a running view load notifies only its views, so a listener gets its own
                if (listener != null || !isInWorkingQueue(urlKey, null)) {
                    AsyncTaskManager.startImageTask(new ImageLoader(urlKey, token, compressSize,
                            listener));
                }
            }
        }
        return bm;
    }

    /***
     * load image from internet( if not in local ) , async... resized to the given dimensions
     * 
     * @param url
     *            resource url
     * @param iv
     *            ImageView
     * @param width
     * @param height
     * @return cache result
     */
    public static Bitmap loadImage(String url, ImageView iv, int width, int height) {
        return loadImage(url, iv, width, height, true);
    }

    /**
     * Keys by dimensions. If width or height is 0 or less, the marker is empty and the key is the
     * bare URL, the same key used by compress size 1.
     */
    public static Bitmap loadImage(String url, ImageView iv, int width, int height,
            boolean isForceUpdate) {
        Bitmap bm = null;
        if (!TextUtils.isEmpty(url)) {
            MemoryMonitor.logMemory();

            // get from cache
            String urlKey = addDimensionsTag(url, width, height);
            bm = loadFromCache(urlKey);
            if (BitmapUtil.isEnable(bm)) {
                if (iv != null) {
                    iv.setImageBitmap(bm);
                }
                Log.d(TAG, "fetched image from cache. url: " + url);
            } else {
                // clear the ImageView while the image is loading
                if (isForceUpdate) {
                    if (iv != null) {
                        iv.setImageBitmap((Bitmap) null);
                    }
                }

                Log.v(TAG, " ====== load image from sdcard or net ====== ");
                Log.d(TAG, " -- loading image url: " + urlKey);

                // start task
                if (!isInWorkingQueue(urlKey, iv)) {
                    AsyncTaskManager.startImageTask(new ImageLoader(urlKey, iv, width, height));
                }
            }
        }
        return bm;
    }

    /**
     * 图片加载，但不实时显示在ImageView中 此接口增加token参数，为图片加载回调函数的甄别参数
     * 
     * @param url
     *            图片请求URL
     * @param token
     *            图片请求Token
     * @param updater
     *            图片下载完毕后回调函数
     * @param compressSize
     */
    public static void loadImage(String url, String token, IOnImageFetchedListener updater,
            int compressSize) {
        // Only null is rejected here, and neither the cache nor the working queues are consulted;
        // every call starts a new AsyncImageTask with the tagged key.
        if (url != null) {
            MemoryMonitor.logMemory();

            // 增加压缩参数的标识（区分不同压缩大小的图片缓存）
            String s = addCompressTag(url, compressSize);
            new AsyncImageTask(s, token, compressSize, updater).exec();
        }
    }

    /**
     * Load image from caching. NOT compress image
     * 
     * @param url
     * @return
     */
    public static Bitmap loadImageFromCache(String url) {
        // Memory only: neither the SD card nor the network is touched, and null means empty URL,
        // no entry, or a cleared reference.
        return loadImageFromCache(url, 1);
    }

    /**
     * Load image from caching
     * 
     * @param url
     * @param compressSize
     *            image compress size
     * @return
     */
    public static Bitmap loadImageFromCache(String url, int compressSize) {
        // The key must be built with the same compressSize used when the bitmap was cached,
        // otherwise the lookup misses.
        Bitmap bm = null;
        if (TextUtils.isEmpty(url)) {
        } else {
            MemoryMonitor.logMemory();

            // get from cache
            String urlKey = addCompressTag(url, compressSize);
            bm = loadFromCache(urlKey);
        }
        return bm;
    }

    /**
     * Looks up the dimension-tagged key, so it finds only bitmaps cached under the same width and
     * height.
     */
    public static Bitmap loadImageFromCache(String url, int width, int height) {
        Bitmap bm = null;
        if (TextUtils.isEmpty(url)) {
        } else {
            MemoryMonitor.logMemory();

            // get from cache
            String urlKey = addDimensionsTag(url, width, height);
            bm = loadFromCache(urlKey);
        }
        return bm;
    }

    /**
     * Load image from SD Card. NOT compress image
     * 
     * @param url
     * @return
     */
    public static Bitmap loadImageFromSDCard(String url) {
        return loadImageFromSDCard(url, 1);
    }

    /**
     * Load image from SD Card, sync
     * 
     * @param url
     * @param compressSize
     *            image compress size
     * @return
     */
    public static Bitmap loadImageFromSDCard(String url, int compressSize) {
        // original image path on sdcard
        String filePath = Configurators.getAppFilePathFromURL(url);
        // The file path comes from Configurators.getAppFilePathFromURL; the local loaders pass the
        // tagged key here, so the path is derived from that key.
        return fetchImageFromSDCard(filePath, compressSize);
    }

    /**
     * 从SD卡读取图片
     * 
     * @param filePath
     *            全路径
     * @param compressSize
     *            图片压缩比例
     * @return bitmap or null
     */
    public static Bitmap fetchImageFromSDCard(String filePath, int compressSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // BitmapFactory decodes every inSampleSize-th pixel per axis: 2 halves width and height (a
        // quarter of the pixels), and values of 1 or less mean full size.
        opts.inSampleSize = compressSize;
        return fetchImageFromSDCard(filePath, opts);
    }

    /**
     * decodeFile returns null when the file is absent or cannot be decoded. The opts object is
     * modified on the retry, so the caller's options keep the new sample size.
     */
    public static Bitmap fetchImageFromSDCard(String filePath, BitmapFactory.Options opts) {
        Bitmap bm = null;

        try {
            bm = BitmapFactory.decodeFile(filePath, opts);
        } catch (OutOfMemoryError error) {
            Log.e(TAG, "loadImageFromSDCard catch OutOfMemoryError.", error);

            // simple deal with situation for OOM
            try {
                // zoom bm
                int maxNumOfPixels = Configurators.getScreenWidth(null)
                        * Configurators.getScreenHeight(null);
                opts.inSampleSize = BitmapUtil.computeSampleSize(opts, -1, maxNumOfPixels);

                bm = BitmapFactory.decodeFile(filePath, opts);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "reloadImage from SD card catch OutOfMemoryError.", e);
            }
        }
        return bm;
    }

    /**
     * 加载优先顺序： 内存 -> 本地存储器 <br>
     * 不压缩图片
     * 
     * @param url
     *            不带Tag的图片url
     * @param iv
     *            不为Null时候，才会更新ImageView
     * @return
     */
    public static Bitmap loadImageFromLocal(String url, ImageView iv) {
        return loadImageFromLocal(url, iv, 1);
    }

    /**
     * 加载优先顺序： 内存 -> 本地存储器
     * 
     * @param url
     *            不带Tag的图片url
     * @param iv
     *            当isForceUpdate == true时候不为Null时候，才会更新ImageView
     * @param compressSize
     * @return
     */
    public static Bitmap loadImageFromLocal(String url, ImageView iv, int compressSize) {
        return loadImageFromLocal(url, iv, compressSize, true);
    }

    /**
     * 加载优先顺序： 内存 -> 本地存储器
     * 
     * @param url
     *            不带Tag的图片url
     * @param iv
     *            当isForceUpdate == true时候不为Null时候，才会更新ImageView
     * @param compressSize
     * @param isForceUpdate
     * @return
     */
    public static Bitmap loadImageFromLocal(String url, ImageView iv, int compressSize,
            boolean isForceUpdate) {
        // Never goes to the network: cache first, then a synchronous SD-card decode that is cached
        // on success. A missing file yields null and, when isForceUpdate is set, a cleared view.
        Bitmap bm = null;
        if (TextUtils.isEmpty(url)) {
        } else {
            MemoryMonitor.logMemory();

            // get from cache
            String urlKey = addCompressTag(url, compressSize);
            bm = loadFromCache(urlKey);
            if (BitmapUtil.isEnable(bm)) { // cache
                if (iv != null) {
                    iv.setImageBitmap(bm);
                }
                Log.d(TAG, "fetched image from cache. url: " + url);
            } else { // sdcard
                // Decodes using the tagged key, with the sample size applied during decoding, so
                // the cached bitmap matches what the key describes.
                Bitmap sdCardBitmap = loadImageFromSDCard(urlKey, compressSize);
                if (BitmapUtil.isEnable(sdCardBitmap)) {
                    // save to cache
                    SoftReference<Bitmap> srBm = save2ImageCache(urlKey, sdCardBitmap);

                    // The soft reference may already be cleared under memory pressure, so the
                    // bitmap is checked again rather than using sdCardBitmap directly.
                    bm = srBm.get();
                    if (BitmapUtil.isEnable(bm)) {
                        if (iv != null) {
                            iv.setImageBitmap(bm);
                        }

                        Log.d(TAG, "fetched image from sdcard, url: " + url);
                    } else {
                        // Reached when the soft reference was already cleared; null is returned,
                        // just as when the file is missing.
                        bm = null;
                        if (isForceUpdate) {
                            if (iv != null) {
                                iv.setImageBitmap((Bitmap) null);
                            }
                        }
                    }
                } else { // null
                    if (isForceUpdate) {
                        if (iv != null) {
                            iv.setImageBitmap((Bitmap) null);
                        }
                    }
                }
            }
        }
        return bm;
    }

    public static Bitmap loadImageFromLocal(String url, ImageView iv, int width, int height) {
        return loadImageFromLocal(url, iv, width, height, true);
    }

    /**
     * Same order as the compress variant, except that the SD-card bitmap is decoded at full size
     * (sample 1) and cached under the dimensions key without resizing here.
     */
    public static Bitmap loadImageFromLocal(String url, ImageView iv, int width, int height,
            boolean isForceUpdate) {
        Bitmap bm = null;
        if (TextUtils.isEmpty(url)) {
        } else {
            String urlKey = addDimensionsTag(url, width, height);
            // get from Cache
            bm = loadFromCache(urlKey);

            if (BitmapUtil.isEnable(bm)) { // cache
                if (iv != null) {
                    iv.setImageBitmap(bm);
                }
                Log.d(TAG, "fetched image from cache. url: " + urlKey);
            } else {
                // original image path on sdcard
                Bitmap sdCardBitmap = loadImageFromSDCard(urlKey, 1);
                if (BitmapUtil.isEnable(sdCardBitmap)) {
                    // save to cache
                    SoftReference<Bitmap> srBm = save2ImageCache(urlKey, sdCardBitmap);

                    bm = srBm.get();
                    if (BitmapUtil.isEnable(bm)) {
                        if (iv != null) {
                            iv.setImageBitmap(bm);
                        }

                        Log.d(TAG, "fetched image from sdcard, url: " + url);
                    } else {
                        bm = null;
                        if (isForceUpdate) {
                            if (iv != null) {
                                iv.setImageBitmap((Bitmap) null);
                            }
                        }
                    }
                } else { // null
                    if (isForceUpdate) {
                        if (iv != null) {
                            iv.setImageBitmap((Bitmap) null);
                        }
                    }
                }
            }
        }
        return bm;
    }

    /***
     * 从内存读取图片
     * 
     * @param url
     *            资源URL
     * @return cache result
     */
    private static Bitmap loadFromCache(String url) {
        // Returns null for an absent key, a cleared reference, or a bitmap that
        // BitmapUtil.isEnable rejects. A stale entry stays in the map until the key is saved
        // again.
        Bitmap bm = null;
        synchronized (IMAGE_CACHE_LOCK) {
            SoftReference<Bitmap> temp = IMAGE_CACHE.get(url);
            if (temp != null) {
                bm = temp.get();
                if (!BitmapUtil.isEnable(bm)) { // 缓存图片没有
                    bm = null;
                }
            }
        }
        return bm;
    }

    /**
     * 判断加入等待队列是否成功
     * 
     * @param url
     * @param imgView
     * @return
     */
    private static boolean isInWorkingQueue(String url, ImageView imgView) {
        // True means a task already serves the key and the view, if any, now waits on it; false
        // means the caller must start the task.
        boolean in = false;

        synchronized (IMAGE_TASK_LOCK) {
            boolean iw = ImageManager.isWorkingTask(url, imgView);
            if (iw) { // 下载任务已存在
                Log.i(TAG, "waiting...\n --> url: " + url);
                in = true;
            }
        }

        return in;
    }

    /***
     * 图片下载任务管理
     * 
     * @param url
     *            资源URL
     * @return in WorkingList
     */
    public static boolean isWorkingTask(String url, ImageView iv) {
        // Example: view A on a new key registers [A] and returns false; view B then gives [A, B]
        // and true; A again changes nothing and returns true. A null view on a new key registers
        // nothing and returns false.
        boolean result = false;

        synchronized (IMAGE_WORKING_LOCK) {
            if (IMAGE_WORKING.containsKey(url)) { // working
                result = true;
                if (iv != null) {
                    List<ImageView> l = IMAGE_WORKING.get(url);
                    if (!l.contains(iv)) {
                        l.add(iv);
                        Log.e("test", "*****iv: " + iv);
                    }
                }
            } else { // not working

                // add to queue
                if (iv != null) {
                    List<ImageView> l = new ArrayList<ImageView>();
                    l.add(iv);
                    IMAGE_WORKING.put(url, l);
                }
            }
        }
        return result;
    }

    /**
     * Remove working task when task finished.
     * 
     * @param urlKey
     *            With Tag
     */
    public static void setImageTaskFinish(String urlKey) {
        if (IMAGE_WORKING != null) {
            // Removing the key lets the next request start a fresh task. The waiting views go with
            // it, so getWorkingImageViews returns null afterwards and must be read before this
            // call.
            synchronized (IMAGE_TASK_LOCK) {
                if (IMAGE_WORKING.containsKey(urlKey)) {
                    IMAGE_WORKING.remove(urlKey);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, read without a lock; null when no task is registered for
     * the key.
     */
    public static List<ImageView> getWorkingImageViews(String url) {
        return IMAGE_WORKING.get(url);
    }

    /**
     * 在Url前加压缩标识 <压缩比例>_size_compress_
     * 
     * @param url
     * @param compressSize
     * @return
     */
    // FIXME 避免字符串拼接
    public static String addCompressTag(String url, int compressSize) {
        // Only sizes above 1 get a prefix, so 0, 1 and negative sizes all map to the bare URL and
        // share one cache entry.
        String tag = "";
        if (compressSize > 1) {
            tag = new StringBuilder(String.valueOf(compressSize)).append(TAG_COMPRESS)
                    .toString();
        }
        return new StringBuilder(String.valueOf(tag)).append(url).toString();
    }

    /**
     * Remove Tag and decompress size
     * 
     * @param url
     * @param compressSize
     * @return
     */
    public static String removeCompressTag(String url, int compressSize) {
        if (compressSize > 1) {
            String urlConnection = new String(url);
            String tag = new StringBuilder(String.valueOf(compressSize)).append(TAG_COMPRESS)
                    .toString();

            return urlConnection.replaceFirst(tag, "");
        } else {
            return url;
        }
    }

    /**
     * Load image from thubnails by assign dimensions
     * 
     * @param url
     * @param width
     * @param height
     * @return
     */
    public static String addDimensionsTag(String url, int width, int height) {
        return new StringBuilder(String.valueOf(createDimensionsMarker(width, height))).append(
                url).toString();
    }

    /**
     * Remove dimensions tag
     * 
     * @param url
     * @param width
     * @param height
     * @return
     */
    public static String removeDimensionsTag(String url, int width, int height) {
        // With a non-positive width or height the marker is empty, and replacing an empty match
        // with nothing returns the URL unchanged.
        String urlConnect = new String(url);
        String tag = createDimensionsMarker(width, height);

        return urlConnect.replaceFirst(tag, "");
    }

    /**
     * 图片尺寸标识：<宽>_dimensions_<高>_
     * 
     * @param width
     * @param height
     * @return
     */
    private static String createDimensionsMarker(int width, int height) {
        String marker = "";
        // Example: 100 and 80 give "100_dimensions_80_"; the trailing underscore separates the
        // height from the URL that follows.
        if (width > 0 && height > 0) {
            marker = new StringBuilder(String.valueOf(width)).append(TAG_DIMENSIONS).append(
                    height).append("_").toString();
        }
        return marker;
    }

    /**
     * 自定义IO锁定判断（在进行图片下载任务之前判断）
     * 
     * @return
     */
    private static boolean isLoadImageEnable() {
        return true;
    }

    /**
     * Fetch image from caching、SDcard and internet, and save in caching. NOT compress image
     * 
     * @param url
     * @param listener
     */
    public static void fetchImage(String url, IOnImageLoadListener listener) {
        fetchImage(url, 1, listener);
    }

    /**
     * On a cache hit, onStarted and then onCompleted run synchronously on the caller's thread with
     * a fresh SoftReference. Listeners receive the untagged url, while the loader gets both the
     * tagged key and the url.
     */
    public static void fetchImage(String url, int compressSize, IOnImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "try load image by empty URL.");
        } else {
            MemoryMonitor.logMemory();

            // get from cache
            String urlKey = addCompressTag(url, compressSize);
            Bitmap bm = loadFromCache(urlKey);
            if (BitmapUtil.isEnable(bm)) {
                Log.d(TAG, "fetched image from cache. URL: " + urlKey);

                if (listener != null) {
                    listener.onStarted(url);
                }
                if (listener != null) {
                    SoftReference<Bitmap> softBm = new SoftReference<Bitmap>(bm);
                    listener.onCompleted(url, softBm);
                }
            } else {
                Log.v(TAG, " ====== load image from sdcard or net ====== ");
                Log.d(TAG, " -- loading image URL: " + urlKey);

                // start task
                if (!isInLoaddingQueue(url, urlKey, listener)) {
                    AsyncImageLoader loader = new AsyncImageLoader(urlKey, url, compressSize,
                            listener);
                    AsyncTaskManager.startAsyncImageLoader(loader);
                }
            }
        }
    }

    /**
     * Same flow as the compress variant, with a dimensions key and a loader built with width and
     * height.
     */
    public static void fetchImage(String url, int width, int height, IOnImageLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "try load image by empty URL.");
        } else {
            MemoryMonitor.logMemory();

            // get from cache
            String urlKey = addDimensionsTag(url, width, height);
            Bitmap bm = loadFromCache(urlKey);
            if (BitmapUtil.isEnable(bm)) {
                Log.d(TAG, "fetched image from cache. URL: " + urlKey);

                if (listener != null) {
                    listener.onStarted(url);
                }
                if (listener != null) {
                    SoftReference<Bitmap> softBm = new SoftReference<Bitmap>(bm);
                    listener.onCompleted(url, softBm);
                }
            } else {
                Log.v(TAG, " ====== load image from sdcard or net ====== ");
                Log.d(TAG, " -- loading image URL: " + urlKey);

                // start task
                if (!isInLoaddingQueue(url, urlKey, listener)) {
                    AsyncImageLoader loader = new AsyncImageLoader(urlKey, url, width, height,
                            listener);
                    AsyncTaskManager.startAsyncImageLoader(loader);
                }
            }
        }
    }

    /**
     * 判断加入等待队列是否成功
     * 
     * @param url
     * @param urlKey
     * @param listener
     * @return
     */
    private static boolean isInLoaddingQueue(String url, String urlKey, IOnImageLoadListener listener) {
        boolean in = false;

        // onStarted runs while IMAGE_LOADER_LOCK is held, so a listener that blocks here stalls
        // every other fetchImage queue check.
        synchronized (IMAGE_LOADER_LOCK) {
            boolean iw = isWorkingLoadder(urlKey, listener);
            if (iw) { // 下载任务已存在
                if (listener != null) {
                    listener.onStarted(url);
                }

                Log.i(TAG, "waiting...\n --> url: " + urlKey);
                in = true;
            }
        }

        return in;
    }

    /***
     * 图片下载任务管理
     * 
     * @param urlKey
     *            资源URL
     * @return in WorkingList
     */
    public static boolean isWorkingLoadder(String urlKey, IOnImageLoadListener listener) {
        // Mirrors isWorkingTask for listeners. A null listener on a new key registers nothing and
        // returns false, so each such fetch starts its own loader.
        boolean result = false;

        synchronized (IMAGE_WORKING_LOADER_LOCK) {
            if (IMAGE_LOADERS.containsKey(urlKey)) { // working
                result = true;
                if (listener != null) {
                    List<IOnImageLoadListener> l = IMAGE_LOADERS.get(urlKey);
                    if (!l.contains(listener)) {
                        l.add(listener);
                        Log.i(TAG, "loadder is try loading this image, URL: " + urlKey);
                    }
                }
            } else { // not working

                // add to queue
                if (listener != null) {
                    List<IOnImageLoadListener> l = new ArrayList<IOnImageLoadListener>();
                    l.add(listener);
                    IMAGE_LOADERS.put(urlKey, l);
                }
            }
        }
        return result;
    }

    /**
     * Remove working task when task finished.
     * 
     * @param urlKey
     *            With Tag
     */
    public static void setImageLoadderFinish(String urlKey) {
        // Drops the key and its listener list, so the next fetchImage for the key starts a new
        // loader, and listeners added afterwards are not kept by the finished one.
        synchronized (IMAGE_LOADER_LOCK) {
            if (IMAGE_LOADERS.containsKey(urlKey)) {
                IMAGE_LOADERS.remove(urlKey);
            }
        }
    }

}
