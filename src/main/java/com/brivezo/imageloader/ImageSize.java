/*
 * Holds an immutable target width and height in pixels, and toString joins them with an x between,
 * so new ImageSize(120) prints as 120x120.
 */
package com.brivezo.imageloader;

/**
 * 图片的目标尺寸，单位 px
 */
public class ImageSize {

    public final int width;
    public final int height;

    /**
     * 宽高相同
     */
    public ImageSize(int size) {
        // Delegates to the two-argument constructor with the same value for both sides.
        this(size, size);
    }

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
