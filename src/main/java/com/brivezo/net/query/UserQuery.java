package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.core.UserManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.datemovie.BrivezoLetter;
import com.brivezo.model.user.HXUser;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserBackground;
import com.brivezo.model.user.UserBind;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.TextUtil;

import java.util.List;

/**
 * 用户相关API
 */
public final class UserQuery {

    /** 刷新用户坐标 */
    private static final String URL_UPDATE_POSITION
            = "http://newapi.movieticket.example/kota/ajax/update_position.chtml";
    /** 登录 */
    private static final String URL_USER_LOGIN
            = "http://newapi.movieticket.example/kota/ajax/user_login.chtml";
    /** 查询用户未评价订单数 */
    private static final String URL_MESSAGE_COUNT
            = "http://newapi.movieticket.example/kota/ajax/query_message_count.chtml";
    private static final String URL_SMALL_USERS
            = "http://newapi.movieticket.example/kota/ajax/querySmallUsers.chtml";
    /** 用户退出 */
    private static final String URL_EXIT_USER
            = "http://newapi.movieticket.example/kota/ajax/exit_user.chtml";
    /** 查询用户最后订购的电影 */
    private static final String URL_USER_LAST_ORDER
            = "http://newapi.movieticket.example/kota/ajax/queryUserLastOrderMovie.chtml";

    /*
     * 更新用户经纬度
     */
    public static void updateUserPosition(Context context) {
        RequestParams params = new RequestParams();
        params.setDescription("更新用户的经纬度");

        params.add("session_id", UserManager.getSessionId())
                .add("entity.channel", "android");

        String bdPushChannelId = Preferences.getBDPushChannelId(context);
        String bdPushUserId = Preferences.getBDPushUserId(context);
        if (!TextUtil.isEmpty(bdPushChannelId) && !TextUtil.isEmpty(bdPushUserId)) {
            params.add("entity.pushChannelId", bdPushChannelId)
                    .add("entity.pushUserId", bdPushUserId);
        }

        // 已定位时上传经纬度
        if (MapLocationManager.isGPSLocated()) {
            params.add("entity.latitude", MapLocationManager.getLatitude(context))
                    .add("entity.longitude", MapLocationManager.getLongitude(context));
        }
        MovieRequest request = new MovieRequest(context, URL_UPDATE_POSITION, params);
        RequestWrapper.query(request, "", false, null);
    }

    /*
     * 用户名登录
     *
     * @param user_name 用户名
     * @param password  密码
     * @param site      站点
     */
    public static void login(Context context, String user_name, String password, int site, Callback<User> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("登录");

        params.add("user_name", user_name)
                .add("password", password)
                .add("site", site);

        MovieRequest request = new MovieRequest(context, URL_USER_LOGIN, params);
        RequestWrapper.query(request, "user", callback);
    }

    /*
     * 获取验证码
     *
     * @action           validcode_Query
     * @mobile           手机号码
     * @valid_type       固定为 12
     * @validation_type  验证类型
     * @size             验证码位数
     */
    public static void vertifyCode(Context context, String mobile, int validationType, Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("获取验证码");

        params.add("action", "validcode_Query")
                .add("mobile", mobile)
                .add("valid_type", 12)
                .add("validation_type", validationType)
                .add("size", 4);
        MovieRequest request = new MovieRequest(context, "http://newapi.movieticket.example/movie/service", params);
        RequestWrapper.query(request, "", callback);
    }

    /*
     * 退出用户
     *
     * @session_id  JSESSIONID
     */
    public static void exit(Context context) {
        RequestParams params = new RequestParams();
        params.setDescription("退出登录");
        params.add("session_id", UserManager.getSessionId());

        MovieRequest request = new MovieRequest(context, URL_EXIT_USER, params);
        RequestWrapper.query(request, "", false, null);
    }

    /*
     * 查询别人个人主页的背景图
     */
    public static void queryOtherHomepagerBg(Context context, String userId, Callback<UserBackground> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询别人的个人主页背景图");
        params.add("user_id", userId);

        MovieRequest request = new MovieRequest(context, URL_USER_LAST_ORDER, params);
        RequestWrapper.query(request, "", false, callback);
    }

