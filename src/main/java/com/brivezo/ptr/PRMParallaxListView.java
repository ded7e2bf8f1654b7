/*
 * Extends PRParallaxListView by building a PtrParallaxSetting with (byte) 2 and informing the
 * setting whenever scrolling goes idle. The override runs the parent's scroll-state handling
 * first, then calls notifyScrollIdleForLoadMore only for SCROLL_STATE_IDLE.
 */
package com.brivezo.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.brivezo.ptr.core.PtrParallaxSetting;

public class PRMParallaxListView extends PRParallaxListView {

    public PRMParallaxListView(Context context) {
        super(context);
    }

    public PRMParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRMParallaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PRMParallaxListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected PtrParallaxSetting initPtrSetting(Context context, AttributeSet attrs) {
        // The value is passed as a byte, unlike the int argument used for PtrListViewSetting.
        return new PtrParallaxSetting(context, attrs, this, this, (byte) 2);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The parent's handling of the state runs before the setting is notified.
        super.onScrollStateChanged(view, scrollState);

        if (scrollState == SCROLL_STATE_IDLE) {
            mPtrSetting.notifyScrollIdleForLoadMore();
        }
    }
}
