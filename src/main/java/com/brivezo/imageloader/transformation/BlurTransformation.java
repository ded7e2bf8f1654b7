/*
 * Glide bitmap transformation that blurs each image through BlurUtil.blur with a fixed radius
 * chosen at construction, 25 when no radius is given.
 */
package com.brivezo.imageloader.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brivezo.util.BlurUtil;

/**
 * Glide 变换：对图片做模糊处理（StackBlur），radius 越大越模糊
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int DEFAULT_RADIUS = 25;

    private final int radius;

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A radius of 0 or below skips blurring and returns the input bitmap itself.
        if (radius < 1) {
            return toTransform;
        }
        return BlurUtil.blur(toTransform, 1, radius, true);
    }

    @Override
    public String getId() {
        // The id includes the radius, so Glide's cache keeps results of different radii apart;
        // with the default it reads BlurTransformation(radius=25).
        return "BlurTransformation(radius=" + radius + ")";
    }
}
