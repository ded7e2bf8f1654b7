/*
 * Concrete pull-to-refresh list that only supplies PRAbsListView with a PtrListViewSetting built
 * with the integer argument 1.
 */
package com.brivezo.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.brivezo.ptr.core.PtrListViewSetting;

public class PRListView extends PRAbsListView<PtrListViewSetting> {

    public PRListView(Context context) {
        super(context);
    }

    public PRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PRListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected PtrListViewSetting initPtrSetting(Context context, AttributeSet attrs) {
        // Called while the base constructor runs; the view is passed twice, and PRMListView
        // overrides this to pass 2 instead.
        return new PtrListViewSetting(context, attrs, this, this, 1);
    }
}
