/*
 * Page-level status view built on TipHeader that maps a state constant to one of its display
 * methods for loading, no data or no network.
 */
package com.brivezo.ptr.view;

import android.content.Context;
import android.support.annotation.IntDef;
import android.util.AttributeSet;

import com.brivezo.ptr.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 表示整个页面的状态的一个View
 */

public class EmptyLayout extends TipHeader {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_NONE, STATE_LOADING, STATE_SUCCEED, STATE_NO_DATA, STATE_NO_NETWORK})
    public @interface EmptyState {}

    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCEED = 2; // 占位用，子类指定。
    public static final int STATE_NO_DATA = 3;
    public static final int STATE_NO_NETWORK = 4;

    /**
     * -1 matches no constant, so the first setState call always takes effect, even with
     * STATE_NONE.
     */
    private int mState = -1;

    public EmptyLayout(Context context) {
        super(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.emptyLayoutStyle);
    }

    public void setState(@EmptyState int state) {
        // Repeating the current state does nothing. STATE_NONE and STATE_SUCCEED are stored, but
        // no display method is called for them here.
        if (mState != state) {
            mState = state;
            // 如果是数据正常，直接交给子类
            if (state == STATE_LOADING) {
                showLoadingProgress();
            } else if (state == STATE_NO_DATA) {
                showNoDataTip();
            } else if (state == STATE_NO_NETWORK) {
                showNoNetworkTip();
            }
        }
    }
}
