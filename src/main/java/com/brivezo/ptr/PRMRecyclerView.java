/*
 * Recycler variant that builds its setting with (byte) 2 and fills the base class's empty
 * scroll-state hook, so the setting is told each time scrolling goes idle.
 */
package com.brivezo.ptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brivezo.ptr.core.PtrRecyclerSetting;

public class PRMRecyclerView extends PRRecyclerView {

    public PRMRecyclerView(Context context) {
        super(context);
    }

    public PRMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRMRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected PtrRecyclerSetting initPtrSetting(Context context, AttributeSet attrs) {
        return new PtrRecyclerSetting(context, attrs, this, this, (byte) 2);
    }

    @Override
    protected void notifyScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Dragging and settling states are ignored, and the hook only fires while attached because
        // the base adds its listener on attach.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            mPtrSetting.notifyScrollIdleForLoadMore();
        }
    }
}
