/*
 * Reads device details from the system: the telephony device id, and the status bar height looked
 * up by reflection on the platform's internal dimension resources.
 */
package com.brivezo.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 用户设备信息相关工具类
 */
public class DeviceUtils {

    /**
     * 获取唯一标识设备的设备id
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取状态栏高度, 失败时返回-1
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            // The static field holds a resource id, read as text and parsed back to an int before
            // it is resolved to pixels.
            int resId = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
            statusHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
