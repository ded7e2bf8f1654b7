/*
 * Requests the video list for one record id. Along with the id it sends the channel, device model,
 * SDK level, network type and screen size. The request goes to a fixed URL through RequestWrapper
 * with a VideoSet callback.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.os.Build;

import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.model.VideoSet;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.NetworkUtil;

/**
 *视频
 */

public final class VideoQuery {

    /**
     * 查询视频列表接口
     */
    public static final String QUERY_VIDEOS = "http://api.movieapp.example/kota/ajax/queryVideos.chtml";


    public static void queryVideos(final Context context, String recordId, Callback<VideoSet> callback){
        RequestParams params = new RequestParams();
        params.setDescription("查询全景视频列表");
        params.add("channel",MovieApp.sChannelId);
        params.add("cpu",MovieApp.sChannelId);
        params.add("device", Build.MODEL);
        // The network type is computed when the request is built, so it reflects the connection at
        // the moment of the call.
        params.add("network_status",NetworkUtil.getNetworkSimpleType(context));
        params.add("os",Build.VERSION.SDK_INT);
        params.add("record_id",recordId);
        // Screen height and width come from Configurators for the given context.
        params.add("screen_height", Configurators.getScreenHeight(context));
        params.add("screen_width",Configurators.getScreenWidth(context));
        // Uses the RequestWrapper.query overload that takes an extra boolean, passed as false,
        // together with an empty key.
        RequestWrapper.query(new MovieRequest(context,QUERY_VIDEOS,params),
                "",false,callback);
    }
}
