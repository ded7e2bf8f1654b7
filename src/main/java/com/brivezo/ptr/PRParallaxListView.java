/*
 * Four constructors forward unchanged to PRAbsListView, and initPtrSetting supplies the
 * PtrParallaxSetting that the base class is typed on.
 */
package com.brivezo.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.brivezo.ptr.core.PtrParallaxSetting;

/**
 * Parallax list that passes itself twice to the setting. Its last argument is 1, whereas
 * PRMParallaxListView passes 2.
 */
public class PRParallaxListView extends PRAbsListView<PtrParallaxSetting> {

    public PRParallaxListView(Context context) {
        super(context);
    }

    public PRParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRParallaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This form maps to the View constructor added in API 21, hence the TargetApi mark. It must
     * not be called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PRParallaxListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected PtrParallaxSetting initPtrSetting(Context context, AttributeSet attrs) {
        // Runs during construction, so it may use only the arguments and this.
        return new PtrParallaxSetting(context, attrs, this, this, (byte) 1);
    }
}
