package com.brivezo.ptr.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Collection;

/**
 * 下拉刷新组件使用的工具方法
 */
public final class PtrUtils {
    /**
     * Returns false without touching anything when either collection is null; otherwise reports
     * whether c changed.
     */
    public static <T> boolean addAll(Collection<T> c, Collection<T> list) {
        if (c != null && list != null) {
            return c.addAll(list);
        }
        return false;
    }
    
    /**
     * Returns 0 when the dimension cannot be resolved, so callers get no size instead of an
     * exception.
     */
    public static int dimen2px(Context context, int dimenId) {
        try {
            return context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    public static String formatStrings(Context context, int resId, Object... replace) {
        if (null != context) {
            String tmp = getString(context, resId);
            return String.format(tmp, replace);
        }
        return "";
    }

    public static int getColor(Context context, int resId) {
        try {
            return context.getResources().getColor(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to fully transparent (0) when the colour cannot be resolved.
        return Color.argb(0, 0, 0, 0);
    }
    
    public static ColorStateList getColorStateList(Context context, int resId) {
        try {
            return context.getResources().getColorStateList(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 透明
        int transparentColor = Color.argb(0, 0, 0, 0);
        // A single empty state set matches every state, so the fallback list is transparent
        // everywhere.
        return new ColorStateList(new int[][] {
                new int[] { },
        }, new int[] { transparentColor });
    }
    
    /**
     * Never returns null: a null context and a failed lookup both give "".
     */
    public static String getString(Context context, int resId) {
        try {
            return null == context ? "" : context.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Tries Wi-Fi, then mobile, then Ethernet, and is true as soon as one is both available and
     * connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            return true;
        } else {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                return true;
            } else {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
            }
        }
    }
    
    public static int size(Collection<?> list) {
        // A null collection counts as empty.
        return null == list ? 0 : list.size();
    }
    
    public static void startSystemSettings(Context context) {
        try {
            Intent intent;
            // SDK_INT above 10 means API 11 and later; older releases open the settings activity
            // by explicit component. A failed start is only logged.
            if (Build.VERSION.SDK_INT > 10) {
                //Android 3.0以上的版本
                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            } else {
                intent = new Intent();
                ComponentName component = new ComponentName("com.android.settings", "com.android.settings.Settings");
                intent.setComponent(component);
                // 跳转到系统设置
                intent.setAction("android.intent.action.VIEW");
            }

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
