/*
 * Static shortcuts for inflating layouts and view stubs as a View type the caller picks, and for
 * setting visibility, bold text or one click listener on several views at once. The varargs
 * helpers ignore a null array and skip null entries, so callers can pass views that may not exist
 * in the current layout.
 */
package com.brivezo.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

/**
 * View的相关操作
 */
public final class ViewUtil {

    /**
     * 加载布局，不挂到父布局上
     */
    public static <T extends View> T inflate(@NonNull Context context, @LayoutRes int layoutId) {
        return inflate(context, layoutId, null);
    }

    /**
     * 加载布局；parent 只用来生成布局参数，不会把结果添加进去
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(@NonNull Context context, @LayoutRes int layoutId,
            @Nullable ViewGroup parent) {
        // The cast is unchecked, so if T does not match the layout's root view, the
        // ClassCastException appears where the result is assigned. With a null parent the root's
        // layout_ attributes are not applied.
        return (T) LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T inflateViewStub(@NonNull ViewStub viewStub) {
        return (T) viewStub.inflate();
    }

    public static void setViewVisible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void setViewInvisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    public static void setViewGone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void setBoldText(@NonNull TextView textView) {
        // Uses the default typeface in bold, which replaces any custom typeface the view had.
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public static void setOnClickListeners(View.OnClickListener listener, View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    private static void setVisibility(int visibility, View... views) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }
}
