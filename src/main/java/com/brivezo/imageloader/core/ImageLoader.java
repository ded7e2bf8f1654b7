/*
 * Process-wide front end over Glide that shows images in ImageViews or loads them as bitmaps for a
 * listener. Every public overload funnels into a Uri-based method, which calls buildRequest to
 * turn a DisplayOptions and an optional target size into a Glide request of the wanted kind, then
 * attaches it to a view or a custom target. The configuration is set once, by init or else by the
 * default created on the first load, and supplies the options used whenever a caller passes none.
 * The String overloads return null for an empty URL, and a request that can't be built is skipped
 * while the method still returns this.
 */
package com.brivezo.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivezo.imageloader.ImageLoadingListener;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.transformation.BlurTransformation;

import java.io.File;

public class ImageLoader {

    /**
     * Start of the URI form that resourceIdToUri builds for a resource id.
     */
    private static final String RESOURCE_URI_PREFIX = "android.resource://";
    private static final String PATH_SEPARATOR = "/";

    /**
     * Null until init or the first load; once set it is never replaced.
     */
    private ImageLoaderConfiguration configuration;

    private ImageLoader() {
    }

    /**
     * Holder class: the instance is created when getInstance first touches it, and class
     * initialisation makes that happen once even across threads.
     */
    static class SingletonHandler {
        private static final ImageLoader INSTANCE = new ImageLoader();

        private SingletonHandler() {
        }
    }

    public static ImageLoader getInstance() {
        return SingletonHandler.INSTANCE;
    }

    /**
     * Init config
     *
     * @param configuration 图片加载器配置
     */
    public synchronized void init(@NonNull ImageLoaderConfiguration configuration) {
        // Only the first configuration is kept. Later init calls are ignored, including an init
        // that comes after a load has already set the default.
        if (this.configuration == null) {
            this.configuration = configuration;
        }
    }

    /**
     * 确保不为空，否则使用默认配置
     */
    private void ensureConfiguration() {
        // Called by buildRequest so that loading before init still works, with
        // ImageLoaderConfiguration.createDefault().
        if (configuration == null) {
            synchronized (ImageLoader.class) {
                if (configuration == null) {
                    configuration = ImageLoaderConfiguration.createDefault();
                }
            }
        }
    }

    // ==================== Bitmap 加载 =======================
    public ImageLoader displayImage(String url, @NonNull ImageView target) {
        return displayImage(url, target, null);
    }

    public ImageLoader displayImage(String url, @NonNull ImageView target, ImageSize targetSize) {
        return displayImage(url, target, targetSize, null);
    }

