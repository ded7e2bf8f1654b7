/*
 * Wraps the cinema queries: a cinema's features, details and photo gallery, the cinemas in a city
 * with or without a movie filter, promotions, and the schedule dates for a movie. Each method
 * fills RequestParams with an action and ids, builds a MovieRequest and hands it to RequestWrapper
 * with a key string and a Callback. Several operations share the action cinema_Selfquery and
 * differ only by parameters: cinema_id for one cinema, city_id for a city list, and movie_id plus
 * an optional date range for showings. Per-cinema data is cached for an hour and city-wide lists
 * for 30 or 5 minutes, while the movie-filtered lists set no cache validity.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.core.AreaManager;
import com.brivezo.model.activity.ActivityPromotions;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaFeature;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CinemaQuery {
    /**
     * 查询影院的特色信息
     */
    public static void features(Context context, String cinemaId, Callback<List<CinemaFeature>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询影院的特色信息");
        params.add("action", "cinema_Firebird").add("cinema_id", cinemaId);

        APIRequest request = new MovieRequest(context, params);
        request.setCacheValidity(1, TimeUnit.HOURS);

        RequestWrapper.query(request, "cinemaFeatures", callback);
    }

    /**
     * 查询影院详情
     */
    public static void detail(Context context, String cinemaId, Callback<Cinema> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询影院详情");
        // Uses the same action as the city lists below, but keyed by cinema_id, and passes the key
        // "cinema" rather than the empty key used for CinemaResult.
        params.add("action", "cinema_Selfquery").add("cinema_id", cinemaId);

        APIRequest request = new MovieRequest(context, params);
        request.setCacheValidity(1, TimeUnit.HOURS);

        RequestWrapper.query(request, "cinema", callback);
    }

    /**
     * 根据城市ID查询影院
     */
    public static void inCity(Context context, Callback<CinemaResult> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询城市中的影院");
        params.add("action", "cinema_Selfquery")
                .add("city_id", AreaManager.getSelectedCityId(context));
        // show_promotion is sent as boolean true. The city comes from AreaManager's selection
        // rather than from a parameter, unlike inCityByMovie.
        params.add("show_promotion",true);

        APIRequest request = new MovieRequest(context, params);
        request.setCacheValidity(30, TimeUnit.MINUTES);

        RequestWrapper.query(request, "", callback);
    }

    /**
     * 根据城市和电影ID查询影院
     */
    public static void inCityByMovie(Context context, String cityId,
                                     String movieId, Callback<CinemaResult> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询城市中上映某部影片的影院");
        params.add("action", "cinema_Selfquery")
                .add("city_id", cityId).add("movie_id", movieId).add("show_min_price",1);
        params.add("show_promotion",true);
        APIRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "", callback);
    }

    /**
     * 获取活动详情
     */
    public static void queryActivities(Context context, String cityId, String cinemaId, String movieId,
                                       Callback<ActivityPromotions> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询影片活动列表");
        // cityId, cinemaId and movieId are added without any emptiness check, and the response is
        // handed on with an empty key.
        params.add("action", "activity_Promotion").add("city_id", cityId).add("cinema_id", cinemaId).add("movie_id",movieId);

        APIRequest request = new MovieRequest(context, params);

        RequestWrapper.query(request, "", callback);
    }

    /**
     * 查询排期的日期列表
     */
    public static void date(Context context, String movieId, Callback<List<String>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询排期的日期列表");
        // Dates are for the city selected in AreaManager, not a passed-in city, and are cached for
        // 5 minutes.
        params.add("action", "plan_Date").add("movie_id", movieId)
                .add("city_id", AreaManager.getSelectedCityId(context));

        APIRequest request = new MovieRequest(context, params);
        request.setCacheValidity(5, TimeUnit.MINUTES);

        RequestWrapper.query(request, "dates", callback);
    }

    /**
     * 影院图集
     */
    public static void photos(Context context, String cinemaId, final Callback<List<PhotoGallery>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询影院的图集");
        params.add("action", "media_Query")
                .add("target_id", cinemaId)
                .add("media_type", "20");

        APIRequest request = new MovieRequest(context, params);
        request.setCacheValidity(1, TimeUnit.HOURS);

        // The inner callback receives a List<String> of image URLs and converts it to the
        // PhotoGallery list the caller asked for; failures are forwarded unchanged.
        RequestWrapper.query(request, "galleries", new Callback<List<String>>() {
            @Override
            public void onSuccess(List<String> result, HttpResponse response) {
                List<PhotoGallery> galleries = new ArrayList<PhotoGallery>();
                // An empty result yields an empty list rather than no call. Each URL fills both
                // the big and the small image, so two URLs give two galleries with identical big
                // and small fields.
                if (!CollectionUtil.isEmpty(result)) {
                    for (String imageUrl : result) {
                        PhotoGallery gallery = new PhotoGallery();
                        gallery.setImageBig(imageUrl);
                        gallery.setImageSmall(imageUrl);
                        galleries.add(gallery);
                    }
                }

                // The caller's callback may be null, in which case the converted list is simply
                // dropped.
                if (callback != null) {
                    callback.onSuccess(galleries, response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, response);
                }
            }
        });
    }


    /**
     * 查询影院接口,按开始日期和结束日期查询该时段的影院
     */
    public static void inCityByMovie(Context context, String cityId, String movieId, String beginDate,
                                     String endDate, Callback<CinemaResult> callback) {
        // Overload of the method above that adds begin_date and end_date. Both strings are sent
        // exactly as given, so their format is whatever the caller supplies.
        RequestParams params = new RequestParams();
        params.setDescription("查询城市中上映某部影片的影院");
        params.add("action", "cinema_Selfquery").add("city_id", cityId).add("movie_id", movieId).add("show_min_price", 1);
        params.add("show_promotion", true);
        params.add("begin_date", beginDate);
        params.add("end_date", endDate);
        APIRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "", callback);
    }
}
