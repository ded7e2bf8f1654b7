/*
 * Immutable global image-loader settings, put together through the nested Builder: each Builder
 * setter stores one value and returns the builder for chaining, and build() copies every current
 * value into a new configuration. Values never set on the builder reach the configuration as 0 or
 * null. Only displayOptions is filled in at construction; the other values are passed on
 * unchanged.
 */
package com.brivezo.imageloader.core;

/**
 * ImageLoader 的全局配置，通过 Builder 创建。
 * memoryCacheSize、diskCacheSize 不大于 0 或 diskCachePath 为空时使用 Glide 的默认值。
 */
public class ImageLoaderConfiguration {

    public final int memoryCacheSize;
    public final String diskCachePath;
    public final int diskCacheSize;
    /** 没有单独指定 DisplayOptions 的请求使用这里的设置 */
    public final DisplayOptions displayOptions;

    private ImageLoaderConfiguration(Builder builder) {
        this.memoryCacheSize = builder.memoryCacheSize;
        this.diskCachePath = builder.diskCachePath;
        this.diskCacheSize = builder.diskCacheSize;
        // A null displayOptions is replaced by DisplayOptions.createDefault(), so after
        // construction this field is not null.
        this.displayOptions = builder.displayOptions != null
                ? builder.displayOptions : DisplayOptions.createDefault();
    }

    public static ImageLoaderConfiguration createDefault() {
        // Starts from the builder that ImageLoader.createDefaultConfiguration() returns, so the
        // defaults are whatever that builder already holds.
        return ImageLoader.createDefaultConfiguration().build();
    }

    public static class Builder {
        private int memoryCacheSize;
        private String diskCachePath;
        private int diskCacheSize;
        private DisplayOptions displayOptions;

        public Builder memoryCacheSize(int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        public Builder diskCachePath(String diskCachePath) {
            this.diskCachePath = diskCachePath;
            return this;
        }

        public Builder diskCacheSize(int diskCacheSize) {
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        public Builder displayOptions(DisplayOptions displayOptions) {
            this.displayOptions = displayOptions;
            return this;
        }

        public ImageLoaderConfiguration build() {
            // Each call creates a new configuration from the builder's values at that moment, so
            // the builder can be changed and built again without touching earlier results.
            return new ImageLoaderConfiguration(this);
        }
    }
}