    public ImageLoader displayImage(String url, @NonNull ImageView target, ImageSize targetSize, DisplayOptions options) {
        // An empty URL, as judged by Utils.isEmpty, returns null instead of this, so callers that
        // chain on the result must handle null.
        if (Utils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return displayImage(uri, target, targetSize, options);
    }

    public ImageLoader displayImage(int resourceId, @NonNull ImageView target) {
        return displayImage(resourceId, target, null);
    }

    public ImageLoader displayImage(int resourceId, @NonNull ImageView target, ImageSize targetSize) {
        return displayImage(resourceId, target, targetSize, null);
    }

    public ImageLoader displayImage(int resourceId, @NonNull ImageView target, ImageSize targetSize, DisplayOptions options) {
        // The id is turned into an android.resource URI; see resourceIdToUri.
        Uri uri = resourceIdToUri(target.getContext(), resourceId);
        return displayImage(uri, target, targetSize, options);
    }

    public ImageLoader displayImage(Uri uri, @NonNull ImageView target) {
        return displayImage(uri, target, null);
    }

    public ImageLoader displayImage(Uri uri, @NonNull ImageView target, ImageSize targetSize) {
        return displayImage(uri, target, targetSize, null);
    }

    public ImageLoader displayImage(Uri uri, @NonNull ImageView target, ImageSize targetSize, DisplayOptions options) {
        // A plain request leaves Glide to decide between a still image and an animated GIF. A null
        // request, when Glide.with failed, leaves the view untouched.
        DrawableTypeRequest request = (DrawableTypeRequest) buildRequest(target.getContext(),
                uri, options, targetSize, DrawableTypeRequest.class);
        if (request != null) {
            request.into(target);
        }
        return this;
    }

    public ImageLoader displayBlurImage(Uri uri, @NonNull ImageView target, int radius) {
        return displayBlurImage(uri, target, null, radius);
    }

    public ImageLoader displayBlurImage(Uri uri, @NonNull ImageView target, ImageSize targetSize, int radius) {
        // Unlike displayImage, the shorter blur, circular and loadBlurImage overloads pass
        // DisplayOptions.createDefault(), so the configured default options are not used on those
        // paths.
        return displayBlurImage(uri, target, targetSize, DisplayOptions.createDefault(), radius);
    }

    public ImageLoader displayBlurImage(Uri uri, @NonNull ImageView target, ImageSize targetSize, DisplayOptions options, int radius) {
        BitmapTypeRequest request = (BitmapTypeRequest) buildRequest(target.getContext(), uri,
                options, targetSize, BitmapTypeRequest.class);
        if (request != null) {
            // The blur runs on the decoded bitmap before it reaches the view; radius goes to
            // BlurTransformation unchanged.
            request.transform(new BlurTransformation(target.getContext(), radius));
            request.into(target);
        }
        return this;
    }

    public ImageLoader loadBlurImage(Context context, Uri uri, int radius, ImageLoadingListener listener) {
        return loadBlurImage(context, uri, null, radius, listener);
    }

    public ImageLoader loadBlurImage(Context context, Uri uri, ImageSize targetSize,
                                     int radius, ImageLoadingListener listener) {
        return loadBlurImage(context, uri, targetSize, DisplayOptions.createDefault(),
                radius, listener);
    }

    public ImageLoader loadBlurImage(Context context, Uri uri, ImageSize targetSize, DisplayOptions options,
                                     int radius, ImageLoadingListener listener) {
        BitmapTypeRequest request = (BitmapTypeRequest) buildRequest(context, uri, options,
                targetSize, BitmapTypeRequest.class);
        if (request != null) {
            request.transform(new BlurTransformation(context, radius));
            // A SimpleTarget is not tied to a view. Without a targetSize override, Glide delivers
            // the image at its original size.
            request.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (listener != null)
                        listener.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (listener != null) {
                        listener.onLoadFailed(errorDrawable);
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (listener != null) {
                        // The listener gets the URI that was requested, together with the blurred
                        // bitmap.
                        listener.onLoadCompleted(uri, resource);
                    }
                }
            });
        }
        return this;
    }

    public ImageLoader displayCircularImage(Uri uri, @NonNull ImageView target) {
        return displayCircularImage(uri, target, null);
    }

    public ImageLoader displayCircularImage(Uri uri, @NonNull ImageView target, ImageSize targetSize) {
        return displayCircularImage(uri, target, targetSize, DisplayOptions.createDefault());
    }

    public ImageLoader displayCircularImage(Uri uri, @NonNull ImageView target, ImageSize targetSize,
                                            DisplayOptions options) {
        // -1 means no corner radius; see onResourceReady below.
        return displayCircularImage(uri, target, targetSize, options, -1);
    }

    public ImageLoader displayCircularImage(Uri uri, @NonNull ImageView target, ImageSize targetSize,
                                            DisplayOptions options, float cornerRadius) {
        BitmapTypeRequest request = (BitmapTypeRequest) buildRequest(target.getContext(), uri,
                options, targetSize, BitmapTypeRequest.class);
        if (request != null) {
            // Custom target so the loaded bitmap is wrapped in a rounded drawable instead of being
            // set directly.
            request.into(new BitmapImageViewTarget(target) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // A null placeholder or error drawable leaves whatever image the view already
                    // shows.
                    if (placeholder != null) {
                        target.setImageDrawable(placeholder);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (errorDrawable != null) {
                        target.setImageDrawable(errorDrawable);
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Built with the view's resources. The circle setting is made first, and a
                    // radius of zero or more is applied after it.
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(target.getResources(), resource);
                    drawable.setCircular(true);
                    if (cornerRadius >= 0) {
                        drawable.setCornerRadius(cornerRadius);
                    }
                    target.setImageDrawable(drawable);
                }
            });
        }
        return this;
    }

    // ==================== GIF 加载 =======================

    /**
     * 加载 gif
     *
     * @param uri    gif 图片 uri，不能为空
     * @param target 目标 ImageView，不能为空
     * @return
     */
    public ImageLoader displayGif(Uri uri, @NonNull ImageView target) {
        return displayGif(uri, target, null);
    }

    public ImageLoader displayGif(Uri uri, @NonNull ImageView target, ImageSize targetSize) {
        return displayGif(uri, target, targetSize, null);
    }

    public ImageLoader displayGif(Uri uri, @NonNull ImageView target, ImageSize targetSize, DisplayOptions options) {
        GifTypeRequest request = (GifTypeRequest) buildRequest(target.getContext(), uri, options,
                targetSize, GifTypeRequest.class);
        if (request != null) {
            // The request was built with asGif, so the view gets GIF-decoded content.
            request.into(target);
        }
        return this;
    }

    public ImageLoader loadImage(Context context, String url, ImageLoadingListener listener) {
        return loadImage(context, url, null, listener);
    }

    public ImageLoader loadImage(Context context, String url, ImageSize targetSize,
                                 ImageLoadingListener listener) {
        return loadImage(context, url, targetSize, null, listener);
    }

    public ImageLoader loadImage(Context context, String url, ImageSize targetSize,
                                 DisplayOptions options, ImageLoadingListener listener) {
        // Same empty-URL rule as the String displayImage: null is returned and no load starts.
        if (Utils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return loadImage(context, uri, targetSize, options, listener);
    }

    public ImageLoader loadImage(Context context, Uri uri, ImageLoadingListener listener) {
        return loadImage(context, uri, null, listener);
    }

    public ImageLoader loadImage(Context context, Uri uri, ImageSize targetSize,
                                 ImageLoadingListener listener) {
        return loadImage(context, uri, targetSize, null, listener);
    }

    public ImageLoader loadImage(Context context, Uri uri, ImageSize targetSize,
                                 DisplayOptions options, ImageLoadingListener listener) {
        BitmapTypeRequest request = (BitmapTypeRequest) buildRequest(context, uri, options,
                targetSize, BitmapTypeRequest.class);
        if (request != null) {
            // Each callback checks the listener, so with a null listener the load still runs and
            // its result is dropped. On completion the original uri is passed back.
            request.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (listener != null)
                        listener.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (listener != null) {
                        listener.onLoadFailed(errorDrawable);
                    }
                }

                @Override
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    if (listener != null) {
                        listener.onLoadCompleted(uri, resource);
                    }
                }
            });
        }
        return this;
    }

    private GenericRequestBuilder buildRequest(Context context, Uri uri, DisplayOptions options,
                                               ImageSize targetSize, Class<?> requestTypeClass) {
        // Must run first, because the null-options fallback below reads configuration.
        ensureConfiguration();

        if (options == null) {
            // A caller passing null gets the configured defaults. With a configuration from
            // createDefaultConfiguration, both caches are on and no placeholder or error image is
            // set.
            options = configuration.displayOptions;
        }

        GenericRequestBuilder request = null;
        RequestManager manager;
        try {
            // Glide.with throws for a context it cannot use, such as a destroyed activity. That
            // becomes a null return, which every caller checks before loading.
            manager = Glide.with(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Chosen by class identity; any class other than these three yields a null request.
        if (requestTypeClass == BitmapTypeRequest.class) {
            request = manager.load(uri).asBitmap();
        } else if (requestTypeClass == GifTypeRequest.class) {
            request = manager.load(uri).asGif();
        } else if (requestTypeClass == DrawableTypeRequest.class) {
            request = manager.load(uri);
        }

        // Memory caching is set inversely: cacheInMemory true means skipMemoryCache(false). Disk
        // caching is all or nothing: ALL stores both the source and the transformed result, NONE
        // stores neither.
        if (request != null) {
            // cache in memory
            request.skipMemoryCache(!options.cacheInMemory);

            // cache to disk
            if (options.cacheInDisk) {
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else {
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
            }

            // placeholder
            if (options.placeholderResourceId > 0) {
                // Reached only for ids above zero, so the -1 default and 0 leave Glide without a
                // placeholder.
                request.placeholder(options.placeholderResourceId);
            }

            // error
            if (options.errorResourceId > 0) {
                request.error(options.errorResourceId);
            }

            // resize if target size is valid
            if (targetSize != null && targetSize.width > 0 && targetSize.height > 0) {
                // Applied only when both sides are positive. An ImageSize of 200 by 0, for
                // example, leaves Glide to size from the view, or the original size for a
                // SimpleTarget.
                request.override(targetSize.width, targetSize.height);
            }
        }
        return request;
    }

    /**
     * 返回磁盘缓存目录
     *
     * @return
     */
    public String getDiskCachePath() {
        // Returns the configured value, or null before init (the default configuration names no
        // path). When that was empty, the directory Glide actually uses was chosen in
        // DefaultImageLoaderModule and is not reflected here.
        ImageLoaderConfiguration config = configuration != null
                ? configuration : ImageLoaderConfiguration.createDefault();
        return config.diskCachePath;
    }

    /**
     * 返回磁盘缓存大小
     *
     * @return
     */
    public long getDiskCacheSize() {
        String path = getDiskCachePath();
        // A null path is passed as null because new File(null) would throw a NullPointerException.
        return Utils.calcFileSize(path == null ? null : new File(path));
    }

    // 清除磁盘缓存, 必须在非主线程中使用
    public void clearDiskCache(Context context) {
        // Clears the disk cache of the Glide instance for this context, whose directory was chosen
        // in DefaultImageLoaderModule.
        Glide.get(context).clearDiskCache();
    }

    public ImageLoaderConfiguration getConfiguration() {
        // Null before init or the first load; DefaultImageLoaderModule checks this before applying
        // cache settings.
        return configuration;
    }

    public static Uri resourceIdToUri(Context context, int resourceId) {
        String uri = RESOURCE_URI_PREFIX + context.getPackageName() + PATH_SEPARATOR + resourceId;
        return Uri.parse(uri);
    }

    /**
     * Returns the builder instead of a configuration, so callers can adjust it before building it
     * and passing it to init. Its display options set cross-fade and both caches to the same
     * values as the DisplayOptions defaults.
     */
    public static ImageLoaderConfiguration.Builder createDefaultConfiguration() {
        DisplayOptions defOptions = new DisplayOptions.Builder()
                .crossFade(false)
                .cacheInMemory(true)
                .cacheInDisk(true)
                .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder();
        builder.displayOptions(defOptions);
        return builder;
    }
}
