/*
 * Expandable-list counterpart of KAdapter. An imagesCleared flag switches image loading between
 * fetching and blanking, resource helpers fall back to defaults without a Context, and null
 * observers are ignored on unregister. Subclasses implement clearData alongside the usual group
 * and child methods; ExpandableAdapterBase does so by clearing its group list.
 */
package com.brivezo.improver.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.brivezo.improver.util.Utils;

public abstract class KExpandableAdapter extends BaseExpandableListAdapter {

    private final FetchImageHelper fetchImageHelper;
    private boolean imagesCleared;

    private Context mContext;

    public KExpandableAdapter() {
        fetchImageHelper = new FetchImageHelper();
    }

    public KExpandableAdapter(Context context) {
        mContext = context;
        fetchImageHelper = new FetchImageHelper();
    }

    @Override
    public boolean hasStableIds() {
        // Declares ids stable for every group and child; the ids themselves come from subclasses'
        // getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected.
        return true;
    }

    public abstract void clearData();

    /**
     * Sets the flag and notifies, so rebound rows show blank images until loadImage() is called.
     */
    public void clearImage() {
        imagesCleared = true;
        notifyDataSetChanged();
    }

    /**
     * These helpers return 0, an empty string or transparent when no Context was given.
     */
    protected int dimen2px(int resId) {
        return mContext != null ? Utils.dimen2px(mContext, resId) : 0;
    }

    protected int dp2px(int dp) {
        return mContext != null ? Utils.dpToPx(dp, mContext.getResources()) : 0;
    }

    protected String formatString(int resId, Object obj) {
        return mContext != null ? Utils.formatString(mContext, resId, obj) : "";
    }

    protected String formatStrings(int resId, Object... args) {
        return mContext != null ? Utils.formatStrings(mContext, resId, args) : "";
    }

    protected int getColor(int resId) {
        return mContext != null ? Utils.getColor(mContext, resId) : Color.argb(0, 0, 0, 0);
    }

    protected String getString(int resId) {
        return mContext != null ? Utils.getString(mContext, resId) : "";
    }

    public void loadImage() {
        imagesCleared = false;
        notifyDataSetChanged();
    }

    protected void loadImage(ImageView iv, String url) {
        if (imagesCleared) {
            iv.setImageBitmap(null);
        } else {
            fetchImageHelper.loadImage(iv, url);
        }
    }

    protected void loadImage(ImageView iv, String url, int defaultResId, int errorResId) {
        // In cleared mode iv must be non-null; only the fetch path checks it.
        if (imagesCleared) {
            iv.setImageBitmap(null);
        } else {
            fetchImageHelper.loadImage(iv, url, defaultResId, errorResId);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
