/*
 * Shows toasts for failed requests and throttles the network-disconnected message to at most one
 * per six seconds through the shared lastToastTime. toastResultError chooses that message for
 * status -202, and otherwise shows the response's own message or a default string.
 */
package com.brivezo.net.core;

import android.content.Context;

import com.brivezo.core.R;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

/**
 * 请求
 */
public class Request {
    /* 两次网络断开提示之间的最小间隔（单位：毫秒）*/
    private static final long TOAST_INTERVAL_MS = 6000L;

    /**
     * Starts at -1 so the first call always passes the interval check; only a toast that is
     * actually shown updates it.
     */
    private static long lastToastTime = -1;

    /**
     * 根据网络情况做出提示
     */
    public static void toastNetworkDisabled(Context context) {
        String string = TextUtil.getString(context, R.string.msg_network_disabled);

        long currentTime = System.currentTimeMillis();
        // Example: a toast shown at 10000 ms suppresses calls up to 16000 ms, and a call at 16001
        // ms shows again.
        if(currentTime - lastToastTime > TOAST_INTERVAL_MS) {
            lastToastTime = currentTime;
            ToastUtil.showShort(context, string);
        }
    }

    /**
     * 根据返回结果做出提示
     */
    public static void toastResultError(Context context, HttpResponse response) {
        // A null response shows nothing.
        if (response != null) {
            // 检测网络设置
            if (isNetworkDisabledResult(response)) {
                toastNetworkDisabled(context);
            } else {
                String message = response.message;
                if (TextUtil.isEmpty(message)) {
                    message = TextUtil.getString(context, R.string.network_unable_default);

                }
                ToastUtil.showShort(context, message);
            }
        }
    }

    /**
     * 判断当前返回代码是否为网络断开
     */
    public static boolean isNetworkDisabledResult(HttpResponse response) {
        // Needs a non-null response; toastResultError checks for this before calling.
        return response.status == -202;
    }
}
