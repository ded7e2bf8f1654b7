/*
 * Lists each kind of server request the client makes, with the action string it sends held in the
 * public value field. Several constants share one string: movie_Query for four, cinema_Selfquery
 * for three, banner_Query for three and coupon_Query for two. A value alone therefore cannot tell
 * which constant produced it.
 */
package com.brivezo.net;

/**
 * 服务器接口的action
 */
public enum Action {
    PAY_QUERY("pay_Query"), // 支付类型查询
    MONEY_QUERY("money_Query"),
    /**
     * These four constants send the same movie_Query string and differ only as enum constants.
     */
    MOVIE_COMING_QUERY("movie_Query"),
    MOVIE_CITY_QUERY("movie_Query"),
    MOVIE_CINEMA_QUERY("movie_Query"),
    MOVIE_DETAIL_QUERY("movie_Query"),
    MOVIE_PREVUE_QUERY("media_Convert"),
    MOVIE_PRODUCT_QUERY("goods_Query"), // 电影影票优惠产品列表接口

    ORDER_DELETE("order_Delete"),
    ORDER_ADD("order_Add"),
    ORDER_PERIPHERY_ADD("pay_Add"), // 创建外设产品支付订单
    ORDER_RESEND("order_Resend"),
    ORDER_CONFIRM("order_Confirm"),
    ORDER_QUERY("order_Query"),

    USER_EDIT("user_Edit"),
    USER_RESET("user_Reset"),
    USER_QUERY("user_Query"),

    ACTIVITY_DETAIL_QUERY("activity_Query"), // 活动详情查询
    ACTIVITY_LIST_QUERY("activity_List"), // 活动列表查询
    CINEMA_ACTIVITY_QUERY("activity_Cinema"), // 活动影院查询
    COUPON_ACTIVITY_QUERY("activity_Coupon"), // 活动优惠券查询
    ACTIVITY_PLAN_QUERY("activity_Plan"), // 活动排期查询
    ACTIVITY_REGISTER("activity_Register"), // 活动报名
    VALIDCODE_QUERY("validcode_Query"),
    SEAT_QUERY("seat_Query"),
    HALL_QUERY("seat_Hall"),
    PLAN_QUERY("plan_Query"),
    PLAN_DATE("plan_Date"), // 日期列表接口

    COUPON_VALUE_QUERY("coupon_Check"),
    COUPON_BINDED_LIST("coupon_Query"),
    COUPON_BINDING("coupon_Binding"),
    COUPON_ORDER_LIST("coupon_Query"),

    CINEMA_DETAIL_QUERY("cinema_Selfquery"),
    CINEMA_MOVIE_QUERY("cinema_Selfquery"),
    CINEMA_FEATURES("cinema_Firebird"), // 影院特色服务接口
    CINEMA_CITY_QUERY("cinema_Selfquery"),

    VERSION_QUERY("version_Query"),

    APP_LOG("app_Log"), // app日志上报接口
    FEEDBACK_ADD("feedback_Add"), // 反馈添加
    PUSH_SUBSCRIBE("push_Subscribe"), // 推送绑定解绑接口
    MEDIA_QUERY("media_Query"), // 媒体信息
    SPLASH_QUERY("splash_Query"), // 启动广告接口

    COMMENT_DELETE("comment_Delete"), // 评论删除
    COMMENT_QUERY("comment_Query"), // 评论评分查询
    COMMENT_REPORT("comment_Report"), // 评论举报(旧版本)
    POINT_QUERY("point_Query"), // 积分查询

    BANNER_QUERY("banner_Query"), // 广告查询
    APP_QUERY("app_Query"), // 软件市场查询

    MOVIE_MEMBERS("movie_Members"), // 电影主创接口
    DIALOGUE_QUERY("dialogue_Query"), // 经典台词接口

    STAR_QUERY("star_Query"), // 影人明星接口
    STAR_MOVIES("star_Movies"), // 影人明星相关电影
    MOVIE_SIMILAR("movie_similar"), // 相似/相关电影
    SONG_QUERY("song_Query"), // 影片歌曲
    MOVIE_MATCH_QUERY("match_Query"), // 影片穿搭(旧版本)
    MOVIE_PRODUCTS_QUERY("product_Query"), // 影片周边商品(旧版本)

    MOVIE_SUMMARY("movie_Summary"), // 电影简评
    AUTH_CODE_CHECK("authcode_Check"), // 验证码验证
    AUTH_CODE_RESET("authcode_Reset"), // 重新获取验证码

    APP_MENU("app_Menue"), // app菜单接口

    /**
     * These two ads and BANNER_QUERY all send banner_Query.
     */
    HOME_AD("banner_Query"), // 首页广告
    MOVIE_AD("banner_Query"), // 电影广告

    CONFIG_QUERY("cache_Query"), // 客户端统一配置接口

    CITY_QUERY("city_query"), // 城市查询

    ACTIVITY_PROMOTION("activity_Promotion"), // 活动-赠品查询

    MOVIE_LIST_QUERY("movieList_Query"), // 影片库片单
    MOVIE_LIST_ITEMS("movieList_Items"), // 片单中的影片
    MOVIE_SEARCH("movie_Search"), // 影片搜索
    USER_CONFIG("user_Config"), // 用户设置查询
    USER_CONFIG_EDIT("user_ConfigEdit"); // 用户设置修改

    /**
     * The literal key string "action", the same for every constant.
     */
    public final static String ACTION = "action";

    /**
     * The exact server action string, case included; movie_similar and city_query are lower-case
     * after the underscore.
     */
    public String value;

    Action(String value) {
        this.value = value;
    }

    /**
     * Returns more than the value: PAY_QUERY prints as Action{value='pay_Query'} PAY_QUERY,
     * because super.toString() is Enum's and yields the constant name. Use value, not toString(),
     * for the string to send.
     */
    @Override
    public String toString() {
        return "Action{" +
                "value='" + value + '\'' +
                "} " + super.toString();
    }
}
