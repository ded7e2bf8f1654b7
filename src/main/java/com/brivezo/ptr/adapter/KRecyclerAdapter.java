/*
 * Abstract RecyclerView adapter that keeps the context and a KAdapterHelper created in the
 * constructor, and forwards image loading and dimension conversion to that helper.
 * onBindViewHolder only delegates to onBindRecyclerViewHolder, so subclasses bind their data
 * there. Subclasses still implement getItemCount and onCreateViewHolder themselves.
 */
package com.brivezo.ptr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

/**
 * RecyclerView的Adapter基类
 */
public abstract class KRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    private final KAdapterHelper helper;

    public KRecyclerAdapter(Context context) {
        super();

        this.mContext = context;
        helper = new KAdapterHelper();
    }

    protected void loadImage(ImageView imageView, String url) {
        helper.loadImage(imageView, url);
    }

    protected void loadImage(ImageView imageView, String url, int width, int height) {
        helper.loadImage(imageView, url, width, height);
    }

    /**
     * Converts using mContext, the context passed to the constructor.
     */
    public int dimen2px(int resId) {
        return helper.dimen2px(mContext, resId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindRecyclerViewHolder(holder, position);
    }

    /**
     * 绑定对应位置的数据
     */
    public abstract void onBindRecyclerViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Declared abstract again so that every subclass must supply its own item count.
     */
    @Override
    public abstract int getItemCount();
}
