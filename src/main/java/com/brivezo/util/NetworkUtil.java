/*
 * Gives shorter names to two network checks inherited from NetworkUtils; each one is a direct call
 * with no added logic.
 */
package com.brivezo.util;

import android.content.Context;

import com.brivezo.utils.NetworkUtils;

/**
 * 网络状态，沿用 {@link NetworkUtils} 的实现
 */
public final class NetworkUtil extends NetworkUtils {

    /**
     * 是否有可用的网络连接（Wi-Fi、移动网络或以太网）
     */
    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 网络连接类型：1 Wi-Fi，2 4G，3 3G，4 2G，-1 无网络或未知
     */
    public static int getNetworkConnectionType(Context context) {
        return getNetworkSimpleType(context);
    }
}
