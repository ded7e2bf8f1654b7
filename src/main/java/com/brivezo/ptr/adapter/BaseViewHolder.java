/*
 * Caches child view lookups for one row view and offers chainable setters over them. view(id) runs
 * findViewById once per id and keeps the result in a SparseArray, so repeated binds of a recycled
 * row skip the tree search. Each setter fetches its view through that cache and does nothing when
 * the id is absent. It then returns this so calls can be chained.
 */
package com.brivezo.ptr.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder model.
 */
public class BaseViewHolder {

    private final SparseArray<View> views;
    private View itemView;

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        View view = views.get(id);
        // A missing id is stored as null, and the next call reads that as another miss, so absent
        // ids are searched again every time.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: the caller's target type decides, and a wrong type shows up as a
        // ClassCastException where the result is assigned.
        return (T) view;
    }

    public BaseViewHolder(@NonNull View itemView) {
        this.itemView = itemView;
        views = new SparseArray<>(10);
    }

    /**
     * resId is a string resource id, passed to TextView's int overload, which resolves it rather
     * than showing the number.
     */
    public BaseViewHolder setText(int viewId, int resId) {
        TextView textView = view(viewId);
        if(textView != null) {
            textView.setText(resId);
        }

        return this;
    }

    public BaseViewHolder setText(int viewId, String content) {
        TextView textView = view(viewId);
        if(textView != null) {
            textView.setText(content);
        }

        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int drawableId) {
        ImageView imageView = view(viewId);
        if(imageView != null) {
            imageView.setImageResource(drawableId);
        }

        return this;
    }

    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = view(viewId);
        if(imageView != null) {
            imageView.setImageBitmap(bitmap);
        }

        return this;
    }

    public BaseViewHolder setBackgroundResource(int viewId, int drawableId) {
        View backView = view(viewId);
        if(backView != null) {
            backView.setBackgroundResource(drawableId);
        }

        return this;
    }

    public BaseViewHolder setBackground(int viewId, Drawable drawable) {
        View backView = view(viewId);
        if(backView != null) {
            // setBackground exists only from API 16 (JELLY_BEAN); older devices take the
            // deprecated setBackgroundDrawable instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backView.setBackground(drawable);
            } else {
                backView.setBackgroundDrawable(drawable);
            }
        }

        return this;
    }

    public BaseViewHolder setVisibility(int viewId, int visibility) {
        View view = view(viewId);
        if(view != null) {
            view.setVisibility(visibility);
        }

        return this;
    }
}
