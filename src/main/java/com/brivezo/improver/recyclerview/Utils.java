/*
 * Static helpers for collections, resource lookups, string formatting, network state and opening
 * the system settings. The dimension, color and string lookups catch failures, print the stack
 * trace and return 0, transparent or an empty string instead of throwing.
 */
package com.brivezo.improver.recyclerview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Collection;

public class Utils {

    public static <T> boolean addAll(Collection<T> dst, Collection<T> src) {
        // Returns false without change when either collection is null; otherwise passes on
        // Collection.addAll's result.
        if (dst == null || src == null) {
            return false;
        }
        return dst.addAll(src);
    }

    /**
     * Get Dimen Value @ Here we get the dimen pixel value depend on the
     * resources density. Notice here will return the int value,so in pixel it
     * will be accurate.
     * 
     * @return int value
     */
    public static int dimen2px(Context context, int dimenId) {
        int result = 0;
        try {
            result = context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * dp To Px
     */
    public static int dpToPx(float dp, Resources r) {
        DisplayMetrics metrics = r.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        // The cast truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
        return (int) px;
    }

    /**
     * Format String
     */
    public static String formatString(Context context, int stringId, Object p1) {
        if (context == null) {
            return "";
        }
        String fmt = getString(context, stringId);
        // A null argument is formatted as an empty string, so "Hi %s" gives "Hi " rather than "Hi
        // null".
        return p1 == null ? String.format(fmt, "") : String.format(fmt, p1);
    }

    /**
     * Format Strings
     */
    public static String formatStrings(Context context, int stringId, Object... s) {
        if (context == null) {
            return "";
        }
        String fmt = getString(context, stringId);
        // The String first argument makes this resolve to the overload below rather than call this
        // method again.
        return formatStrings(fmt, s);
    }

    public static String formatStrings(String fmt, Object... s) {
        return String.format(fmt, s);
    }

    public static int getColor(Context context, int colorId) {
        int result;
        try {
            result = context.getResources().getColor(colorId);
        } catch (Exception e) {
            e.printStackTrace();
            // Transparent black is the fallback when the color id cannot be resolved.
            result = Color.argb(0, 0, 0, 0);
        }
        return result;
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        ColorStateList csl;
        try {
            csl = context.getResources().getColorStateList(id);
        } catch (Exception e) {
            e.printStackTrace();
            int color = Color.argb(0, 0, 0, 0);
            // An empty state set matches every state, so the fallback list is transparent in all
            // states.
            csl = new ColorStateList(new int[][] { new int[0] }, new int[] { color });
        }
        return csl;
    }

    public static String getString(Context context, int strId) {
        String str = "";
        try {
            // A null context gives an empty string, and a failed lookup leaves the empty default
            // in place.
            str = (context == null ? "" : context.getString(strId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static boolean isNetworkAvailable(Context context) {

        // Checks Wi-Fi, then mobile, then Ethernet, and returns true for the first that is both
        // available and connected; the context must not be null.
        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connec
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
            return true;
        }
        NetworkInfo mobile = connec
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isAvailable() && mobile
                .isConnected()) {
            return true;
        }
        NetworkInfo etherNet = connec
                .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return etherNet != null && etherNet.isAvailable() && etherNet
                .isConnected();
    }

    /**
     * @param c
     *            the collection whose length is calculated
     * @return size of the given collection or 0 if the passed in collection is null.
     */
    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    /**
     * 启动系统设置
     */
    public static void startSystemSettings(Context context) {
        try {
            Intent intent;
            // API levels above 10 open settings through the ACTION_SETTINGS action; older ones
            // target the Settings activity by component name.
            if (Build.VERSION.SDK_INT > 10) {
                intent = new Intent(Settings.ACTION_SETTINGS);
            } else {
                intent = new Intent();
                ComponentName component = new ComponentName("com.android.settings",
                        "com.android.settings.Settings");
                intent.setComponent(component);
                intent.setAction("android.intent.action.VIEW");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures, such as no activity handling the intent, are printed and ignored.
            e.printStackTrace();
        }
    }
}
