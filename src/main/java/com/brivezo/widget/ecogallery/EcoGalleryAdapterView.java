/*
 * Abstract FrameLayout base for adapter-backed views with one selected item. It stores a single
 * selection listener. Subclasses supply the adapter and the selection through the abstract methods
 * and report changes by calling fireOnSelected or fireOnNothingSelected.
 */
package com.brivezo.widget.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 由Adapter提供子项并带有选中项的视图基类
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends FrameLayout {

    /**
     * Counterpart of the platform item selection listener, typed to pass this view as the parent.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    private OnItemSelectedListener onItemSelectedListener;

    public EcoGalleryAdapterView(Context context) {
        super(context);
    }

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoGalleryAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public final OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public abstract int getSelectedItemPosition();

    /**
     * With no listener set these do nothing; the parent passed is always this view.
     */
    protected void fireOnSelected(View view, int position, long id) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, view, position, id);
        }
    }

    protected void fireOnNothingSelected() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onNothingSelected(this);
        }
    }
}
