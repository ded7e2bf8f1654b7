/*
 * Small Android helpers: converting dp to pixels with the current display metrics, reading and
 * formatting string resources so that a null context or a failed lookup yields an empty string
 * instead of an exception, and closing a Closeable while swallowing its errors.
 */
package com.brivezo.lib.media.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;

import java.io.Closeable;

/**
 * 媒体库工具类
 */
public final class Utils {

    public static float dp2px(@NonNull Context context, float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String formatString(@Nullable Context context, int resId, @Nullable Object arg) {
        if (context == null) {
            return "";
        }

        String format = getString(context, resId);
        // A null arg is replaced by an empty string, so a single placeholder renders blank instead
        // of the text null.
        return arg == null ? String.format(format, "") : String.format(format, arg);
    }

    public static String getString(@Nullable Context context, int resId) {
        String result = "";
        try {
            result = context == null ? "" : context.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 关闭 Closeable
     *
     * @param c Closeable that should be closed
     * @return true if close closeable success
     */
    public static boolean close(@Nullable Closeable c) {
        if (c != null) {
            try {
                c.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached both for a null argument and when close threw.
        return false;
    }
}
