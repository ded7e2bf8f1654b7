/*
 * Fetches banner lists for the city currently selected in AreaManager, either by target type alone
 * or narrowed to one target. Both methods send banner_Query, but only list caches its result, for
 * 10 minutes.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.core.AreaManager;
import com.brivezo.model.app.Banner;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BannerQuery {
    /**
     * banner的接口
     */
    public static void list(Context context, int targetType, Callback<List<Banner>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询Banner");
        params.add("action", "banner_Query").add("target_type", targetType)
                .add("city_id", AreaManager.getSelectedCityId(context));

        APIRequest request = new MovieRequest(context, params);
        request.setCacheValidity(10, TimeUnit.MINUTES);

        RequestWrapper.query(request, "banners", callback);
    }

    /**
     * 根据订单查询接口
     */
    public static void payOrderBanner(Context context, int targetId, int targetType, Callback<List<Banner>> callback){
        RequestParams params = new RequestParams();
        params.setDescription("查询Banner");
        params.add("action", "banner_Query").add("target_type", targetType);
        params.add("city_id",AreaManager.getSelectedCityId(context));
        // A targetId of 0 means no target, so the parameter is left out and only target_type and
        // city_id are sent; for example, (0, 5) sends target_type=5 plus the selected city.
        if (targetId!=0){
            params.add("target_id", targetId);
        }
        APIRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "banners", callback);
    }
}
