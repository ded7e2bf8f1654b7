/*
 * Fetches star data from one shared data-service endpoint. detail and movies send the same star_id
 * but different action values, mark the request cacheable, and pass different keys ("star",
 * "movies") to RequestWrapper.query with the caller's Callback. Neither method keeps state, so
 * they can be called independently and in any order.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MovieStar;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 明星对应的数据请求
 */
public final class StarQuery {

    /**
     * 请求明星的详细信息
     */
    public static void detail(Context context, String starId, Callback<MovieStar> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询明星的详细信息");
        // add returns the params, so action and star_id are chained; the action value picks the
        // operation on the shared endpoint.
        params.add("action", "star_Query").add("star_id", starId);
        APIRequest request = new MovieRequest(context, "http://newapi.movieapp.example/data/service", params);
        // 缓存一小时
        request.setCacheValidity(1, TimeUnit.HOURS);

        RequestWrapper.query(request, "star", callback);
    }

    /**
     * 请求明星参与过的影片列表
     */
    public static void movies(Context context, String starId, Callback<List<MovieMember>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询明星参与过的影片");
        params.add("action", "star_Movies").add("star_id", starId);

        APIRequest request = new MovieRequest(context, "http://newapi.movieapp.example/data/service", params);
        // 缓存一小时
        request.setCacheValidity(1, TimeUnit.HOURS);

        RequestWrapper.query(request, "movies", callback);
    }
}
