/*
 * Adds image and resource helpers to BaseAdapter. An imagesCleared flag, set by clearImage and
 * reset by loadImage(), decides whether per-row loadImage calls blank the ImageView or fetch
 * through FetchImageHelper. Each toggle calls notifyDataSetChanged, so visible rows are rebound
 * under the new mode.
 */
package com.brivezo.improver.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivezo.improver.util.Utils;

public abstract class KAdapter extends BaseAdapter {

    private final FetchImageHelper fetchImageHelper;
    private boolean imagesCleared;

    private Context context;

    public KAdapter() {
        fetchImageHelper = new FetchImageHelper();
    }

    public KAdapter(Context context) {
        this.context = context;
        fetchImageHelper = new FetchImageHelper();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored rather than passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public void clearImage() {
        imagesCleared = true;
        notifyDataSetChanged();
    }

    public int dimen2px(int resId) {
        // Each resource helper returns a fallback when no Context was given: 0 for sizes, an empty
        // string for text, and transparent for colors.
        return context != null ? Utils.dimen2px(context, resId) : 0;
    }

    public int dp2px(int dp) {
        return context != null ? Utils.dpToPx(dp, context.getResources()) : 0;
    }

    public String formatString(int resId, Object obj) {
        return context != null ? Utils.formatString(context, resId, obj) : "";
    }

    protected String formatStrings(int resId, Object... args) {
        return context != null ? Utils.formatStrings(context, resId, args) : "";
    }

    public int getColor(int resId) {
        return context != null ? Utils.getColor(context, resId) : Color.argb(0, 0, 0, 0);
    }

    public ColorStateList getColorStateList(int resId) {
        // The fallback holds one empty state set, which matches every state, so the list is
        // transparent in all states.
        return context != null ? Utils.getColorStateList(context, resId) : new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.argb(0, 0, 0, 0)});
    }

    protected String getString(int resId) {
        return context != null ? Utils.getString(context, resId) : "";
    }

    public void loadImage() {
        imagesCleared = false;
        notifyDataSetChanged();
    }

    public void loadImage(ImageView iv, String url) {
        // In cleared mode iv must be non-null because it is used directly; only the fetch path
        // checks for null.
        if (imagesCleared) {
            iv.setImageBitmap(null);
        } else {
            fetchImageHelper.loadImage(iv, url);
        }
    }

    public void loadImage(ImageView iv, String url, int defaultResId, int errorResId) {
        if (imagesCleared) {
            iv.setImageBitmap(null);
        } else {
            fetchImageHelper.loadImage(iv, url, defaultResId, errorResId);
        }
    }
}
