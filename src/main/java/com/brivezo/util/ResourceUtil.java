/*
 * Static helpers that turn Android resource ids and density-independent sizes into values, read
 * whole asset files as text and look up this app's ApplicationInfo. Each method stands alone with
 * no shared state. Lookups that can throw catch the error, print its stack trace and return a
 * fixed fallback (0, transparent, "" or null) instead of passing the error on, so callers must
 * tell a fallback from a real value themselves.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 资源的相关操作
 */
public final class ResourceUtil {

    /**
     * Returns 0 when the dimension cannot be resolved.
     */
    public static int dimen2px(@NonNull Context context, @DimenRes int dimenId) {
        // getDimensionPixelSize already rounds the dimension to whole pixels; any exception, such
        // as one for an unknown id, leads to 0.
        try {
            return context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int dp2px(@NonNull Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive results: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5. Negative results are truncated toward zero instead, so
        // -4.5 becomes -4.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(@NonNull Context context, float sp) {
        // Same rounding as dp2px, but scaled by the scaled density, so the result also follows the
        // user's font size setting.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Falls back to fully transparent when the colour cannot be resolved.
     */
    public static int getColor(@NonNull Context context, @ColorRes int resId) {
        try {
            return context.getResources().getColor(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.TRANSPARENT;
    }

    /**
     * Falls back to a list that is transparent in every state.
     */
    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resId) {
        try {
            return context.getResources().getColorStateList(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ColorStateList.valueOf(Color.TRANSPARENT);
    }

    /**
     * 按名称查找 id 资源，找不到时返回 0
     */
    public static int getIdByName(@NonNull Context context, @NonNull String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * 读取 assets 下的文本文件（UTF-8），失败时返回 ""
     */
    public static String readFromAssets(@NonNull Context context, @NonNull String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // Bytes are collected before decoding, so a multi-byte UTF-8 character split across
            // two 4096-byte reads is still decoded whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(in);
        }
        // Failures end here with "", the same result an empty asset gives, so callers cannot tell
        // the two apart.
        return "";
    }

    @Nullable
    public static ApplicationInfo getApplicationInfo(@NonNull Context context) {
        // Flags 0 requests no optional data such as meta-data.
        return getApplicationInfo(context, 0);
    }

    /**
     * 本应用的 ApplicationInfo，读取失败时返回 null
     */
    @Nullable
    public static ApplicationInfo getApplicationInfo(@NonNull Context context, int flags) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
