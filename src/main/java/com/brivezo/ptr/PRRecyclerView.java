/*
 * Three constructors forward unchanged to PRAbsRecyclerView, and initPtrSetting supplies the
 * PtrRecyclerSetting that the base class is typed on.
 */
package com.brivezo.ptr;

import android.content.Context;
import android.util.AttributeSet;

import com.brivezo.ptr.core.PtrRecyclerSetting;

/**
 * Concrete RecyclerView that passes itself twice to the setting. Its last argument is 1, whereas
 * PRMRecyclerView passes 2.
 */
public class PRRecyclerView extends PRAbsRecyclerView<PtrRecyclerSetting> {

    public PRRecyclerView(Context context) {
        super(context);
    }

    public PRRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is no four-argument constructor here, so a defStyleRes cannot be passed to this view.
     */
    public PRRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected PtrRecyclerSetting initPtrSetting(Context context, AttributeSet attrs) {
        // Runs during construction, so it may use only the arguments and this.
        return new PtrRecyclerSetting(context, attrs, this, this, (byte) 1);
    }
}
