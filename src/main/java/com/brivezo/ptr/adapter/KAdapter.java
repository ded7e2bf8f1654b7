/*
 * Base for list adapters that adds resource helpers and a switch that pauses image loading.
 * Resource calls go through a KAdapterHelper, which returns empty or zero values when no Context
 * was given. While loadFromCache is true, both loadImage overloads return without loading.
 * Clearing the flag rebinds all rows so their images load.
 */
package com.brivezo.ptr.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public abstract class KAdapter extends BaseAdapter implements IKAdapter {

    /**
     * getClass() here gives the runtime subclass, so each concrete adapter gets its own tag.
     */
    protected final String TAG = "kkz.adapter." + getClass().getSimpleName();
    protected Context mContext;
    private final KAdapterHelper helper;

    public KAdapter(Context context) {
        super();

        this.mContext = context;
        helper = new KAdapterHelper();
    }

    private boolean loadFromCache;

    protected void loadImage(ImageView imageView, String url) {
        if (!loadFromCache) {
            helper.loadImage(imageView, url);
        }
    }

    protected void loadImage(ImageView imageView, String url, int width, int height) {
        if (!loadFromCache) {
            helper.loadImage(imageView, url, width, height);
        }
    }

    /**
     * Set by the old widget.improve.ListViewImprove: true while the list scrolls, so that rows
     * bound meanwhile fetch no images; back to false when it stops, and the rows are bound again.
     */
    public void setLoadFromCache(boolean loadFromCache) {
        // Only a change from true to false triggers a notify; false to false, or true to true,
        // just stores the value.
        boolean resume = this.loadFromCache && !loadFromCache;
        this.loadFromCache = loadFromCache;
        if (resume) {
            notifyDataSetChanged();
        }
    }

    /** 页面重新显示时: 各行重新绑定, 载入图片 */
    public void loadImage() {
        setLoadFromCache(false);
    }

    /** 页面隐藏时: 之后绑定的行不再载入图片, 直到loadImage */
    public void clearImage() {
        setLoadFromCache(true);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped instead of being passed to the base observable, which rejects
        // null observers.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public String string(int resId) {
        return helper.getString(mContext, resId);
    }

    @Override
    public String strings(int resId, Object... args) {
        return helper.getStrings(mContext, resId, args);
    }

    @Override
    public String strings(String format, Object... args) {
        // The first argument is a format string, not a resource id, and it is formatted without
        // the Context.
        return helper.strings(format, args);
    }

    @Override
    public int dimen2px(int resId) {
        return helper.dimen2px(mContext, resId);
    }

    @Override
    public int color(int resId) {
        return helper.getColor(mContext, resId);
    }

    @Override
    public ColorStateList colorStateList(int resId) {
        return helper.getColorStateList(mContext, resId);
    }

    @Deprecated
    public int getColor(int resId) {
        return color(resId);
    }

    @Deprecated
    public ColorStateList getColorStateList(int resId) {
        return colorStateList(resId);
    }

}
