/*
 * Holds one process-wide image loader that the adapters call into; the app registers a factory,
 * and until it does, image loads are skipped.
 */
package com.brivezo.ptr.adapter;

import android.widget.ImageView;

/**
 * 加载图片的Adapter
 */
public class ImageLoaderAdapter {

    public interface ImageLoaderFactory {

        void loadImage(ImageView imageView, String url);

        void loadImage(ImageView imageView, String url, int width, int height);
    }

    private ImageLoaderAdapter() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class SingletonHandler {
        private static final ImageLoaderAdapter instance = new ImageLoaderAdapter();
    }

    public static ImageLoaderAdapter getInstance() {
        return SingletonHandler.instance;
    }

    ImageLoaderFactory imageLoaderFactory;

    public void setImageLoaderFactory(ImageLoaderFactory factory) {
        this.imageLoaderFactory = factory;
    }

    public ImageLoaderFactory getImageLoaderFactory() {
        return imageLoaderFactory;
    }

}
