/*
 * Supplies the ListView base of the sticky-header list. Its four constructors only pass their
 * arguments to ListView, so inflation from XML with or without style attributes works.
 */
package com.brivezo.ptr.sticky.lv;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView base of the sticky-header pull-to-refresh list (PRAbsStickyHeaderListView), with the
 * constructors that XML inflation uses.
 */
public class StickyHeaderListView extends ListView {

    public StickyHeaderListView(Context context) {
        super(context);
    }

    public StickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument ListView constructor exists only from Lollipop on, so this one must not be
     * called on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StickyHeaderListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
