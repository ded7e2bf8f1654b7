/*
 * Concrete expandable list whose only addition to PRAbsExpandableListView is building its setting
 * as a PtrListViewSetting with the integer argument 1.
 */
package com.brivezo.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.brivezo.ptr.core.PtrListViewSetting;

public class PRExpandableListView extends PRAbsExpandableListView<PtrListViewSetting> {

    public PRExpandableListView(Context context) {
        super(context);
    }

    public PRExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PRExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected PtrListViewSetting initPtrSetting(Context context, AttributeSet attrs) {
        // Runs during the base constructor, so it relies only on its arguments and this; the view
        // is passed for both reference parameters, and PRMExpandableListView overrides this to
        // pass 2.
        return new PtrListViewSetting(context, attrs, this, this, 1);
    }
}
