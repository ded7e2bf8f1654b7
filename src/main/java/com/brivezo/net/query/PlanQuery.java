/*
 * Builds the schedule and seat queries: one plan's details, plan lists for one or several cinemas,
 * the dates that have plans, a hall's seat map and the seats already sold. Each method fills
 * RequestParams with an action and its ids, wraps them in a MovieRequest and passes that to
 * RequestWrapper.query with a response key and the caller's callback. Three calls (detail, date
 * and hallSeat) set a cache validity on the request before sending it, and the others set none.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.model.data.Seat;
import com.brivezo.model.data.SeatResultData;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.TextUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 排期相关
 */
public final class PlanQuery {

    /**
     * 查询排期的详细信息
     */
    public static void detail(Context context, String planId, Callback<MoviePlan> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询排期的详细信息");
        params.add("action", "plan_Query")
                .add("plan_id", planId);

        APIRequest request = new MovieRequest(context, params);
        // Plan details get a 5-minute cache validity, so a change on the server may take up to
        // that long to show.
        request.setCacheValidity(5, TimeUnit.MINUTES);
        RequestWrapper.query(request, "plan", callback);
    }

    /**
     * 查询排期的列表
     *
     * @param beginDate 开始日期:yyyy-mm-dd ,为空不传
     * @param endDate   结束日期:yyyy-mm-dd ,为空不传
     */
    public static void plans(Context context, String movieId, String cinemaId, String beginDate,
                             String endDate, Callback<List<MoviePlan>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询排期列表");
        params.add("action", "plan_Query")
                .add("movie_id", movieId)
                .add("cinema_id", cinemaId)
                .add("show_promotion", true);
        if (!TextUtil.isEmpty(beginDate)) {
            params.add("begin_date", beginDate);
        }
        if (!TextUtil.isEmpty(endDate)) {
            params.add("end_date", endDate);
        }

        RequestWrapper.query(new MovieRequest(context, params), "plans", callback);
    }

    /**
     * 查询排期的列表(多个影院)
     *
     * @param beginDate 开始日期:yyyy-mm-dd ,为空不传
     * @param endDate   结束日期:yyyy-mm-dd ,为空不传
     */
    public static void plan(Context context, String movieId, String cinemaIds, String beginDate,
                            String endDate, Callback<List<MoviePlan>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询排期列表");
        params.add("action", "plan_Query")
                .add("movie_id", movieId)
                .add("cinema_ids", cinemaIds);

        params.add("show_promotion", true);
        if (!TextUtil.isEmpty(beginDate)) {
            params.add("begin_date", beginDate);
        }
        if (!TextUtil.isEmpty(endDate)) {
            params.add("end_date", endDate);
        }

        RequestWrapper.query(new MovieRequest(context, params), "plans", callback);
    }

    /**
     * 查询排期有效的日期列表
     */
    public static void date(Context context, String movieId, String cinemaId, Callback<List<String>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询排期的日期列表");
        params.add("action", "plan_Date")
                .add("movie_id", movieId)
                .add("cinema_id", cinemaId);

        APIRequest request = new MovieRequest(context, params);
        // Uses the same 5-minute cache validity as detail.
        request.setCacheValidity(5, TimeUnit.MINUTES);
        RequestWrapper.query(request, "dates", callback);
    }

    /**
     * 查询影厅座位图
     */
    public static void hallSeat(Context context, String hallId, String cinemaId, String planId,
                                Callback<SeatResultData> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询影厅图");
        params.add("action", "seat_Hall")
                .add("hall_id", hallId)
                .add("cinema_id", cinemaId)
                .add("plan_id", planId);

        APIRequest request = new MovieRequest(context, params);
        // The seat map gets a longer 15-minute validity, and the empty key goes with a
        // SeatResultData callback.
        request.setCacheValidity(15, TimeUnit.MINUTES);
        RequestWrapper.query(request, "", callback);
    }

    /**
     * 查询已售座位图
     */
    public static void soldSeats(Context context, String planId, Callback<List<Seat>> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询已售座位图");
        params.add("action", "seat_Query")
                .add("plan_id", planId)
                .add("only_unavailable", true);

        RequestWrapper.query(new MovieRequest(context, params), "seats", callback);
    }
}
