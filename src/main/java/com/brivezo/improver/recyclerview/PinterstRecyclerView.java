/*
 * Sets up a RecyclerView with a vertical staggered grid whose span count comes from the
 * recyclerview_row_count attribute, or is 2 when the view is created from code or the attribute is
 * absent.
 */
package com.brivezo.improver.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.brivezo.lib.improver.rv.R;

public class PinterstRecyclerView extends RecyclerView {

    /**
     * Assigned in every constructor before setupStaggeredLayout, which reads it; in the vertical
     * layout it is the number of columns.
     */
    public final int RAW_COUNT;

    public PinterstRecyclerView(Context context) {
        super(context);
        RAW_COUNT = 2;
        setupStaggeredLayout();
    }

    public PinterstRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RAW_COUNT = readRowCount(context, attrs);
        setupStaggeredLayout();
    }

    public PinterstRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        RAW_COUNT = readRowCount(context, attrs);
        setupStaggeredLayout();
    }

    private int readRowCount(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lib_recyclerview);
        int ret = a.getInt(R.styleable.lib_recyclerview_recyclerview_row_count, 2);
        // Returns the TypedArray to the system once the value is read; it must not be used
        // afterwards.
        a.recycle();
        return ret;
    }

    private void setupStaggeredLayout() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(RAW_COUNT,
                StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
    }

}
