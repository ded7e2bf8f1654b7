/*
 * Shows toasts through one shared Toast instance, so a new message replaces the text of the toast
 * already showing instead of queueing another. The resource-id overloads resolve the string first
 * and every overload ends in show(Context, String, int). The instance is held only weakly; once it
 * has been collected, the next call creates a fresh one.
 */
package com.brivezo.util;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.Toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * Toast的相关操作
 *
 */
public final class ToastUtil {
    /**
     * Weak reference so that the static field does not keep the toast, and the context it was made
     * with, alive.
     */
    private static WeakReference<Toast> currentToast;

    public static void showShort(@NonNull Context context, @StringRes int resId) {
        show(context, TextUtil.getString(context, resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(@NonNull Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(@NonNull Context context, @StringRes int resId) {
        show(context, TextUtil.getString(context, resId), Toast.LENGTH_LONG);
    }

    public static void showLong(@NonNull Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void show(@NonNull Context context, @StringRes int resId, @ToastDuration int duration) {
        show(context, TextUtil.getString(context, resId), duration);
    }

    public static void show(@NonNull Context context, String message, @ToastDuration int duration) {
        // A toast is created only when none exists or the old one was collected; when it is reused
        // only its text changes, so the duration and context passed on later calls are ignored.
        if (currentToast == null || currentToast.get() == null) {
            Toast toast = Toast.makeText(context, message, duration);
            currentToast = new WeakReference<>(toast);
        } else {
            currentToast.get().setText(message);
        }
        currentToast.get().show();
    }

    /**
     * Limits duration arguments to the two Toast constants at lint time; the annotation is dropped
     * after compilation.
     */
    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToastDuration {

    }
}
