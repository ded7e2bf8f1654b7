/*
 * Central constants for business rules: gender and city defaults, order status codes, time
 * windows, text length caps, voice comment limits, image sizes and aspect ratios, share action
 * types, and callback and font names. Helper turns the width:height ratio pairs into pixel heights
 * for the current screen width from Configurators. Each of its methods multiplies before dividing,
 * so integer division truncates only once. Order statuses are string codes, so they must be
 * compared as strings.
 */
package com.brivezo.core;

import android.content.Context;

/**
 * <b>功能描述：</b>业务规则<br />
 */
public interface Rules {

    String FEMALE = "0";
    String MALE = "1";

    String INITIAL_CITY_NAME = "";
    /**
     * The INITIAL_CITY pair (empty name, id "0") is the unset state, kept apart from the
     * DEFAULT_CITY fallback pair below.
     */
    String INITIAL_CITY_ID = "0";

    String DEFAULT_CITY_NAME = "北京";
    String DEFAULT_CITY_ID = "36";

    String ORDER_STATUS_PAYABLE = "1";// 待支付
    String ORDER_STATUS_CANNELLED = "2";// 订单已取消
    String ORDER_STATUS_BUYING_TICKET = "3";// 进行中
    String ORDER_STATUS_SUCCESS = "4";// 完成
    String ORDER_STATUS_FAILURE = "5";// 未取票
    String ORDER_STATUS_TICKET_CANNELLED = "6";// 取消
    String ORDER_STATUS_TICKET_REFUND = "9";// 已退款
    /**
     * ORDER_VALID_INTERVAL_MILLIS below is 1000*60*15 = 900,000 ms. Like
     * CLOSE_TIME_INTERVAL_DEFAULT (3,600,000 ms, one hour), it is computed in int and widened to
     * long, and both products fit within int range.
     */
    String ORDER_STATUS_TICKET_TIMEOUT = "10";// 购票失败超时
    /**
     * 订单有效时间间隔，单位毫秒
     */
    long ORDER_VALID_INTERVAL_MILLIS = 1000 * 60 * 15;// 十五分钟
    /**
     * 最小手机号长度
     */
    int PHONE_NUMBER_LENGTH = 11;

    /**
     * 最大评论长度
     */
    int MAX_TEXT_COMMENT_LENGTH = 140;
    /**
     * 最大吐槽长度
     */
    int MAX_TEXT_FEEDBACK_LENGTH = 140;
    /**
     * 最大个性签名长度
     */
    int MAX_TEXT_SIGN_LENGTH = 140;
    /**
     * 昵称最大长度
     */
    int NICKNAME_MAX_LENGTH = 20;

    /**
     * 默认上次关闭时间与现在时间之间的间隔最小值，第一次进入应用时使用<br>
     * <hr>
     * 用于判断当前电影院数据是否已经过期，即距离上次更新时间太长
     */
    long CLOSE_TIME_INTERVAL_DEFAULT = 1000 * 60 * 60;

    /**
     * 支持最小语音评论时长，小于此时长将不允许发表
     */
    int MIN_VOICE_COMMENT_LENGTH_SECONDS = 1;

    /**
     * 最大语音评论时长，大于此时长将不允许发表。
     * <p/>
     * <hr>
     * 59秒是录音上限，对于上传使用的此变量请谨慎修改
     */
    int MAX_VOICE_COMMENT_LENGTH_SECONDS = 59;

    /**
     * 用户头像上传质量
     */
    int USER_AVATAR_QUALITY = 75;
    /**
     * 用户头像上传高度
     */
    int USER_AVATAR_HEIGHT_PIXELS = 640;
    /**
     * 用户头像上传宽度
     */
    int USER_AVATAR_WIDTH_PIXELS = 640;
    /**
     * 用户头像背景上传高度
     */
    int USER_BG_HEIGHT_PIXELS = 452;
    /**
     * 用户头像背景上传宽度
     */
    int USER_BG_WIDTH_PIXELS = 640;

    // ----------------------------------
    // 图片规则
    // ----------------------------------
    /**
     * 电影海报,缩放同一比例
     */
    int MOVIE_POSTER_VERTICAL_WIDTH_SCALE = 140;
    /**
     * 196 / 140 = 1.4, the same ratio as MOVIE_POST_LENGTHWISE_SCALE below.
     */
    int MOVIE_POSTER_VERTICAL_HEIGHT_SCALE = 196;

    /**
     * 电影海报缩放比例
     */
    float MOVIE_POST_LENGTHWISE_SCALE = 1.4f;

    /**
     * 电影院界面海报图片高度缩放比例
     */
    int CINEMA_POSTER_HEADER_WIDTH_SCALE = 640;
    /**
     * A width of 640 to a height of 356; getCinemaHeaderImageHeight and getMovieHeaderImageHeight
     * both use this ratio.
     */
    int CINEMA_POSTER_HEADER_HEIGHT_SCALE = 356;

    /**
     * Banner高度缩放比例
     */
    int BANNER_WIDTH_SCALE = 640;
    int BANNER_HEIGHT_SCALE = 150;

    // ----------------------------------
    // 分享
    // ----------------------------------

    /**
     * 切换Action：卡
     */
    int SHARE_TYPE_KOTA_SHARE = 7;
    /**
     * 切换Action：电影
     */
    int SHARE_TYPE_SHARE_MOVIE = 10;
    /**
     * 切换Action：评论
     */
    int SHARE_TYPE_SHARE_COMMENT = 13;
    /**
     * 切换Action：想看
     */
    int SHARE_TYPE_WANT_SEE = 16;
    /**
     * 切换Action：购票
     */
    int SHARE_TYPE_BUY_TICKET = 17;

    // ----------------------------------
    // WAP 支付回调地址
    // ----------------------------------
    /**
     * WAP 支付回调地址
     */
    String WAP_PAY_CALLBACK_URL = "movieapp://app/payCallback";

    /**
     * TTF样式名称
     */
    String TTF_QUARTZ_REGULAR = "QuartzRegular.ttf";

    /**
     * 内部通用计算方法
     */
    class Helper {
        /**
         * Scales 640:452 to the screen width: a 1080 px screen gives 1080 * 452 / 640 = 762.75,
         * which is truncated to 762.
         */
        public static int getUserHeaderImageHeight(Context context) {
            int screenWidth = Configurators.getScreenWidth(context);
            return screenWidth * USER_BG_HEIGHT_PIXELS / USER_BG_WIDTH_PIXELS;
        }

        public static int getCinemaHeaderImageHeight(Context context) {
            int screenWidth = Configurators.getScreenWidth(context);
            // A 1080 px screen gives 1080 * 356 / 640 = 600.75, which is truncated to 600.
            return screenWidth * CINEMA_POSTER_HEADER_HEIGHT_SCALE / CINEMA_POSTER_HEADER_WIDTH_SCALE;
        }

        /**
         * 影片详情头部大图的高度：与影院头部大图同为 640:356
         */
        public static int getMovieHeaderImageHeight(Context context) {
            return getCinemaHeaderImageHeight(context);
        }

        public static int getBannerHeight(Context context) {
            int screenWidth = Configurators.getScreenWidth(context);
            // A 1080 px screen gives 162000 / 640 = 253.125, which is truncated to 253.
            return screenWidth * BANNER_HEIGHT_SCALE / BANNER_WIDTH_SCALE;
        }
    }
}
