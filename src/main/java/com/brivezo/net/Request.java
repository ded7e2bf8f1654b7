/*
 * Builds and sends every backend call that the movie, cinema, order, coupon, comment, push and
 * account screens use. The calls are grouped by feature into static nested classes. Each method
 * fills a RequestParams with the request keys and wraps it in a MovieRequest, which uses either
 * the default endpoint or an explicit service URL. It then passes the request to RequestWrapper.
 * queryObject and queryArray parse a named response field into model types, query reports only
 * success or failure, and execGet, execGetForResult and post hand the response to the caller's
 * handler or listener. Optional keys are added only when their argument is non-empty or positive.
 * Some methods read the selected city or the session from AreaManager and UserManager at call time
 * instead of taking them as arguments.
 */
package com.brivezo.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.core.PaymentHelper;
import com.brivezo.core.UserManager;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.PaymentConfig;
import com.brivezo.model.AppInfo;
import com.brivezo.model.News;
import com.brivezo.model.app.AppVersion;
import com.brivezo.model.app.Banner;
import com.brivezo.model.app.City;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.PayConfig;
import com.brivezo.model.order.PayInfo;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.model.Privilege;
import com.brivezo.model.app.Promotion;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaFeature;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieDialogue;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.MoviePoint;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.model.movie.MovieStar;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.model.order.ChargeMoney;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.PeripheryOrder;
import com.brivezo.model.order.SosOrder;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.model.redpacket.AvailableBanlace;
import com.brivezo.model.user.User;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.payment.Payment;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 请求接口类
 */
public class Request {

    /**电影信息模块相关的请求*/
    public static class MovieQuery{

        /**通过电影ID获取电影信息*/
        public static RequestTask<?, ?> detail(Context context, String movieId, IRespondListener<Movie> listener){
            RequestParams params = new RequestParams("movie_detail_query");
            // Most requests name the server operation through the "action" key, taken from the
            // Action enum's value. A few methods use a literal string instead, and the comment and
            // red-packet requests send no action key at all.
            params.add("action", Action.MOVIE_DETAIL_QUERY.value)
                    .add("movie_id", movieId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // queryObject reads the "movie" field of the response and parses it into one Movie.
            // The RequestTask it creates is returned to the caller, whereas the void methods in
            // this file drop it.
            return RequestWrapper.queryObject(context, httpRequest, "movie", Movie.class, listener);
        }

        /**通过电影ID获取电影的对白*/
        public static RequestTask<?, ?> dialogues(Context context, String movieId, IRespondListener<List<MovieDialogue>> listener){
            RequestParams params = new RequestParams("movie_lines_query");
            params.add("action", Action.DIALOGUE_QUERY.value)
                    .add("movie_id", movieId);

            // Uses the MovieRequest overload that takes an explicit service URL instead of the
            // default endpoint. The same URL is used by members, similars, songs, summary and both
            // StarQuery calls, so a change to that service touches all of them.
            MovieRequest httpRequest = new MovieRequest(context, "http://newapi.filmapp.example/data/service", params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "dialogues", MovieDialogue.class, listener);
        }

        /**获取正在上映的电影*/
        public static RequestTask<?, ?> inCinema(Context context, String cinemaId, String planDate, IRespondListener<List<Movie>> listener){
            RequestParams params = new RequestParams("movie_cinema_query");
            params.add("action", Action.MOVIE_CINEMA_QUERY.value)
                    .add("cinema_id", cinemaId)
                    .add("show_promotion", 1) // 是否获取电影影院促销信息
                    .add("city_id", AreaManager.getSelectedCityId());
            // begin_date is sent only when planDate has text after trimming. For example, null, ""
            // or "   " all leave the key out, while "2" is sent as is.
            if (planDate != null && planDate.trim().length() > 0) {
                params.add("begin_date", planDate);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "movies", Movie.class, listener);
        }

        /**通过城市ID获取正在上映的电影*/
        public static RequestTask<?, ?> inCity(Context context, String cityId, int page, int count, IRespondListener<List<Movie>> listener){
            RequestParams params = new RequestParams("movie_city_query");
            params.add("action", Action.MOVIE_CITY_QUERY.value)
                    .add("city_id", cityId)
                    .add("show_promotion", 1); // 是否获取电影影院促销信息

            // Paging keys are sent only when both values are positive. For example, page=2 and
            // count=20 add both keys, while page=0 or count=0 (even with the other one positive)
            // adds neither, so the request carries no paging at all.
            if( page > 0 && count > 0){
                params.add("page", page)
                      .add("count", count);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "movies", Movie.class, listener);
        }

        /**获取即将上映的电影*/
        public static RequestTask<?, ?> coming(Context context, IRespondListener<List<Movie>> listener){
            // Sends no city_id, unlike the overload below, which adds the given cityId to the same
            // action and "coming" flag.
            RequestParams params = new RequestParams("movie_coming_query");
            params.add("action", Action.MOVIE_COMING_QUERY.value)
                    .add("coming", 1);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "movies", Movie.class, listener);
        }

        /**通过城市获取即将上映的电影*/
        public static RequestTask<?, ?> coming(Context context, String cityId, IRespondListener<List<Movie>> listener){
            RequestParams params = new RequestParams("movie_coming_query");
            params.add("action", Action.MOVIE_COMING_QUERY.value)
                    .add("coming", 1)
                    .add("city_id", cityId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "movies", Movie.class, listener);
        }

        /**获取电影相关的照片*/
        public static RequestTask<?, ?> photos(Context context, String movieId, IRespondListener<List<PhotoGallery>> listener){
            RequestParams params = new RequestParams("movie_photos_query");
            // Shares the media action with CinemaQuery.photos. What separates the two is
            // target_id, which here holds the movie ID, and media_type, which is "10" here versus
            // "20" there.
            params.add("action", Action.MEDIA_QUERY.value)
                    .add("target_id", movieId)
                    .add("media_type", "10");

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "galleries", PhotoGallery.class, listener);
        }

        /**获取电影参演的影人*/
        public static RequestTask<?, ?> members(Context context, String movieId, IRespondListener<List<MovieMember>> listener){
            RequestParams params = new RequestParams("movie_member_query");
            // Asks for the movie's members on the data service and parses the "members" array into
            // MovieMember items.
            params.add("action", Action.MOVIE_MEMBERS.value)
                    .add("movie_id", movieId);

            MovieRequest httpRequest = new MovieRequest(context, "http://newapi.filmapp.example/data/service", params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "members", MovieMember.class, listener);
        }

        /**获取电影的点评*/
        public static RequestTask<?, ?> points(Context context, String movieId, IRespondListener<List<MoviePoint>> listener){
            RequestParams params = new RequestParams("point_query");
            // Parses the "points" array of the response into MoviePoint items for the given movie.
            params.add("action", Action.POINT_QUERY.value)
                    .add("movie_id", movieId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "points", MoviePoint.class, listener);
        }

        /**获取影片库的片单*/
        public static void list(Context context, IRespondListener<List<com.brivezo.model.MovieList>> listener){
            RequestParams params = new RequestParams("movie_list_query");
            params.add("action", Action.MOVIE_LIST_QUERY.value);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // The RequestTask returned by queryArray is dropped, so callers of list, listItems and
            // search have no task to hold. Results arrive only through the listener.
            RequestWrapper.queryArray(context, httpRequest,
                    "lists", com.brivezo.model.MovieList.class, listener);
        }

