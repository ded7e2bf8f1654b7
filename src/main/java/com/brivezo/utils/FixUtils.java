/*
 * Returns the status bar height in pixels, found by reflection on the platform's internal
 * dimension resources and kept in a static field after the first positive result.
 */
package com.brivezo.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;

/**
 * 状态修复
 */
public class FixUtils {

    private static int cachedStatusBarHeight = -1;

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        // Only a positive height counts as cached, so a failed lookup is retried on the next call.
        if (cachedStatusBarHeight > 0) {
            return cachedStatusBarHeight;
        }

        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");

            int x = Integer.parseInt(field.get(obj).toString());
            cachedStatusBarHeight =  context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clamps the -1 left by a failure to 0.
        return Math.max(cachedStatusBarHeight, 0);
    }
}
