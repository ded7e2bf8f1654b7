/*
 * Fetches the city list with the action city_query. Unlike several other lookups, this request
 * sets no cache validity.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.model.app.City;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

import java.util.List;

/**
 * 城市列表的请求
 */
public final class CityQuery {
    public static void citys(Context context,Callback<List<City>> callback){
        RequestParams params = new RequestParams();
        params.setDescription("查询城市列表");
        // This action name is all lower-case, unlike the mixed-case action names in the other
        // queries.
        params.add("action","city_query");

        APIRequest request = new MovieRequest(context,params);
        RequestWrapper.query(request, "cities", callback);
    }
}
