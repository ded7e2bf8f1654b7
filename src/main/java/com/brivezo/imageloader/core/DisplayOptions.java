/*
 * Holds per-load image settings, built through the nested Builder, which starts from the defaults
 * declared at the top. build copies every builder field into a new object, so one builder can
 * produce several options, and later builder changes don't reach options already built.
 * ImageLoader reads the cache flags and the placeholder and error resource ids when it builds a
 * Glide request. The fields are public and not final, so a shared instance can still be changed
 * after it is built.
 */
package com.brivezo.imageloader.core;

import com.brivezo.imageloader.LoaderPriority;

public class DisplayOptions {

    /**
     * -1 means no resource. ImageLoader applies a placeholder or error image only for ids above
     * zero, so 0 also means none.
     */
    private static final int DEFAULT_PLACEHOLDER_RESOURCE_ID = -1;
    private static final int DEFAULT_ERROR_RESOURCE_ID = -1;
    private static final int DEFAULT_LOADER_PRIORITY = LoaderPriority.NORMAL;
    private static final boolean DEFAULT_CACHE_IN_MEMORY = true;
    private static final boolean DEFAULT_CACHE_IN_DISK = true;
    private static final boolean DEFAULT_CROSS_FADE = false;
    private static final int DEFAULT_CROSS_FADE_DURATION = 300;
    private static final boolean DEFAULT_IS_CIRCULAR = false;
    /**
     * -1 marks that no corner radius was set.
     */
    private static final float DEFAULT_CORNER_RADIUS = -1;

    // ======= 网络加载图片属性 ======
    public int placeholderResourceId;
    public int errorResourceId;
    public int loaderPriority;
    public boolean cacheInMemory;
    public boolean cacheInDisk;
    // ======= END 网络加载图片属性 ======

    public boolean crossFade;
    public int crossFadeDuration;
    public boolean isCircular;
    public float cornerRadius;

    private DisplayOptions(Builder builder) {
        this.placeholderResourceId = builder.placeholderResourceId;
        this.errorResourceId = builder.errorResourceId;
        this.loaderPriority = builder.loaderPriority;
        this.cacheInMemory = builder.cacheInMemory;
        this.cacheInDisk = builder.cacheInDisk;
        this.crossFade = builder.crossFade;
        this.crossFadeDuration = builder.crossFadeDuration;
        this.isCircular = builder.isCircular;
        this.cornerRadius = builder.cornerRadius;
    }

    /**
     * Same as building an untouched Builder, so every field takes the defaults above.
     */
    public static DisplayOptions createDefault() {
        return new Builder().build();
    }

    /**
     * 创建圆形默认设置
     *
     * @return
     */
    public static DisplayOptions createCircularDefault() {
        // Matches the defaults except that isCircular is true.
        Builder builder = new Builder();
        builder.setCircular(true);
        return builder.build();
    }

    /**
     * Every setter returns the builder for chaining. None of them checks its value, so any int
     * priority, negative duration or radius is stored as given.
     */
    public static class Builder {
        private int placeholderResourceId = DEFAULT_PLACEHOLDER_RESOURCE_ID;
        private int errorResourceId = DEFAULT_ERROR_RESOURCE_ID;
        private boolean cacheInMemory = DEFAULT_CACHE_IN_MEMORY;
        private boolean cacheInDisk = DEFAULT_CACHE_IN_DISK;
        private int loaderPriority = DEFAULT_LOADER_PRIORITY;

        private boolean crossFade = DEFAULT_CROSS_FADE;
        private int crossFadeDuration = DEFAULT_CROSS_FADE_DURATION;
        private boolean isCircular = DEFAULT_IS_CIRCULAR;
        private float cornerRadius = DEFAULT_CORNER_RADIUS;

        public Builder placeholder(int placeholderResourceId) {
            this.placeholderResourceId = placeholderResourceId;
            return this;
        }

        public Builder error(int errorResourceId) {
            this.errorResourceId = errorResourceId;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheInDisk(boolean cacheInDisk) {
            this.cacheInDisk = cacheInDisk;
            return this;
        }

        /**
         * Meant to take one of the LoaderPriority constants.
         */
        public Builder priority(int loaderPriority) {
            this.loaderPriority = loaderPriority;
            return this;
        }

        public Builder crossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public Builder crossFadeDuration(int crossFadeDuration) {
            this.crossFadeDuration = crossFadeDuration;
            return this;
        }

        public Builder setCircular(boolean circular) {
            isCircular = circular;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * Copies the builder's fields at this moment; changing the builder later doesn't affect
         * this result.
         */
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