    /*
     * 查询用户信息
     */
    public static void detail(Context context, Callback<User> callback) {
        RequestParams params = new RequestParams("action", "user_Query");
        params.setDescription("查询账户详情");

        MovieRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "user", callback);
    }

    /*
     * 查询用户未评价订单数
     */
    public static void queryUserCount(Context context, Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询用户未评价订单数");

        MovieRequest request = new MovieRequest(context, URL_MESSAGE_COUNT, params);
        RequestWrapper.query(request, "", callback);
    }

    /*
     * 查询用户未评价订单数
     */
    public static void queryUserCount(Context context, String userId, Callback<Void> callback) {
        RequestParams params = new RequestParams();
        params.setDescription("查询用户未评价订单数");
        params.add("user_id", userId);

        MovieRequest request = new MovieRequest(context, URL_MESSAGE_COUNT, params);
        RequestWrapper.query(request, "", callback);
    }

    /*
     * 查询私信对方的IM用户信息（昵称、头像），用户ID以逗号分隔
     */
    public static void queryXHUsers(Context context, List<BrivezoLetter> letters, Callback<List<HXUser>> callback) {
        StringBuilder uids = new StringBuilder();
        for (BrivezoLetter letter : letters) {
            if (uids.length() > 0) {
                uids.append(",");
            }
            uids.append(letter.getUserId());
        }
        RequestParams params = new RequestParams();
        params.setDescription("查询IM用户信息");
        params.add("user_ids", uids.toString());

        MovieRequest request = new MovieRequest(context, URL_SMALL_USERS, params);
        RequestWrapper.query(request, "users", callback);
    }

    /*
     * 修改密码
     *
     * @action        user_Edit
     * @old_password  原密码（MD5）
     * @new_password  新密码（MD5）
     */
    public static void changePassword(Context context, String oldPassword, String newPassword, Callback<Void> callback) {
        RequestParams params = new RequestParams("action", "user_Edit");
        params.setDescription("修改密码");

        params.add("old_password", EncryptUtil.makeMd5(oldPassword))
                .add("new_password", EncryptUtil.makeMd5(newPassword));
        MovieRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "", callback);
    }

    /*
     * 查询用户绑定的帐号（手机号、微信、QQ、新浪微博）
     */
    public static void queryBindList(Context context, Callback<UserBind> callback) {
        RequestParams params = new RequestParams("action", "user_BindQuery");
        params.setDescription("查询绑定帐号");

        MovieRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "bind", callback);
    }

    /*
     * 绑定手机号
     *
     * @param password  密码（MD5）
     * @param validCode 短信验证码
     * @param type      帐号类型，手机号为 1
     */
    public static void bindAccount(Context context, String account, String password, String validCode, int type,
                                   Callback<Void> callback) {
        RequestParams params = new RequestParams("action", "user_Bind");
        params.setDescription("绑定帐号");

        params.add("bind_type", type)
                .add("account", account)
                .add("password", password)
                .add("valid_code", validCode);
        MovieRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "", callback);
    }

    /*
     * 绑定第三方帐号
     *
     * @param token  第三方授权的token
     * @param type   帐号类型：新浪微博 2，QQ 4，微信 12
     */
    public static void bindAccount(Context context, String account, String token, int type, Callback<Void> callback) {
        RequestParams params = new RequestParams("action", "user_Bind");
        params.setDescription("绑定帐号");

        params.add("bind_type", type)
                .add("account", account)
                .add("token", token);
        MovieRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "", callback);
    }

    /*
     * 解除绑定
     *
     * @param password      解绑手机号时的登录密码，其它帐号为 null
     * @param platformType  帐号类型：手机号 1，新浪微博 2，QQ 4，微信 12
     */
    public static void unBindAccount(Context context, String password, int platformType, Callback<Void> callback) {
        RequestParams params = new RequestParams("action", "user_Unbind");
        params.setDescription("解除绑定");

        params.add("bind_type", platformType);
        if (!TextUtil.isEmpty(password)) {
            params.add("password", EncryptUtil.makeMd5(password));
        }
        MovieRequest request = new MovieRequest(context, params);
        RequestWrapper.query(request, "", callback);
    }
}
