/*
 * Subscribes the device to all pushes with one request: it sends the device id and token with
 * fixed divice_type, push_type and subscribe values. It passes a null callback to
 * RequestWrapper.query, so the caller gets no report of success or failure.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

/**
 * <p/>
 * 推送相关
 */
public final class PushQuery {

    /**
     * 订阅所有的推送
     */
    public static void subcribeAll(Context context, String deviceId, String deviceToken) {
        RequestParams params = new RequestParams();
        params.setDescription("订阅所有的推送");
        params.add("action", "push_Subscribe")
                .add("device_id", deviceId)
                .add("device_token", deviceToken)
                .add("divice_type", 3)
                .add("push_type", 0)
                .add("subscribe", 1);

        RequestWrapper.query(new MovieRequest(context, params), "", null);
    }

}
