/*
 * Shared worker behind the adapter bases: it forwards image loads to the registered loader and
 * resource reads to PtrUtils. Each resource read checks the Context first and, when it is null,
 * returns a neutral value: an empty string, 0 pixels or a transparent color.
 */
package com.brivezo.ptr.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;

import com.brivezo.ptr.util.PtrUtils;

class KAdapterHelper {

    void loadImage(ImageView imageView, String url) {
        if (imageView == null)
            return;

        // With no factory registered, the load is dropped silently.
        if (ImageLoaderAdapter.getInstance().getImageLoaderFactory() != null) {
            ImageLoaderAdapter.getInstance().getImageLoaderFactory().loadImage(imageView, url);
        }
    }

    void loadImage(ImageView imageView, String url, int width, int height) {
        if (imageView == null)
            return;

        if (ImageLoaderAdapter.getInstance().getImageLoaderFactory() != null) {
            ImageLoaderAdapter.getInstance().getImageLoaderFactory().loadImage(imageView, url, width, height);
        }
    }

    String getString(Context mContext, int resId) {
        return mContext == null ? "" : PtrUtils.getString(mContext, resId);
    }

    String getStrings(Context mContext, int resId, Object... args) {
        return mContext == null ? "" : PtrUtils.formatStrings(mContext, resId, args);
    }

    String strings(String format, Object... args) {
        // Formats with the default locale and needs no Context.
        return String.format(format, args);
    }

    int dimen2px(Context mContext, int resId) {
        return mContext == null ? 0 : PtrUtils.dimen2px(mContext, resId);
    }

    int getColor(Context mContext, int resId) {
        // argb(0,0,0,0) is fully transparent, numerically 0.
        return mContext == null ? Color.argb(0, 0, 0, 0) : PtrUtils.getColor(mContext, resId);
    }

    ColorStateList getColorStateList(Context mContext, int resId) {
        // One empty state set matches every view state, so the fallback list gives transparent 0
        // in all states.
        return mContext == null ? new ColorStateList(new int[][]{new int[]{}}, new int[]{0}) :
                PtrUtils.getColorStateList(mContext, resId);
    }
}
