/*
 * Shows Toast messages for request results. A response whose status marks the network as disabled
 * gets a throttled hint, and any other response shows its own message or a default string. The
 * throttle keeps one static timestamp for the whole process, so every caller shares the same
 * six-second window.
 */
package com.brivezo.net.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivezo.net.R;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.IResponse;

/**
 * Description : <br/>
 * 1、请求返回单元方法，该方法用于解决返回后Toast提示<br/>
 * <p/>
 */
public final class ResponseUtils {

    /** 无网络Toast显示间隔 */
    private static final long toastIntervalMillis = 6*1000;

    /** 上次无网络Toast显示的时间 */
    private static long lastNetworkToastTime = -1;

    /**
     *
     * 无网络络Toast
     */
    public static void toastNetworkDisabled(@NonNull Context context) {
        String hint = context.getString(R.string.network_disabled);
        long currentTime = System.currentTimeMillis();
        // lastNetworkToastTime starts at -1, so the first call always shows. After a toast at
        // 10000 ms, a call at 15000 is dropped (5000 is not above 6000) and a call at 16001 shows.
        if (currentTime - lastNetworkToastTime > toastIntervalMillis) {
            lastNetworkToastTime = currentTime;
            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 当请求返回失败时提示语句，默认错误提示语句
     *
     * @param context 上下文
     * @param result  请求响应
     */
    public static void toastResponseMessage(@NonNull Context context, HttpResponse result) {
        // A null result shows nothing. Only the network-disabled case is throttled; every other
        // failure toasts each time.
        if (result != null) {
            if (isNetworkDisabledResponse(result)) {
                //网络未连接
                toastNetworkDisabled(context);
            } else {
                String message = result.message;
                if (TextUtils.isEmpty(message)) {
                    message = context.getString(R.string.network_unable_default);
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static boolean isNetworkDisabledResponse(HttpResponse response) {
        return response.status == IResponse.STATUS_NETWORK_DISABLED;
    }

}
