/*
 * Base adapter that leaves row binding to subclasses through performBindRecyclerViewHolder and
 * adds click forwarding, resource helpers and switchable image loading. Image requests go through
 * FetchImageHelper to the dispatcher's listener unless clearImage has disabled them; clearImage
 * and loadImage() flip the flag and rebind every row, so visible images are blanked or reloaded.
 * The resource helpers return 0, an empty string or transparent when the context is null.
 */
package com.brivezo.improver.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public abstract class RecyclerViewAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    private final FetchImageHelper imageHelper;
    public IOnClickItemListener mOnClickItemListener;
    /**
     * Starts false, so images load until clearImage is called.
     */
    private boolean imageLoadingDisabled;

    public interface IOnClickItemListener {
        public void onClickItem(RecyclerView.Adapter<?> adapter, View v, int position);
    }

    public RecyclerViewAdapterBase(Context context) {
        this.mContext = context;
        this.imageHelper = new FetchImageHelper();
    }

    public void clearImage() {
        // The flag is set before the refresh so every row rebound by it sees loading disabled.
        this.imageLoadingDisabled = true;
        this.notifyDataSetChanged();
    }

    public int dimen2px(int id) {
        // Returns 0 without a context; Utils.dimen2px also returns 0 if the lookup fails.
        return mContext == null ? 0 : Utils.dimen2px(mContext, id);
    }

    /**
     * dp2px
     */
    protected int dp2px(int dp) {
        return mContext == null ? 0 : Utils.dpToPx(dp, mContext.getResources());
    }

    /**
     * Format String
     */
    protected String formatString(int stringId, Object p1) {
        return mContext == null ? "" : Utils.formatString(mContext, stringId, p1);
    }

    /**
     * Format String
     */
    protected String formatStrings(int stringId, Object... s) {
        return mContext == null ? "" : Utils.formatStrings(mContext, stringId, s);
    }

    /**
     * Get Color Value
     */
    public int getColor(int colorId) {
        // Color.argb(0, 0, 0, 0) is fully transparent, matching the fallback Utils.getColor
        // returns on failure.
        return mContext == null ? Color.argb(0, 0, 0, 0) : Utils.getColor(mContext, colorId);
    }

    public String getString(int id) {
        return mContext == null ? "" : Utils.getString(mContext, id);
    }

    public void loadImage() {
        this.imageLoadingDisabled = false;
        this.notifyDataSetChanged();
    }

    public void loadImage(ImageView imageView, String url) {
        if (imageLoadingDisabled) {
            // Clearing the bitmap keeps a recycled row from showing a previous item's image while
            // loading is off.
            imageView.setImageBitmap(null);
        } else {

            imageHelper.loadImage(imageView, url);
        }
    }

    public void loadImage(ImageView imageView, String url, int width, int height) {
        if (imageLoadingDisabled) {
            imageView.setImageBitmap(null);
        } else {

            imageHelper.loadImageWithSize(imageView, url, width, height);
        }
    }

    /**
     * Binds the item and, if a listener is set, forwards clicks on the item view to it.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        performBindRecyclerViewHolder(holder, position);

        // The listener is attached only during binding, so one set after rows are bound reaches
        // them only when they are bound again.
        if (mOnClickItemListener != null) {

            // The click reports the holder's current adapter position, which follows rows inserted
            // or removed since the bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        mOnClickItemListener.onClickItem(RecyclerViewAdapterBase.this, v, current);
                    }
                }
            });
        }
    }

    /**
     * 列表响应实现
     */
    public abstract void performBindRecyclerViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder,
            int position);

    public void setIOnItemClickListener(IOnClickItemListener listener) {
        this.mOnClickItemListener = listener;
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // null observers are ignored
        if (observer != null) {
            super.unregisterAdapterDataObserver(observer);
        }
    }

}
