/*
 * Declares a fixed set of string keys, one for each kind of requested data, with a description
 * beside most of them. The values do not always match the constant names in spelling or case:
 * MOVIE_MEMBER_QUERY is "movie_Members" and CINEMA_FEATURES is "cinema_firebird". Refer to them
 * through these constants rather than retyped literals.
 */
package com.brivezo.net.cache;

/**
 * Interface fields are implicitly public static final compile-time constants, so their values are
 * inlined into callers and any change needs those callers recompiled. String equality is
 * case-sensitive, so the casing is part of each key.
 */
public interface CacheConstants {

    /**
     * 首页广告
     */
    String HOME_AD = "home_ad";
    /**
     * 电影广告
     */
    String MOVIE_AD = "movie_ad";
    /**
     * 应用列表
     */
    String APP_MENU = "app_Menue";
    /**
     * 版本更新
     */
    String VERSION_QUERY = "version_query";
    //应用补丁查询
    String PATCH_QUERY = "patch_query";
    /**
     * 查询广告
     */
    String SPLASH_QUERY = "splash_query";

    /**
     * 轮播图
     */
    String BANNER_QUERY = "banner_query";
    /**
     * 城市
     */
    String MOVIE_CITY_QUERY = "movie_city_query";
    /**
     * 计划
     */
    String PLAN_QUERY = "plan_query";
    /**
     * 计划详情
     */
    String PLAN_DETAIL = "plan_detail";
    /**
     * 电影详情
     */
    String MOVIE_DETAIL_QUERY = "movie_detail_query";

    /**
     * 最近上映的电影
     */
    String DATE_MOVIE_QUERY = "date_movies_query";
    /**
     * 即将上映的电影
     */
    String MOVIE_COMING_QUERY = "movie_coming_query";

    /**
     * 正在上映的电影
     */
    String MOVIE_CINEMA_QUERY = "movie_cinema_query";

    /**
     * 电影媒体
     */
    String MOVIE_MEDIA_QUERY = "movie_media_query";

    /**
     * 电影剧照
     */
    String MOVIE_PHOTOS_QUERY = "movie_photos_query";

    /**
     * 电影主创人员
     */
    String MOVIE_MEMBER_QUERY = "movie_Members";

    /**
     * 影院信息
     */
    String CINEMA_DETAIL_QUERY = "cinema_detail_query";
    /**
     * 电影院基础设施
     */
    String CINEMA_FEATURES = "cinema_firebird";

    /**
     * 查询城市内的影院
     */
    String CINEMA_IN_CITY = "cinema_in_city";

    /**
     * 影院图片
     */
    String CINEMA_PHOTOS_QUERY = "cinema_photos_query";

    /**
     * 获取明星列表
     */
    String STAR_MOVIES_QUERY = "star_movies_query";
    /**
     * 获取明星详情接口
     */
    String STAR_DETAIL_QUERY = "star_detail_query";
    /**
     * 获取电影预告片列表
     */
    String MOVIE_TRAILER_QUERY = "movie_trailer_query";
    /**
     * 获取电影周边的影院说、观点大全
     */
    String MOVIE_KOCOMMENT_QUERY = "movie_kocomment_query";
    /**
     * 获取电影周边-电影台词列表
     */
    String MOVIE_LINES_QUERY = "dialogue_Query";
    /**
     * 获取电影相关音乐列表
     */
    String MOVIE_MUSIC_QUERY = "movie_music_query";
    /**
     *获取电影周边商品列表
     */
    String MOVIE_PRODUCT_QUERY = "goods_Query";
    /**
     *获取电影cp及类似电影列表
     */
    String MOVIE_SIMILAR_QUERY = "movie_similar_query";
    /**
     *查询计划日期
     */
    String PLAN_DATE = "plan_Date";

    /**
     * Has no description; its mixed-case value "seat_Hall" is kept exactly as written, like the
     * other keys.
     */
    String HALL_QUERY = "seat_Hall";
}
