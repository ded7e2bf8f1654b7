/*
 * Wraps Android calls whose behaviour or availability depends on the API level or the screen,
 * choosing the right call at run time.
 */
package com.brivezo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

/**
 * 不同系统版本与屏幕的适配
 */
public final class FitterUtil {

    /**
     * 窗口所在屏幕的尺寸
     *
     * @return {宽, 高}，单位 px
     */
    public static int[] calcWindowSize(@NonNull Window window) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the metrics of the display the window's manager belongs to, so the result is the
        // screen size, not the window's own size.
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Activity 是否已经结束或正在结束；不是 Activity 的 context 视为未结束
     */
    public static boolean isFinished(@Nullable Context context) {
        // instanceof is false for null, so a null context returns false.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            // isDestroyed exists only from API 17; below that only isFinishing is checked, so an
            // activity that is destroyed but not finishing reads as not finished there.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(@NonNull View view, @Nullable Drawable drawable) {
        // setBackground exists from API 16; earlier devices use the deprecated
        // setBackgroundDrawable, hence the suppressed warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
