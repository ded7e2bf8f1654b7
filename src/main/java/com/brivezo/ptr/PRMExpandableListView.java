/*
 * Extends PRExpandableListView by building its setting with 2 instead of 1 and telling the setting
 * whenever scrolling stops. The scroll-state override first relays to any external listener
 * through super, then calls notifyScrollIdleForLoadMore only for SCROLL_STATE_IDLE.
 */
package com.brivezo.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.brivezo.ptr.core.PtrListViewSetting;

public class PRMExpandableListView extends PRExpandableListView {

    public PRMExpandableListView(Context context) {
        super(context);
    }

    public PRMExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRMExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PRMExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected PtrListViewSetting initPtrSetting(Context context, AttributeSet attrs) {
        return new PtrListViewSetting(context, attrs, this, this, 2);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // super first keeps the external listener informed before the setting reacts to the new
        // state.
        super.onScrollStateChanged(view, scrollState);

        // Fling and touch-scroll states pass through without reaching the setting.
        if (scrollState == SCROLL_STATE_IDLE) {
            mPtrSetting.notifyScrollIdleForLoadMore();
        }
    }
}
