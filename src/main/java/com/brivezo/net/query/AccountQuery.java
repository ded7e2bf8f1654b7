/*
 * Builds and sends user-account requests: updating the signed-in user's profile, fetching a user's
 * profile and fetching a user's statistics. Each static method fills a RequestParams, wraps it in
 * a MovieRequest with a full URL and hands it to RequestWrapper, which passes the outcome to the
 * caller's Callback. The update call also reads the signed-in uid from UserManager and the
 * location from MapLocationManager, so both must be set up before it runs.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;

import java.io.File;

/**
 * 用户接口
 */
public class AccountQuery {
    /**
     * 修改用户信息
     */
    public static void updateUserDetail(Context context, UserRegisterInfo info, Callback<User> callback) {
        // Every profile field is optional, and TextUtils.isEmpty is true for both null and "", so
        // only filled-in fields are sent; for example, an info with only nickName set produces
        // nick_name plus user_id.
        RequestParams params = new RequestParams();
        params.setDescription("修改用户的信息");
        if (!TextUtils.isEmpty(info.age)) {
            params.add("age", info.age);
        }

        if (!TextUtils.isEmpty(info.cityId)) {
            params.add("city_id", info.cityId);
        }

        if (!TextUtils.isEmpty(info.cityName)) {
            params.add("city_name", info.cityName);
        }

        if (!TextUtils.isEmpty(info.year)) {
            params.add("year", info.year);
        }

        if (!TextUtils.isEmpty(info.month)) {
            params.add("month", info.month);
        }

        if (!TextUtils.isEmpty(info.day)) {
            params.add("day", info.day);
        }

        if (!TextUtils.isEmpty(info.height)) {
            params.add("height", info.height);
        }

        if (!TextUtils.isEmpty(info.hobby)) {
            params.add("hobby", info.hobby);
        }

        if (!TextUtils.isEmpty(info.hobbyMovieType)) {
            params.add("hobby_movie_type", info.hobbyMovieType);
        }

        if (!TextUtils.isEmpty(info.job)) {
            params.add("job", info.job);
        }
        if (!TextUtils.isEmpty(info.nickName)) {
            params.add("nick_name", info.nickName);
        }
        if (!TextUtils.isEmpty(info.sex)) {
            params.add("sex", info.sex);
        }
        if (!TextUtils.isEmpty(info.signature)) {
            params.add("signature", info.signature);
        }
        if (!TextUtils.isEmpty(info.oftenCinema)) {
            params.add("often_cinema", info.oftenCinema);
        }
        if (!TextUtils.isEmpty(info.weight)) {
            params.add("weight", info.weight);
        }
        if (!TextUtils.isEmpty(info.headImg)) {
            // The avatar is sent as a File part. If adding it throws, a toast is shown, any
            // progress dialog is dismissed and the method returns before a request is built, so
            // the callback is not invoked on this path.
            try {
                params.add("head_img", new File(info.headImg));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShort(context, R.string.msg_illegal_choose_avatar);
                Progress.dismissProgress();
                return;
            }
        }
        // user_id always comes from the signed-in user, not from info, so this call only ever
        // targets the current account.
        params.add("user_id", UserManager.getUid());

        // Coordinates are attached only when MapLocationManager reports a GPS location; otherwise
        // the update is sent without latitude and longitude.
        if (MapLocationManager.isGPSLocated()) {
            params.add("latitude", MapLocationManager.getLatitude(context));
            params.add("longitude", MapLocationManager.getLongitude(context));
        }

        APIRequest request = new MovieRequest(context, "http://api.release.ticketapp.example/user/user/update", params);

        RequestWrapper.post(request, "result", callback);
    }

    /**
     * 查询用户信息
     */
    public static void queryUserDetail(Context context,String userId, Callback<User> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询用户的信息");
        // Unlike the stats query, this one also sends the current session id alongside the
        // requested userId, which may belong to someone other than the signed-in user.
        params.add("user_id", userId).add("session_id", UserManager.getSessionId());
        APIRequest request = new MovieRequest(context, "http://api.release.ticketapp.example/user/user/query", params);
        RequestWrapper.query(request, "result", false, callback);
    }

    /**
     * 查询用户的统计信息
     */
    public static void queryUserStat(Context context,String userId, Callback<UserDetail> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询用户的统计信息");
        params.add("user_id", userId);
        // This call goes to a different host than the other two, and it passes "user" as the key
        // string to RequestWrapper instead of "result".
        APIRequest request = new MovieRequest(context, "http://newapi.ticketapp.example/kota/ajax/query_user_detail.chtml",
                params);
        RequestWrapper.query(request, "user", false, callback);
    }
}