        /**获取片单中的影片, 分页*/
        public static void listItems(Context context, String listId, int page, int count,
                IRespondListener<List<com.brivezo.model.MovieListItem>> listener){
            RequestParams params = new RequestParams("movie_list_items_query");
            // Unlike inCity and similars, page and count are always sent here, even when zero or
            // negative.
            params.add("action", Action.MOVIE_LIST_ITEMS.value)
                    .add("list_id", listId)
                    .add("page", page)
                    .add("count", count);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest,
                    "items", com.brivezo.model.MovieListItem.class, listener);
        }

        /**按关键字搜索影片, 分页*/
        public static void search(Context context, String keyword, int page, int count,
                IRespondListener<List<com.brivezo.model.Movie>> listener){
            RequestParams params = new RequestParams("movie_search");
            // The keyword is sent unchanged, with no trimming or empty check. page and count are
            // always included, as in listItems.
            params.add("action", Action.MOVIE_SEARCH.value)
                    .add("keyword", keyword)
                    .add("page", page)
                    .add("count", count);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest,
                    "movies", com.brivezo.model.Movie.class, listener);
        }

        /**获取类似电影*/
        public static RequestTask<?, ?> similars(Context context, String movieId, int page, int count, IRespondListener<List<Movie>> listener){
            RequestParams params = new RequestParams("movie_similar_query");
            params.add("action", Action.MOVIE_SIMILAR.value)
                    .add("movie_id", movieId);
            // Same paging rule as inCity: both keys are added only when page and count are both
            // above zero.
            if( page > 0 && count > 0){
                params.add("page", page)
                      .add("count", count);
            }

            MovieRequest httpRequest = new MovieRequest(context, "http://newapi.filmapp.example/data/service", params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "movies", Movie.class, listener);
        }

        /**获取影片的穿搭*/
        public static RequestTask<?, ?> matches(Context context, String movieId, IRespondListener<List<com.brivezo.model.MovieMatch>> listener){
            RequestParams params = new RequestParams("movie_match_query");
            params.add("action", Action.MOVIE_MATCH_QUERY.value)
                    .add("movie_id", movieId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "matches", com.brivezo.model.MovieMatch.class, listener);
        }

        /**获取影片的周边商品*/
        public static RequestTask<?, ?> products(Context context, String movieId, IRespondListener<List<com.brivezo.model.MovieProduct>> listener){
            // Delegates to the private products overload with top=false, so no "top" key is sent.
            return products(context, movieId, false, listener);
        }

        /**获取影片的推荐周边商品(横幅)*/
        public static RequestTask<?, ?> productsTop(Context context, String movieId, IRespondListener<List<com.brivezo.model.MovieProduct>> listener){
            // Delegates to the same private overload with top=true. The only difference in the
            // request is the added "top" key.
            return products(context, movieId, true, listener);
        }

        /**
         * Shared body of products and productsTop. Both parse the "products" array into
         * MovieProduct items.
         */
        private static RequestTask<?, ?> products(Context context, String movieId, boolean top,
                IRespondListener<List<com.brivezo.model.MovieProduct>> listener){
            RequestParams params = new RequestParams("movie_product_query");
            params.add("action", Action.MOVIE_PRODUCTS_QUERY.value)
                    .add("movie_id", movieId);
            // top=1 is added only for productsTop. The plain list sends no "top" key at all rather
            // than top=0.
            if (top) {
                params.add("top", 1);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "products", com.brivezo.model.MovieProduct.class, listener);
        }

        /**
         * Fetches a movie's songs from the data service and parses the "songs" array into
         * MovieSong items.
         */
        public static RequestTask<?, ?> songs(Context context, String movieId, IRespondListener<List<MovieSong>> listener){
            RequestParams params = new RequestParams("movie_music_query");
            params.add("action", Action.SONG_QUERY.value)
                    .add("movie_id", movieId);

            MovieRequest httpRequest = new MovieRequest(context, "http://newapi.filmapp.example/data/service", params);
            return RequestWrapper.queryArray(context, httpRequest,
                    "songs", MovieSong.class, listener);
        }

        /**
         * 通过movieId 获取电影预告带地址
         * @param context
         * @param movieId
         */
        public static RequestTask<?, ?> trailer(Context context, String movieId, final IRespondListener<MovieTrailer> listener){
            RequestParams params = new RequestParams("movie_trailer_query");
            params.add("action", Action.MOVIE_PREVUE_QUERY.value)
                    .add("movie_id", movieId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // Parses the single "trailer" object into a MovieTrailer.
            return RequestWrapper.queryObject(context, httpRequest, "trailer", MovieTrailer.class, listener);
        }

        /**获取电影简介信息*/
        public static void summary(Context context, String movieId, AsyncHttpResponseHandler responseHandler){
            // Uses the no-argument RequestParams constructor and execGet, so the response goes to
            // the caller's handler without being parsed into a model here.
            RequestParams params = new RequestParams();
            params.add("action", Action.MOVIE_SUMMARY.value)
                    .add("movie_id", movieId);

            MovieRequest httpRequest = new MovieRequest(context, "http://newapi.filmapp.example/data/service", params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }
    }

    /**场次相关的请求*/
    public static class PlanQuery{

        /**获取电影影院排期的日期*/
        public static void date(Context context, String movieId, String cinemaId, IRespondListener<List<String>> listener){
            // The "dates" array is parsed as plain strings, so each schedule date reaches the
            // listener in whatever text form the server sends.
            RequestParams params = new RequestParams();
            params.add("action", Action.PLAN_DATE.value)
                    .add("movie_id", movieId)
                    .add("cinema_id", cinemaId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "dates", String.class, listener);
        }

        /**通过影院ID和电影ID获取场次表信息*/
        public static RequestTask<?, ?> plans(Context context, String movieId, String cinemaId, String beginDate, String endDate, IRespondListener<List<MoviePlan>> listener){
            RequestParams params = new RequestParams("plan_query");
            params.add("action", Action.PLAN_QUERY.value)
                  .add("movie_id", movieId)
                  .add("cinema_id", cinemaId)
                  .add("show_promotion", true);
            // begin_date and end_date are checked separately with TextUtil.isEmpty. A begin date
            // alone, an end date alone, both or neither may be sent.
            if (!TextUtil.isEmpty(beginDate)){
                params.add("begin_date", beginDate);
            }
            if (!TextUtil.isEmpty(endDate)){
                params.add("end_date", endDate);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest, "plans", MoviePlan.class, listener);
        }

        /**通过场次ID获取场次表详细信息*/
        public static void detail(Context context, String planId, IRespondListener<MoviePlan> listener){
            RequestParams params = new RequestParams("plan_query");
            // Reuses PLAN_QUERY but keys it by plan_id instead of movie and cinema. The response
            // field is the singular "plan", parsed into one MoviePlan.
            params.add("action", Action.PLAN_QUERY.value)
                    .add("plan_id", planId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryObject(context, httpRequest, "plan", MoviePlan.class, listener);
        }
    }

    /**座位相关的请求*/
    public static class SeatQuery{

        /**
         * Fetches the seat data for one showing by plan_id and hands the raw response to the
         * caller's handler without parsing it.
         */
        public static void seats(Context context, String planId, AsyncHttpResponseHandler responseHandler){
            RequestParams params = new RequestParams();
            params.add("action", Action.SEAT_QUERY.value)
                .add("plan_id", planId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }
    }

    /**影院相关的请求*/
    public static class CinemaQuery{

        /**获取影院详细信息*/
        public static void detail(Context context, String cinemaId, IRespondListener<Cinema> listener){
            RequestParams params = new RequestParams("cinema_detail_query");
            // Parses the "cinema" field into one Cinema for the given cinema_id.
            params.add("action", Action.CINEMA_DETAIL_QUERY.value)
                    .add("cinema_id", cinemaId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryObject(context, httpRequest, "cinema", Cinema.class, listener);
        }

        /**获取影院相关的特色*/
        public static void features(Context context, String cinemaId, IRespondListener<List<CinemaFeature>> listener){
            RequestParams params = new RequestParams("cinema_detail_query");
            // Uses the CINEMA_FEATURES action and reads the "cinemaFeatures" array into
            // CinemaFeature items.
            params.add("action", Action.CINEMA_FEATURES.value)
                    .add("cinema_id", cinemaId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "cinemaFeatures", CinemaFeature.class, listener);
        }

        /**获取影院相关照片*/
        public static void photos(Context context, String cinemaId, final IRespondListener<List<PhotoGallery>> listener){
            RequestParams params = new RequestParams("cinema_photos_query");
            params.add("action", Action.MEDIA_QUERY.value)
                    .add("target_id", cinemaId)
                    .add("media_type", "20");

            MovieRequest httpRequest = new MovieRequest(context, params);
            // The "galleries" field is parsed as a list of URL strings here, not as PhotoGallery
            // objects. The wrapping listener below converts them before the caller sees the
            // result.
            RequestWrapper.queryArray(context, httpRequest, "galleries", String.class, new SimpleRespondListener<List<String>>(){

                @Override
                public void onFailure(int statusCode, String errorMessage, HttpResult result) {
                    // A null caller listener is tolerated on both paths; the result is then simply
                    // discarded.
                    if (listener != null){
                        listener.onFailure(statusCode, errorMessage, result);
                    }
                }

                @Override
                public void onSuccess(List<String> array) {
                    // Each URL becomes one PhotoGallery that uses it for both the big and the
                    // small image. For example, ["a.jpg","b.jpg"] yields two galleries. A null or
                    // empty array yields an empty list, never null.
                    List<PhotoGallery> photos = new ArrayList<>();
                    if (!CollectionUtil.isEmpty(array)){
                        for (String url : array) {
                            PhotoGallery photo = new PhotoGallery();
                            photo.setImageBig(url);
                            photo.setImageSmall(url);
                            photos.add(photo);
                        }
                    }
                    if (listener != null){
                        listener.onSuccess(photos);
                    }
                }
            });
        }

        /**获取时下的影院列表*/
        public static RequestTask<?, ?> inCity(Context context, String cityId, IRespondListener<CinemaResult> listener){
            RequestParams params = new RequestParams("cinema_in_city");
            params.add("action", Action.CINEMA_CITY_QUERY.value)
                    .add("city_id", AreaManager.getSelectedCityId());
            // show_promotion is sent as a boolean, matching PlanQuery.plans.
            params.add("show_promotion", true);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // The parsed CinemaResult is the object the caller receives. The task is returned so
            // the caller can hold on to the call.
            return RequestWrapper.queryObject(context, httpRequest, "", CinemaResult.class, listener);
        }

        /**获取电影排期的影院列表*/
        public static RequestTask<?, ?> inCityByMovie(Context context, String cityId, String movieId, IRespondListener<CinemaResult> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.CINEMA_MOVIE_QUERY.value)
                    .add("city_id", cityId)
                    .add("movie_id", movieId)
                    .add("show_min_price", 1);
            params.add("show_promotion", true);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryObject(context, httpRequest, "", CinemaResult.class, listener);
        }

        /**
         * Fetches a cinema record through the literal action "cinema_Selfquery" and passes on only
         * its nested promotion, not the whole cinema.
         */
        public static void cinemaPromotion(Context context, String cinemaId, final IRespondListener<Promotion> listener) {
            RequestParams params = new RequestParams("cinema_detail_query");
            params.add("action", "cinema_Selfquery")
                    .add("cinema_id", cinemaId);
            MovieRequest request = new MovieRequest(context, params);
            // The "cinema" field is parsed as a raw JSONObject, so only the "promotion" part needs
            // to map onto a model class.
            RequestWrapper.queryObject(context, request, "cinema", JSONObject.class, new SimpleRespondListener<JSONObject>() {

                @Override
                public void onFailure(int statusCode, String errorMessage, HttpResult result) {
                    // Each callback calls the SimpleRespondListener base first and then forwards
                    // to the caller's listener.
                    super.onFailure(statusCode, errorMessage, result);
                    listener.onFailure(statusCode, errorMessage, result);
                }

                @Override
                public void onSuccess(JSONObject t) {
                    super.onSuccess(t);
                    // A null cinema object, or one without a "promotion" key, is reported as a
                    // success with null. Callers must therefore handle a null Promotion rather
                    // than expect onFailure.
                    if (t != null && t.containsKey("promotion")) {
                        listener.onSuccess(t.getObject("promotion", Promotion.class));
                    } else {
                        listener.onSuccess(null);
                    }
                }

            });
        }
    }

    /**影人相关的请求*/
    public static class StarQuery{

        /**获取影人的详细信息*/
        public static void detail(Context context, String starId, IRespondListener<MovieStar> listener){
            RequestParams params = new RequestParams("star_detail_query");
            // Both StarQuery calls go to the data service. Here the "star" field is parsed into
            // one MovieStar.
            params.add("action", Action.STAR_QUERY.value)
                    .add("star_id", starId);

            MovieRequest httpRequest = new MovieRequest(context, "http://newapi.filmapp.example/data/service", params);
            RequestWrapper.queryObject(context, httpRequest, "star", MovieStar.class, listener);
        }

        /**获取影人所饰演的电影信息*/
        public static void movies(Context context, String starId, IRespondListener<List<MovieMember>> listener){
            RequestParams params = new RequestParams("star_movies_query");
            params.add("action", Action.STAR_MOVIES.value)
                    .add("star_id", starId);

            MovieRequest httpRequest = new MovieRequest(context, "http://newapi.filmapp.example/data/service", params);
            // A star's filmography comes back in the "movies" field, but each entry is parsed as a
            // MovieMember, not as a Movie.
            RequestWrapper.queryArray(context, httpRequest,
                    "movies", MovieMember.class, listener);
        }
    }

    /**Banner相关的请求*/
    public static class BannerQuery{

        /**获取活动信息列表*/
        public static void list(Context context, int bannerType, IRespondListener<List<Banner>> listener){
            RequestParams params = new RequestParams("banner_query");
            // target_type carries the caller's bannerType unchanged, and city_id is always the
            // selected city from AreaManager.
            params.add("action", Action.BANNER_QUERY.value)
                    .add("target_type", bannerType);
            params.add("city_id", AreaManager.getSelectedCityId());

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest,
                    "banners", Banner.class, listener);
        }
    }

    /**验证码相关的请求*/
    public static class ValidcodeQuery{

        /**获取注册验证码*/
        public static void registerValidcode(Context context, String mobile, IRespondListener<Void> listener){
            RequestParams params = new RequestParams();
            // Sends the mobile number with valid_type "1". query gives the listener only success
            // or failure, with a Void result.
            params.add("action", Action.VALIDCODE_QUERY.value)
                    .add("mobile", mobile)
                    .add("valid_type", "1"); // 1代表注册验证码

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.query(context, httpRequest, listener);
        }

        /**重置密码的验证码*/
        public static void resetPasswordValidcode(Context context, String mobile, IRespondListener<Void> listener){
            RequestParams params = new RequestParams();
            // Same action and key as registerValidcode; only valid_type differs, so the code sent
            // is the one resetPassword expects.
            params.add("action", Action.VALIDCODE_QUERY.value)
                  .add("mobile", mobile)
                  .add("valid_type", "2"); // 2代表：重置密码验证码

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.query(context, httpRequest, listener);
        }
    }
    /**App，splash相关的请求*/
    public static class AppQuery{

        /**查询相关的欢迎界面广告*/
        public static void splashes(Context context, AsyncHttpResponseHandler responseHandler){
            RequestParams params = new RequestParams();
            // Sends the screen width and height read from Configurators with the splash query. The
            // raw response goes to the caller's handler.
            params.add("action", Action.SPLASH_QUERY.value)
                    .add("width", Configurators.getScreenWidth(context))
                    .add("height", Configurators.getScreenHeight(context));

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }

        /**获取最近版本信息*/
        public static void queryVersion(Context context, IRespondListener<AppVersion> listener){
            RequestParams params = new RequestParams("version_query");
            // type is always "android". The "version" field is parsed into one AppVersion.
            params.add("action", Action.VERSION_QUERY.value)
                    .add("type", "android");

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryObject(context, httpRequest, "version", AppVersion.class, listener);
        }        

        /**
         * Lists app entries: the action is passed straight to the RequestParams constructor, and
         * the "apps" array is parsed into AppInfo items.
         */
        public static void apps(Context context, IRespondListener<List<AppInfo>> listener){
            RequestParams params = new RequestParams("action", Action.APP_QUERY.value);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "apps", AppInfo.class, listener);
        }


    }

    /**城市相关的请求*/
    public static class CityQuery{

        /**获取全部的城市列表信息*/
        public static void citys(Context context, IRespondListener<List<City>> listener){

            RequestParams params = new RequestParams();
            // Sends only the action and parses the "cities" array into City items.
            params.add("action", Action.CITY_QUERY.value);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "cities", City.class, listener);
        }
    }

    /**用户相关的请求*/
    public static class UserQuery{

        /**修改密码*/
        public static void changePassword(Context context, String oldPassword, String newPassword, IRespondListener<Void> listener){
            RequestParams params = new RequestParams();
            // Both passwords go through EncryptUtil.makeMd5 before being added, so the raw strings
            // never appear in the params.
            params.add("action", Action.USER_EDIT.value)
                    .add("old_password", EncryptUtil.makeMd5(oldPassword))
                    .add("new_password", EncryptUtil.makeMd5(newPassword));

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.query(context, httpRequest, listener);
        }

        /**重置密码*/
        public static void resetPassword(final Context context, final String mobile, final String newPassword, String validCode, final UserManager.IOnLoginListener listener){
            RequestParams params = new RequestParams();
            // Only the new password is hashed. The mobile number and validCode are sent as given.
            params.add("action", Action.USER_RESET.value)
                    .add("mobile", mobile)
                    .add("new_password", EncryptUtil.makeMd5(newPassword))
                    .add("valid_code", validCode);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // Failure does not reach the caller's login listener. It only dismisses the shared
            // Progress and shows the server's message as a toast.
            RequestWrapper.query(context, httpRequest, new SimpleRespondListener<Void>(){

                /**失败的回调函数*/
                public void onFailure(int statusCode, String errorMessage, HttpResult result) {
                    Progress.dismissProgress();
                    ToastUtil.showShort(context, errorMessage);
                }

                /**成功的回调函数*/
                public void onSuccess(Void t) {
                    ToastUtil.showShort(context, R.string.status_change_password_success);
                    // After the success toast, this logs in again with the unhashed newPassword,
                    // and the caller's listener is handed to UserManager.login. The caller
                    // therefore learns the outcome from the login, not from the reset itself.
                    UserManager.login(context, mobile, newPassword, 1, listener);
                }
            });
        }

        /**获取用户设置(阿里通行证是否开通)*/
        public static void config(Context context, IRespondListener<com.brivezo.model.UserConfig> listener){
            // Fetches the user settings: the action is set in the constructor, and the "config"
            // field is parsed into a UserConfig.
            RequestParams params = new RequestParams("action", Action.USER_CONFIG.value);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryObject(context, httpRequest, "config", com.brivezo.model.UserConfig.class, listener);
        }

        /**开通/关闭阿里通行证*/
        public static void editConfig(Context context, boolean alipass, IRespondListener<Void> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.USER_CONFIG_EDIT.value)
                    .add("alipass", alipass ? 1 : 0);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.query(context, httpRequest, listener);
        }

        /**获取用户信息*/
        public static void detail(Context context, IRespondListener<User> listener){
            // Fetches the current user's own record. No ID is sent, and the "user" field is parsed
            // into one User.
            RequestParams params = new RequestParams("action", Action.USER_QUERY.value);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryObject(context, httpRequest, "user", User.class, listener);
        }
    }

    /**资讯相关的请求(旧版本的活动页)*/
    public static class NewsQuery{

        /**资讯页的广告*/
        public static RequestTask<?, ?> banners(Context context, IRespondListener<List<Banner>> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.BANNER_QUERY.value)
                    .add("target_type", 7);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest, "banners", Banner.class, listener);
        }

        /**资讯列表*/
        public static RequestTask<?, ?> news(Context context, int page, int count, IRespondListener<List<News>> listener){
            RequestParams params = new RequestParams();
            // Uses the literal action "news_Query". detail below uses the same action but switches
            // from page/count to news_id.
            params.add("action", "news_Query")
                    .add("page", page).add("count", count);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest, "news", News.class, listener);
        }

        /**资讯详情*/
        public static RequestTask<?, ?> detail(Context context, String newsId, IRespondListener<News> listener){
            RequestParams params = new RequestParams();
            params.add("action", "news_Query")
                    .add("news_id", newsId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // Same action as the list, but the "news" field is parsed as a single News object.
            return RequestWrapper.queryObject(context, httpRequest, "news", News.class, listener);
        }
    }

    /**订单相关的请求*/
    public static class OrderQuery{

        /**支付订单*/
        public static void confirm(Context context, String mobile, String orderId, double balance, double redMoney, String couponIds, String payMethod, IRespondListener<PayInfo> listener){
            // Builds the payment confirmation for an order. Only order_id is always sent; every
            // other key depends on its argument, so a confirmation paid fully from balance can
            // omit pay_method.
            RequestParams params = new RequestParams();
            params.add("action", Action.ORDER_CONFIRM.value)
                    .add("order_id", orderId);
            if (!TextUtil.isEmpty(mobile)){
                params.add("mobile", mobile);
            }
            // balance and red_money are sent only when positive. For example, balance=0 and
            // redMoney=5.0 send red_money=5.0 and no balance key.
            if (balance > 0) {
                params.add("balance", balance);
            }
            if (redMoney > 0) {
                params.add("red_money", redMoney);
            }
            if (!TextUtil.isEmpty(couponIds)) {
                params.add("coupon_ids", couponIds);
            }
            if (payMethod != null) {
                // PaymentHelper.payMethod turns the payment name into the value sent as
                // pay_method. The overload below uses the private payMethod instead.
                params.add("pay_method", PaymentHelper.payMethod(payMethod));
            }
            // pay_mark, holding UserManager's extern token, is added only when all three
            // conditions hold: the method is "alipay_plugin" in any letter case, getUserSite()
            // returns 9, and the token is non-empty.
            if (payMethod != null && "alipay_plugin".equalsIgnoreCase(payMethod) && UserManager.getUserSite() == 9 &&
                    !TextUtil.isEmpty(UserManager.getExternToken())) {
                params.add("pay_mark", UserManager.getExternToken());
            }
            MovieRequest httpRequest = new MovieRequest(context, params);
            // The "payInfo" field is parsed into PayInfo, while the overload below parses the same
            // field into PayResult.
            RequestWrapper.queryObject(context, httpRequest, "payInfo", PayInfo.class, listener);
        }

        /**
         * 支付订单(旧版本的支付流程, payment/PayHelper)
         * @param balance 从账户余额中扣除的金额
         * @param password 充值卡、兑换券的密码
         * @param payment 支付方式{@link Payment}, 余额已足够时为null
         */
        public static RequestTask<?, ?> confirm(Context context, String orderId, double balance, String password, String payment, IRespondListener<PayResult> listener){
            // Same action as the first confirm, but the password argument is sent under
            // coupon_ids. There are no mobile, red_money or pay_mark keys.
            RequestParams params = new RequestParams();
            params.add("action", Action.ORDER_CONFIRM.value)
                    .add("order_id", orderId);
            if (balance > 0) {
                params.add("balance", balance);
            }
            if (!TextUtil.isEmpty(password)) {
                params.add("coupon_ids", password);
            }
            if (payment != null) {
                // Converted with the private payMethod below, not with PaymentHelper. When payment
                // is null, pay_method is omitted, which fits the case where balance alone covers
                // the order.
                params.add("pay_method", payMethod(payment));
            }
            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryObject(context, httpRequest, "payInfo", PayResult.class, listener);
        }

        /** 旧版本支付方式的服务端编号(lib/payment/PaymentConfig) */
        private static int payMethod(String payment) {
            // Maps payment names to PaymentConfig codes. ALIPAY_GPHONE and ALIPAY_PLUGIN share one
            // code, and ALIPAY and ALIPAY_WEBSITE share another. Any unmatched name falls through
            // to BALANCE_METHOD; for example, an unknown "foo" becomes the balance code.
            if (Payment.ALIPAY_GPHONE.equals(payment) || Payment.ALIPAY_PLUGIN.equals(payment)) {
                return PaymentConfig.ALIPAY_GPHONE_METHOD;
            } else if (Payment.ALIPAY.equals(payment) || Payment.ALIPAY_WEBSITE.equals(payment)) {
                return PaymentConfig.ALIPAY_METHOD;
            } else if (Payment.CMPAY.equals(payment)) {
                return PaymentConfig.CMPAY_METHOD;
            } else if (Payment.UNIONPAY.equals(payment)) {
                return PaymentConfig.UNIONPAY_METHOD;
            }
            return PaymentConfig.BALANCE_METHOD;
        }

        /**添加充值订单*/
        public static void addChargeOrder(Context context, ChargeMoney money, AsyncHttpResponseHandler responseHandler){
            RequestParams params = new RequestParams();
            // account_type is always 1 here. money must be non-null, because getId and getMoney
            // are called without a check.
            params.add("action", Action.ORDER_ADD.value).add("account_type", 1);
            params.add("money_id",money.getId());
            params.add("money", money.getMoney());

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }

        /**
         * Charges an arbitrary amount string. account_type is 1 as above, and there is no
         * money_id.
         */
        public static void addChargeOrder(Context context, String money, AsyncHttpResponseHandler responseHandler){
            RequestParams params = new RequestParams();
            params.add("action", Action.ORDER_ADD.value)
                    .add("money", money).add("account_type", 1);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }

        /**
         * 添加求助(SOS)订单: 为出票失败的订单重新下单(旧版本的订单详情)
         */
        public static RequestTask<?, ?> addSosOrder(Context context, String repayOrderId, IRespondListener<SosOrder> listener){
            RequestParams params = new RequestParams();
            // Sends only repay_order_id besides the action. The new order comes back in the
            // "order" field as a SosOrder.
            params.add("action", Action.ORDER_ADD.value)
                    .add("repay_order_id", repayOrderId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryObject(context, httpRequest, "order", SosOrder.class, listener);
        }

        /**
         * 添加兑换券订单(旧版本的购券、抢券页面)
         * @param vip true为会员价, 以会员卡账户支付
         */
        public static RequestTask<?, ?> addCouponOrder(Context context, String cardType, String mobile, int count, String activityId, boolean vip, IRespondListener<CouponOrder> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.ORDER_ADD.value)
                    .add("card_type", cardType).add("mobile", mobile).add("count", count)
                    .add("account_type", vip ? 1 : 0);
            if (!TextUtil.isEmpty(activityId)) {
                params.add("activity_id", activityId);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryObject(context, httpRequest, "order", CouponOrder.class, listener);
        }

        /**
         * 添加充值订单(旧版本)
         * @param money 固定面值, 为null时按fee充值
         * @param general true充值普通账户, false充值会员卡账户
         */
        public static RequestTask<?, ?> addChargeOrder(Context context, ChargeMoney money, String fee, boolean general, IOnRespondListener listener){
            RequestParams params = new RequestParams();
            // The mapping is the reverse of addCouponOrder: general=true sends account_type 0, and
            // false sends 1.
            params.add("action", Action.ORDER_ADD.value).add("account_type", general ? 0 : 1);
            // With a fixed ChargeMoney, both money_id and fee are sent. With money null, only the
            // fee amount goes out.
            if (money != null) {
                params.add("money_id", money.getId());
            }
            params.add("money", fee);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.execGetForResult(context, httpRequest, listener);
        }

        /**添加周边订单*/
        public static void addPeripheryOrder(Context context, PeripheryOrder order, IRespondListener<PayInfo> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.ORDER_PERIPHERY_ADD.value);
            params.add("callback_url", order.getCallBackUrl());
            params.add("notify_url", order.getNotifyUrl());
            params.add("order_id", order.getOrderNo());
            // pay_method is fixed at 8. The callback URL, notify URL and order number are all read
            // from the order, which must be non-null.
            params.add("pay_method", 8);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryObject(context, httpRequest, "payInfo", PayInfo.class, listener);
        }

        /**添加订单*/
        /**网页选座平台的场次下单, 结果中seatUrl为该平台的选座网页*/
        public static RequestTask<?, ?> addWebsiteTicketOrder(Context context, String planId, IOnRespondListener listener){
            RequestParams params = new RequestParams();
            // session_id is read from UserManager and added explicitly, together with the plan.
            params.add("action", Action.ORDER_ADD.value)
                    .add("session_id", UserManager.getSessionId())
                    .add("plan_id", planId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.execGetForResult(context, httpRequest, listener);
        }

        /**
         * Creates a ticket order for the chosen seats in one showing. The raw response goes to the
         * caller's handler.
         */
        public static void addTicketOrder(Context context, String mobile, String seatNo, String seatInfo, String planId, String activityId, String callbackUrl, String introducer, AsyncHttpResponseHandler responseHandler){
            RequestParams params = new RequestParams();
            // seat_no, seat_info and plan_id are always sent, and pay_method is fixed at 12. The
            // four keys after this are each sent only when non-empty.
            params.add("action", Action.ORDER_ADD.value)
                    .add("seat_no", seatNo).add("seat_info", seatInfo).add("plan_id", planId)
                    .add("pay_method", 12);
            if (!TextUtil.isEmpty(mobile)) {
                params.add("mobile", mobile);
            }
            if (!TextUtil.isEmpty(activityId)) {
                params.add("activity_id", activityId);
            }
            if (!TextUtil.isEmpty(callbackUrl)) {
                params.add("callback_url", callbackUrl);
            }
            if (!TextUtil.isEmpty(introducer)) {
                params.add("introducer", introducer);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }

        /**获取订单信息(旧版本的回调: 订单及其券在结果的 orders、coupons 中)*/
        public static RequestTask<?, ?> detail(Context context, String orderId, IOnRespondListener listener){
            RequestParams params = new RequestParams();
            // Same action and key as the typed detail below, but the caller's IOnRespondListener
            // receives the response through execGetForResult. The task is returned.
            params.add("action", Action.ORDER_QUERY.value)
                    .add("order_id", orderId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.execGetForResult(context, httpRequest, listener);
        }

        /**获取订单信息*/
        public static <T extends Order> void detail(final Context context, String orderId, Class<T> clazz, final IRespondListener<T> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.ORDER_QUERY.value)
                    .add("order_id", orderId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // The "orders" field is parsed as a list of the caller's order class, and only its
            // first element is passed on. Any further elements are ignored.
            RequestWrapper.queryArray(context, httpRequest, "orders", clazz, new SimpleRespondListener<List<T>>(){

                @Override
                public void onFailure(int statusCode, String errorMessage, HttpResult result) {
                    // A null caller listener is allowed on both paths.
                    if (listener != null){
                        listener.onFailure(statusCode, errorMessage, result);
                    }
                }

                @Override
                public void onSuccess(List<T> t) {
                    if (listener != null){
                        // An empty or null list, or a null first element, becomes a failure with
                        // status -204 and the network-error string. For example, orders=[] reaches
                        // onFailure(-204, ...) rather than onSuccess(null).
                        T order = CollectionUtil.isEmpty(t) ? null : t.get(0);
                        if (order != null) {
                            listener.onSuccess(order);
                        } else {
                            String description = TextUtil.getString(context, R.string.status_network_error);
                            listener.onFailure(-204, description, new HttpResult(-204));
                        }
                    }
                }
            });
        }

        /**获取订单支付配置*/
        public static void payConfig(Context context, String orderId, IRespondListener<PayConfig> listener){
            RequestParams params = new RequestParams();
            // Sends the order ID and parses the "payConfig" field into PayConfig.
            params.add("action", Action.PAY_QUERY.value)
                    .add("order_id", orderId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryObject(context, httpRequest, "payConfig", PayConfig.class, listener);
        }

        /**查询充值的固定面值列表*/
        public static void queryChargeMoney(Context context, IRespondListener<List<ChargeMoney>> listener){
            RequestParams params = new RequestParams();
            // Takes no arguments besides the context. The "moneys" array is parsed into
            // ChargeMoney items for the fixed charge amounts.
            params.add("action", Action.MONEY_QUERY.value);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "moneys", ChargeMoney.class, listener);
        }

        /**删除订单*/
        public static void delete(Context context, String orderId, IRespondListener<Void> listener){
            RequestParams params = new RequestParams();
            // Deletes an order by order_id. query reports only success or failure.
            params.add("action", Action.ORDER_DELETE.value)
                    .add("order_id", orderId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.query(context, httpRequest, listener);
        }

        /**获取订单列表*/
        public static void tickets(Context context, int page, int count, IRespondListener<List<TicketOrder>> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.ORDER_QUERY.value)
                    .add("order_type", 0).add("count", count).add("page", page);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "orders", TicketOrder.class, listener);
        }

        /**获取优惠券订单列表(order_type 1, 电影票订单为0)*/
        public static void coupons(Context context, int page, int count, IRespondListener<List<CouponOrder>> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.ORDER_QUERY.value)
                    .add("order_type", 1).add("count", count).add("page", page);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "orders", CouponOrder.class, listener);
        }

        /**重发订单短信*/
        public static void resendOrderSMS(Context context, String mobile, String orderId, IRespondListener<Void> listener) {
            RequestParams params = new RequestParams();
            // Sends both the mobile number and the order ID; the outcome is reported through the
            // Void listener.
            params.add("action", Action.ORDER_RESEND.value)
                    .add("mobile", mobile)
                    .add("order_id", orderId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.query(context, httpRequest, listener);
        }

        /**订单优惠信息*/
        public static void queryOrderPromotion(Context context, String orderId, String couponId, IRespondListener<JSONObject> listener) {
            RequestParams params = new RequestParams();
            // Uses the literal action "order_Promotion". The couponId argument is sent under the
            // promotion_id key, and only when non-empty.
            params.add("action", "order_Promotion")
                    .add("order_id", orderId);
            if (!TextUtil.isEmpty(couponId)){
                params.add("promotion_id", couponId);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            // Parsed as a raw JSONObject, so the caller reads the promotion fields itself.
            RequestWrapper.queryObject(context, httpRequest, "", JSONObject.class, listener);
        }

    }

    /**用户反馈相关的请求*/
    public static class FeedbackQuery{

        /**添加异常信息*/
        public static void exception(Context context, String content){
            RequestParams params = new RequestParams();
            params.add("action", Action.FEEDBACK_ADD.value)
                    .add("feedback_type", 1) // 1代表异常信息
                    .add("content", content);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // Passes null as the listener, so the outcome never reaches the caller.
            RequestWrapper.query(context, httpRequest, null);
        }

        public static void add(Context context, String content, IRespondListener<Void> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.FEEDBACK_ADD.value)
                    .add("feedback_type", "2")
                    .add("content", content);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.query(context, httpRequest, listener);
        }
    }

    /**推送相关的请求*/
    public static class PushQuery{

        /**订阅电影推送提醒*/
        public static void subcribeMovie(final Context context, String deviceId, String deviceToken, String movieId){
            RequestParams params = new RequestParams();
            // Subscribes one device to reminders for one movie. It sends device_type 3, push_type
            // 1 and subscribe 1; subcribeAll sends push_type 0 and no movie_id.
            params.add("action", Action.PUSH_SUBSCRIBE.value)
                    .add("device_id", deviceId)
                    .add("device_token", deviceToken)
                    .add("movie_id", movieId)
                    .add("device_type", 3)
                    .add("push_type", 1)
                    .add("subscribe", 1);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // Both callbacks dismiss the shared Progress. Failure shows the server's message, and
            // success shows a fixed string, so the caller gets no callback of its own.
            RequestWrapper.query(context, httpRequest, new SimpleRespondListener<Void>(){

                /** 失败的回调函数 */
                public void onFailure(int statusCode, String errorMessage, HttpResult result) {
                    Progress.dismissProgress();
                    ToastUtil.showShort(context, errorMessage);
                }

                /** 成功的回调函数 */
                public void onSuccess(Void t) {
                    ToastUtil.showShort(context, R.string.status_push_subscribe_success);
                    Progress.dismissProgress();
                }
            });
        }

        /**订阅全部推送*/
        public static void subcribeAll(Context context, String deviceId, String deviceToken){
            RequestParams params = new RequestParams();
            params.add("action", Action.PUSH_SUBSCRIBE.value)
                    .add("device_id", deviceId)
                    .add("device_token", deviceToken)
                    .add("divice_type", 3)
                    .add("push_type", 0)
                    .add("subscribe", 1);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // No listener is given, so neither success nor failure is reported back.
            RequestWrapper.query(context, httpRequest, null);
        }
    }

    /**影院优惠活动相关的请求*/
    public static class ActivityQuery{

        /**获取影院所有的优惠活动列表*/
        public static RequestTask<?, ?> activities(Context context, String cityId, String beginDate, final IRespondListener<List<Privilege>> listener){
            RequestParams params = new RequestParams("activity_list_query");
            params.add("action", Action.ACTIVITY_LIST_QUERY.value)
                    .add("city_id", cityId);
            // begin_date is optional and is sent only when non-empty; city_id is always sent as
            // given.
            if (!TextUtil.isEmpty(beginDate)){
                params.add("begin_date", beginDate);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest, "activities", Privilege.class, listener);
        }

        /**获取优惠活动的详情*/
        public static void detail(Context context, String activityId, IRespondListener<Privilege> listener){
            RequestParams params = new RequestParams();
            // This detail and the two overloads below send identical params. They differ only in
            // how the result comes back: a parsed "activity" Privilege, a returned task with an
            // IOnRespondListener, or a raw handler.
            params.add("action", Action.ACTIVITY_DETAIL_QUERY.value)
                    .add("activity_id", activityId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryObject(context, httpRequest, "activity", Privilege.class, listener);
        }
        /**获取优惠活动的详情(旧版本的回调)*/
        public static RequestTask<?, ?> detail(Context context, String activityId, IOnRespondListener listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.ACTIVITY_DETAIL_QUERY.value)
                    .add("activity_id", activityId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.execGetForResult(context, httpRequest, listener);
        }
        /**获取优惠活动的详情*/
        public static void detail(Context context, String activityId, AsyncHttpResponseHandler responseHandler){
            RequestParams params = new RequestParams();
            params.add("action", Action.ACTIVITY_DETAIL_QUERY.value)
                    .add("activity_id", activityId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }

        /**获取优惠活动参与影院列表*/
        public static void cinemas(Context context, String activityId, String cityId, IRespondListener<List<Cinema>> listener){
            RequestParams params = new RequestParams();
            // Sends the city and the activity; the "cinemas" array is parsed into Cinema items.
            params.add("action", Action.CINEMA_ACTIVITY_QUERY.value)
                    .add("city_id", cityId)
                    .add("activity_id", activityId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "cinemas", Cinema.class, listener);
        }

        /**获取优惠活动可领取的优惠券列表*/
        public static void coupons(Context context, String activityId, IRespondListener<List<Coupon>> listener){
            RequestParams params = new RequestParams();
            // Uses the same action as CouponQuery.inCinema, but keyed by activity_id instead of
            // cinema_id.
            params.add("action", Action.COUPON_ACTIVITY_QUERY.value)
                    .add("activity_id", activityId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "coupons", Coupon.class, listener);
        }

        /**获取影院优惠活动排期列表*/
        public static void plans(Context context, String activityId, String cinemaId, String beginDate, String endDate, IRespondListener<List<MoviePlan>> listener){
            RequestParams params = new RequestParams();
            // activity_id and cinema_id are always sent. The begin and end dates are filtered
            // separately, as in PlanQuery.plans.
            params.add("action", Action.ACTIVITY_PLAN_QUERY.value)
                    .add("activity_id", activityId)
                    .add("cinema_id", cinemaId);
            if (!TextUtil.isEmpty(beginDate)){
                params.add("begin_date", beginDate);
            }
            if (!TextUtil.isEmpty(endDate)){
                params.add("end_date", endDate);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "plans", MoviePlan.class, listener);
        }

        /**报名参加优惠活动*/
        public static void register(Context context, String activityId, IRespondListener<Void> listener){
            RequestParams params = new RequestParams();
            // Signs the user up for the activity; only success or failure is reported.
            params.add("action", Action.ACTIVITY_REGISTER.value)
                    .add("activity_id", activityId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.query(context, httpRequest, listener);
        }
    }

    /**优惠券相关的请求*/
    public static class CouponQuery{

        /**影院在售的兑换券(旧版本排期页): 各券的名称、说明、有效期、普通价与会员价*/
        public static RequestTask<?, ?> inCinema(Context context, String cinemaId, IRespondListener<List<Coupon>> listener){
            RequestParams params = new RequestParams();
            // Sends the cinema ID under the coupon-activity action and returns the task that
            // parses the "coupons" array.
            params.add("action", Action.COUPON_ACTIVITY_QUERY.value)
                    .add("cinema_id", cinemaId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest, "coupons", Coupon.class, listener);
        }

        /**获取用户已领取的优惠券*/
        public static void binded(Context context, int page, int count, IRespondListener<List<Coupon>> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.COUPON_BINDED_LIST.value);
            // Same positive-only paging rule as MovieQuery.inCity: both page and count must be
            // above zero for either to be sent.
            if( page > 0 && count > 0){
                params.add("page", page)
                      .add("count", count);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryArray(context, httpRequest, "coupons", Coupon.class, listener);
        }

        /**根据订单ID获取其绑定的优惠券*/
        public static void binded(Context context, String orderId, IRespondListener<JSONObject> listener){
            RequestParams params = new RequestParams();
            // Same action as the paged binded, but keyed by order_id. The response is parsed as a
            // raw JSONObject instead of Coupon items.
            params.add("action", Action.COUPON_BINDED_LIST.value);
            params.add("order_id", orderId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryObject(context, httpRequest, "", JSONObject.class, listener);
        }

        /**根据订单ID领取优惠券*/
        public static void byOrder(Context context, String orderId, IRespondListener<Void> listener){
            RequestParams params = new RequestParams();
            // COUPON_BINDING with order_id reports only success or failure, while bind below uses
            // coupon_id and returns the bound Coupon.
            params.add("action", Action.COUPON_BINDING.value)
                    .add("order_id", orderId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.query(context, httpRequest, listener);
        }

        /**根据优惠券ID领取优惠券*/
        public static void bind(Context context, String couponId, IRespondListener<Coupon> listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.COUPON_BINDING.value)
                    .add("coupon_id", couponId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.queryObject(context, httpRequest, "coupon", Coupon.class, listener);
        }

        /**检查优惠券*/
        public static void check(Context context, String orderId, String couponIds, AsyncHttpResponseHandler responseHandler){
            RequestParams params = new RequestParams();
            params.add("action", Action.COUPON_VALUE_QUERY.value);
            // order_id is optional, but coupon_ids is always added, even when empty.
            if (!TextUtil.isEmpty(orderId)){
                params.add("order_id", orderId);
            }
            params.add("coupon_ids", couponIds);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }

        /**检查充值金额优惠券*/
        public static void checkCharge(Context context, String couponNo, AsyncHttpResponseHandler responseHandler){
            RequestParams params = new RequestParams();
            // Sends coupon_id with order_type fixed to "c". checkValue below uses coupon_no and
            // takes order_type as an argument.
            params.add("action", Action.COUPON_VALUE_QUERY.value)
                    .add("coupon_id", couponNo)
                    .add("order_type", "c");

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }

        /**检查优惠券面值信息*/
        public static void checkValue(Context context, String couponNo, String orderType, AsyncHttpResponseHandler responseHandler){
            RequestParams params = new RequestParams();
            params.add("action", Action.COUPON_VALUE_QUERY.value)
                    .add("coupon_no", couponNo);
            // order_type is added only when non-empty; coupon_no is always sent.
            if (!TextUtil.isEmpty(orderType)){
                params.add("order_type", orderType);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }

        /**检查优惠券面值信息(旧版本的回调)*/
        public static RequestTask<?, ?> checkValue(Context context, String couponNo, String orderType, IOnRespondListener listener){
            RequestParams params = new RequestParams();
            params.add("action", Action.COUPON_VALUE_QUERY.value)
                    .add("coupon_no", couponNo);
            // Same params as the checkValue above; only the callback path differs, and this one
            // returns the task.
            if (!TextUtil.isEmpty(orderType)){
                params.add("order_type", orderType);
            }

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.execGetForResult(context, httpRequest, listener);
        }
    }
    
    /**评论相关模块请求*/
    public static class CommentQuery{

        /**删除评论*/
        public static void delete(Context context, String commentId, IRespondListener<Void> listener){
            RequestParams params = new RequestParams();
            // Deletes a comment by comment_id; query reports only success or failure.
            params.add("action", Action.COMMENT_DELETE.value)
                    .add("comment_id", commentId);

            MovieRequest httpRequest = new MovieRequest(context, params);
            RequestWrapper.query(context, httpRequest, listener);
        }

        /**电影的语音评论(分页): 结果中comments为评论, total为总数*/
        public static RequestTask<?, ?> voiceComments(Context context, String movieId, int pageNum, int pageSize, IOnRespondListener listener){
            RequestParams params = new RequestParams();
            // Sends no action key. The target is the URL from Kota.CommentQuery.COMMENT_QUERY.
            // pageNum and pageSize use camelCase names and are always sent.
            params.add("target_type", "1")
                    .add("target_id", movieId)
                    .add("comment_type", "2")
                    .add("pageNum", pageNum)
                    .add("pageSize", pageSize);

            MovieRequest httpRequest = new MovieRequest(context, Kota.CommentQuery.COMMENT_QUERY, params);
            return RequestWrapper.execGetForResult(context, httpRequest, listener);
        }

        /**电影的文字点评*/
        public static RequestTask<?, ?> textCommentForMovie(Context context, String movieId, IRespondListener<List<Comment>> listener){
            RequestParams params = new RequestParams();
            // Same URL and target keys as voiceComments, with comment_type "1" and no paging. The
            // "comments" array is parsed into Comment items.
            params.add("target_type", "1")
                    .add("target_id", movieId)
                    .add("comment_type", "1");

            MovieRequest httpRequest = new MovieRequest(context, Kota.CommentQuery.COMMENT_QUERY, params);
            return RequestWrapper.queryArray(context, httpRequest, "comments", Comment.class, listener);
        }

        /**发表电影的语音评论; referId不为空时为回复该评论*/
        public static void addVoiceComment(Context context, String movieId, com.brivezo.model.data.VoiceComment voice,
                String referId, IRespondListener<Void> listener){
            RequestParams params = new RequestParams();
            // session_id is read from UserManager and sent explicitly. The clip length and
            // attitude come from the VoiceComment, which must be non-null.
            params.add("session_id", UserManager.getSessionId())
                    .add("target_type", "1")
                    .add("target_id", movieId)
                    .add("comment_type", "2")
                    .add("attach_length", voice.getLength())
                    .add("attitude", voice.getAttitude());
            if (!TextUtil.isEmpty(referId)) {
                params.add("refer_id", referId);
            }
            // If the recording file is missing, a toast is shown and the method returns before any
            // request is built. In that case the listener is never called.
            try {
                params.add("comment_data", new java.io.File(voice.getFilePath()));
            } catch (java.io.FileNotFoundException e) {
                ToastUtil.showShort(context, R.string.status_upload_comment_fail);
                return;
            }

            MovieRequest httpRequest = new MovieRequest(context, Kota.CommentQuery.COMMENT_ADD, params);
            // Sent with RequestWrapper.post to Kota.CommentQuery.COMMENT_ADD, since the params now
            // carry the audio file.
            RequestWrapper.post(context, httpRequest, listener);
        }

        /**举报评论*/
        public static void report(Context context, String commentId, String content){
            RequestParams params = new RequestParams();
            // Reports a comment, sending the session ID read from UserManager together with the
            // comment ID and the report text.
            params.add("action", Action.COMMENT_REPORT.value)
                    .add("session_id", UserManager.getSessionId())
                    .add("comment_id", commentId)
                    .add("content", content);

            MovieRequest httpRequest = new MovieRequest(context, params);
            // An empty SimpleRespondListener is passed, so the caller never learns whether the
            // report went through.
            RequestWrapper.query(context, httpRequest, new SimpleRespondListener<Void>());
        }

        /**根据电影ID获取KO评论*/
        public static RequestTask<?, ?> kocomment(Context context, String movieId, IRespondListener<List<Comment>> listener){
            RequestParams params = new RequestParams("movie_kocomment_query");
            // Unlike the other comment reads, this one uses the default endpoint with an action
            // key, and comment_type "3".
            params.add("action", Action.COMMENT_QUERY.value)
                    .add("target_id", movieId)
                    .add("target_type", "1")
                    .add("comment_type", "3");

            MovieRequest httpRequest = new MovieRequest(context, params);
            return RequestWrapper.queryArray(context, httpRequest, "comments", Comment.class, listener);
        }
    }

    /**
     * Talks to a separate red-packet service through full URLs. Keys are camelCase and no action
     * key is sent. orderUsableMoney parses the "data" field into AvailableBanlace, and redBanlace
     * hands the paged account response to a raw handler.
     */
    public static class RedPacketQuery {
        public static void orderUsableMoney(Context context, double orderPay, String orderId, IRespondListener<AvailableBanlace> listener) {
            RequestParams params = new RequestParams();
            params.add("orderAmount", orderPay);
            params.add("orderNo", orderId);
            MovieRequest httpRequest = new MovieRequest(context,
                    "http://redenvelope.filmapp.example/movie/receiveredenvelop/useRedEnvelop", params);
            RequestWrapper.queryObject(context, httpRequest, "data", AvailableBanlace.class, listener);
        }

        public static void redBanlace(Context context, int pageNum, int pageSize, AsyncHttpResponseHandler responseHandler) {
            RequestParams params = new RequestParams();
            params.add("pageNumber", pageNum).add("pageSize", pageSize);
            MovieRequest httpRequest = new MovieRequest(context,
                    "http://redenvelope.filmapp.example/movie/receiveredenvelop/redEnvelopAccount", params);
            RequestWrapper.execGet(context, httpRequest, responseHandler);
        }
    }
}
