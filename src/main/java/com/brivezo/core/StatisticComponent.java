/*
 * Sends analytics down two channels: MobclickAgent for page lifecycle, sign-in and events, and
 * StatisticQuery.statisticEvent for the app's own event reporting. Page methods name each page by
 * the simple class name of its Activity or Fragment, so a start and an end from the same class
 * produce matching names. All three event overloads reach both channels. The string-only overload
 * does so directly. The varargs overload builds a map and delegates to the Map overload, which
 * passes the map to MobclickAgent and serialises it to JSON with fastjson for StatisticQuery. The
 * forum read events go only to StatisticQuery.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.brivezo.app.MovieApp;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.net.query.StatisticQuery;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class StatisticComponent {
    /**
     * 友盟相关
     * ------------------------------------------------------------------------
     */

    public static void onApplicationCreated() {
        // Turns off MobclickAgent's activity duration tracking; pages are reported instead through
        // the onPageStart and onPageEnd calls below.
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Forwards the context unchanged; call this and onPagePause from the matching lifecycle
     * callbacks so that each resume is followed by a pause.
     */
    public static void onPageResume(@NonNull Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPagePause(@NonNull Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * The page name is getSimpleName(), so two screen classes with the same simple name in
     * different packages are reported as one page.
     */
    public static void onPageStart(@NonNull Activity act) {
        MobclickAgent.onPageStart(act.getClass().getSimpleName());
    }

    public static void onPageEnd(@NonNull Activity act) {
        MobclickAgent.onPageEnd(act.getClass().getSimpleName());
    }

    public static void onPageStart(@NonNull Fragment fragment) {
        MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
    }

    public static void onPageEnd(@NonNull Fragment fragment) {
        MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
    }

    /**
     * 统计账号登陆行为
     *
     * @param accountType 账号平台类型，未知类型不统计
     * @param accountId   用户的ID标识
     * @see #onProfileSignOff()
     */
    static void onProfileSignIn(int accountType, @NonNull String accountId) {
        // Five codes (1, 2, 4, 9, 12) map to a platform label. Any other value, such as 3, leaves
        // account null, and no sign-in is sent.
        String account = null;
        if (accountType == 1) {
            account = "BRIVEZO";
        } else if (accountType == 4) {
            account = "QQ";
        } else if (accountType == 2) {
            account = "SINA";
        } else if (accountType == 12) {
            account = "WECHAT";
        } else if (accountType == 9) {
            account = "ALIPAY";
        }
        if (account != null) {
            MobclickAgent.onProfileSignIn(account, accountId);
        }
    }

    /**
     * 可用来在退出登陆时调用
     *
     * @see #onProfileSignIn(int, String)
     */
    static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ShareType {
    }

    public static void onSnsPostReadStart(@NonNull Context ctx, @NonNull BbsArticle bbsArticle) {
        // Reported only to StatisticQuery. The params string is built by hand: article id 57 gives
        // {id:57}.
        StatisticQuery.statisticEvent(ctx, "start_read_sns_post", "{id:" + bbsArticle.getArticleId() + "}");
    }

    public static void onSnsPostReadEnd(@NonNull Context ctx, @NonNull BbsArticle bbsArticle) {
        StatisticQuery.statisticEvent(ctx, "end_read_sns_post", "{id:" + bbsArticle.getArticleId() + "}");
    }

    /**
     * 分享事件
     */
    public static void onShareEvent(@NonNull Context ctx, String movieId, String shareType) {
        // movieId is passed as the event name and shareType goes under the key "platform". Going
        // through the Map overload sends it to both MobclickAgent and StatisticQuery.
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", shareType);
        StatisticComponent.event(ctx, movieId, params);
    }

    public interface Events {
        /**
         * 登录事件
         */
        String LOGIN_SUBMIT = "login_submit";
        String LOGIN_SUCCESS = "login_success";
        String LOGOUT = "logout";

        /**
         * 电影事件
         */
        String CLICK_MOVIE_IN_SHOWING = "click_movie_in_showing";
        String CLICK_MOVIE_IN_COMING = "click_movie_in_coming";
        String CLICK_CINEMA_MAP = "click_cinema_map";
        String CLICK_CINEMA_TEL = "click_cinema_tel";
        String CLICK_BUY_TICKET_IN_MOVIE = "click_buy_ticket_in_movie";
        String CLICK_TRAILER_IN_MOVIE = "click_trailer_in_movie";
        String CLICK_WANT_IN_MOVIE = "click_want_in_movie";

        /**
         * 电影院事件
         */
        String SEARCH_CINEMA = "search_cinema";//搜索
        String FILTER_BY_DISTRICT_IN_CINEMA = "filter_by_district_in_cinema";//选区
        String COLLECT_CINEMA = "collect_cinema";//收藏
        String SHARE_CINEMA = "share_cinema";//分享电影院
        String BUY_IN_CINEMA_FROM_MOVIE = "buy_in_cinema_from_movie";//电影处购票
        String BUY_IN_CINEMA_FROM_CINEMA = "buy_in_cinema_from_cinema";//电影院购票

        /**
         * 选座事件
         */
        String LOCK_SEAT = "lock_seat";
        String LOCK_SEAT_FROM_MOVIE = "lock_seat_from_movie";
        String LOCK_SEAT_FROM_CINEMA = "lock_seat_from_cinema";
        String LOCK_SEAT_SUCCESS = "lock_seat_success";
        String LOCK_SEAT_SUCCESS_FROM_MOVIE = "lock_seat_success_from_movie";
        String LOCK_SEAT_SUCCESS_FROM_CINEMA = "lock_seat_success_from_cinema";

        /**
         * 支付事件
         */
        String PAY_ORDER = "pay_order";
        String PAY_ORDER_SUCCESS = "pay_order_success";//"支付"
        String PAY_ORDER_FAILURE = "pay_order_failure";//"支付失败"
        String PAY_ORDER_BUY_TICKET_SUCCESS = "pay_order_buy_ticket_success";//"成功购票"
        String PAY_ORDER_FROM_MOVIE = "pay_order_from_movie";//情况细分
        String PAY_ORDER_FROM_CINEMA = "pay_order_from_cinema";
        String PAY_ORDER_SUCCESS_FROM_MOVIE = "pay_order_success_from_movie";
        String PAY_ORDER_SUCCESS_FROM_CINEMA = "pay_order_success_from_cinema";
        String PAY_ORDER_BUY_TICKET_SUCCESS_FROM_MOVIE = "pay_order_buy_ticket_success_from_movie";
        String PAY_ORDER_BUY_TICKET_SUCCESS_FROM_CINEMA = "pay_order_buy_ticket_success_from_cinema";

        /**
         * 关注事件
         */
        String ADD_ATTENTION_BY_CONTACTS = "add_attention_by_contacts";//通过通讯录添加关注
        String ADD_ZDCLOCK = "add_zdclock";

        /**
         * 分享事件
         */
        String SHARE_SNS_POSTER = "share_sns_poster";//分享帖子
        String SHARE_PRIVILEGE = "share_privilege";//分享优惠
        String SHARE_ORDER = "share_order";//分享订单
        String SNS_PUBLISH_POST = "sns_publish_post";//发帖
        String SHARE_MOVIE = "share_movie";
        String SHARE_SUBSCRIBER = "share_subscriber";//分享给好友

        /**
         * Tab切换
         */
        String SWITCH_HOMEPAGE_TAB = "switch_homepage_tab";

        /**
         * 页面进入，退出
         */
        String ENTER_ = "enter_";
        String EXIT_ = "exit_";

        /**
         * 轮播广播事件
         */
        String BANNER_CLICK_IN_CINEMA = "banner_click_in_cinema";//广播点击在影院
        String BANNER_CLICK_IN_COMING = "banner_click_in_coming";//广播点击在近期电影
        String BANNER_CLICK_IN_SHOWING = "banner_click_in_showing";//广播点击在上映电影

        /**
         * 影院选择
         */
        String ENTER_CHOOSE_CINEMA = "enter_choose_cinema";//进入选择影院
        String BUY_CHOOSE_CINEMA = "buy_choose_cinema";//购票选择影院
        String ENTER_SHOWING_LIST = "enter_showing_list";//进入排期表
        String ENTER_CINEMA_LIST = "enter_cinema_list";//进入影院列表


    }

    /**
     * A call with only a context and an event name binds here rather than to the varargs overload.
     * MobclickAgent gets MovieApp.sChannelName as its third argument, and StatisticQuery gets an
     * empty params string.
     */
    public static void event(@NonNull Context context, @NonNull String event) {
        MobclickAgent.onEvent(context, event, MovieApp.sChannelName);
        StatisticQuery.statisticEvent(context, event, "");
    }

    /**
     * 统计事件
     *
     * @param context 上下文
     * @param event
     * @param keyValue key-value形式对，为了使用方便，直接使用可变数组，
     */
    public static void event(@NonNull Context context, @NonNull String event, String... keyValue) {
        Map<String, String> params = new HashMap<String, String>();
        // Reads keyValue as alternating keys and values. A trailing key with no value is dropped,
        // so ("a", "1", "b") yields {a=1}, and a repeated key keeps its last value. A null or
        // empty array still reaches the Map overload, with an empty map.
        if (keyValue != null && keyValue.length > 0) {
            final int length = keyValue.length;
            for (int i = 0; i < length; i += 2) {
                if (i + 1 < length) {
                    params.put(keyValue[i], keyValue[i + 1]);
                }
            }
        }

        StatisticComponent.event(context, event, params);
    }

    /**
     * 统计事件
     */
    public static void event(Context context, String event, @NonNull Map<String, String> countMap) {
        // The map goes to MobclickAgent as given. StatisticQuery gets it as a JSON string, for
        // example {platform=x} becomes {"platform":"x"}.
        MobclickAgent.onEvent(context, event, countMap);
        // Any exception from serialising or sending is caught here, after MobclickAgent has
        // already been called, so it never reaches the caller.
        try {
            String params = JSON.toJSONString(countMap);
            StatisticQuery.statisticEvent(context, event, params);
        } catch (Exception e) {
        }
    }

}
