/*
 * Holds tracking page names and click identifiers as public static final String constants. Besides
 * direct use, BuryPoint.pointMsgMap reads each field declared here through reflection and stores
 * its value as both key and value. A private or non-static field makes that read throw, and a
 * field holding null makes it return early; either way, fields not yet read are left out. Fields
 * sharing a value collapse into one map entry.
 */
package com.brivezo.point;

/**
 * 不要修改这些代码和代码注释的顺序
 */

public class Constant {

    /**
     * Page names from here through CINEMA_INTRODUCE are lowercase and hyphen-separated; the value,
     * not the field name, becomes the map key and value.
     */
    public static final String COMMENT_DETAILS = "comment-details";//点评详情
    public static final String STAY_COMMENT_LIST = "stay-comment-list";//点评列表
    public static final String ORDER_MANAGE = "order-manage";//订单管理
    public static final String MESSAGE_DETAILS = "message-details";//消息详情
    public static final String MESSAGE_LIST = "message-list";//消息列表
    public static final String MY = "my";//我的
    public static final String MY_FANS = "my-fans";//我的fans
    public static final String MY_ATTENTION = "my-attention";//我的关注
    public static final String CINEMA_LIST = "cinema-list";//影院列表
    public static final String CINEMA_DETAILS = "cinema-details";//影院详情
    public static final String CINEMA_PHOTO = "cinema-photo";//影院相片
    public static final String CINEMA_INTRODUCE = "cinema-introduce";//影院介绍

    /**
     * Values are taken as exact strings, so changing one changes the key that pointMsgMap produces
     * for it.
     */
    public static final String NEWS_DETAILS = "news-details";//资讯详情
    public static final String NEWS_LIST = "news-list";//资讯列表
    public static final String FILM_DETAILS = "film-details";//小视频详情
    public static final String DERIVATIVE_ORDER = "derivative-order";//同时下单页面
    public static final String TICKET_ORDER_DETAILS = "ticket-order-details";////取票订单页
    public static final String TICKET_MANAGE = "ticket-manage";//取票列表
    public static final String TICKET_REMIND = "ticket-remind";//取票提醒
    public static final String PAY_ORDER = "pay-order";//支付页
    public static final String PAY_SUCCESS = "pay-success";//支付成功
    public static final String PAY_FAIL = "pay-fail";//支付失败
    /**
     * Each payment channel appears once with an -only suffix and once with a -favorable suffix,
     * giving ten distinct values across the five channels.
     */
    public static final String BALANCE_ONLY = "balance-only";//只支付余额区
    public static final String ALIPAY_ONLY = "alipay-only";//单独支付宝区
    public static final String WECHAT_ONLY = "wechat-only";//单独微信支付区
    public static final String EBANK_ONLY = "ebank-only";//单独网银支付区
    public static final String YIPAY_ONLY = "yipay-only";//单独翼支付区
    public static final String BALANCE_FAVORABLE = "balance-favorable";//余额优惠区
    public static final String ALIPAY_FAVORABLE = "alipay-favorable";//支付宝优惠区
    public static final String WECHAT_FAVORABLE = "wechat-favorable";//微信优惠区
    public static final String EBANK_FAVORABLE = "ebank-favorable";//网银优惠区
    public static final String YIPAY_FAVORABLE = "yipay-favorable";//翼支付区
    /**
     * Only today and tomorrow share the cinema-film-list- prefix; the third day's value is
     * cinema-film-after-tomorrow, so a test on that prefix would not match it.
     */
    public static final String CINEMA_FILM_LIST_TODAY = "cinema-film-list-today";//当日影厅排期
    public static final String CINEMA_FILM_LIST_TOMORROW = "cinema-film-list-tomorrow";//次日影厅排期
    public static final String CINEMA_FILM_LIST_AFTER_TOMORROW = "cinema-film-after-tomorrow";//再次日影厅排期
    /**
     * Here and in the next two fields the value does not follow the field name: PAYORDER_SUREPAY
     * holds confirm-pay, SEAT_NEXT holds confirm-order and CINEMA_DETAIL_ACTIVITY holds
     * cinema-film-list-shade.
     */
    public static final String PAYORDER_SUREPAY = "confirm-pay";//确认付款
    public static final String SEAT_NEXT = "confirm-order";//选座下一步
    public static final String CINEMA_DETAIL_ACTIVITY = "cinema-film-list-shade";//影院详情页面活动
    //页面SIGN
    public static final String MOVIELIST_HOTSHOWING = "showing-film";//影厅详情页面正在上映
    /**
     * Shares operation-banner with MOVIELIST_COMING_BANNERID, so pointMsgMap keeps a single entry
     * for this pair of fields.
     */
    public static final String MOVIELIST_HOTSHOWING_BANNERID = "operation-banner";//正在上映Banner
    public static final String MOVIELIST_HOTSHOWING_BUYMOVIEID = "MovieList-HotShowing-BuyMovieID";//正在上映购票
    /**
     * Holds homepage-buy, whose form does not follow the MovieList-HotShowing- pattern of its
     * neighbours.
     */
    public static final String MOVIELIST_HOTSHOWING_MOVIENAMEID = "homepage-buy";//正在上映电影名称
    public static final String MOVIELIST_HOTSHOWING_PREVUE = "MovieList-HotShowing-Prevue";//正在上映预告片
    public static final String MOVIELIST_COMING = "future-show-film";//影厅详情页面即将上映
    public static final String MOVIELIST_COMING_BANNERID = "operation-banner";//即将上映Banner
    public static final String MOVIELIST_COMING_BUYMOVIEID = "MovieList-Coming-BuyMovieID";//即将上映购票
    public static final String MOVIELIST_COMING_MOVIENAMEID = "MovieList-Coming-MovieNameID";//即将上映电影名称
    /**
     * Uses underscores, unlike the hyphenated MovieList-Coming- values above it; the separators
     * are part of the exact string.
     */
    public static final String MOVIELIST_COMING_PREVUE = "MovieList_Coming_Prevue";//即将上映预告片
    public static final String MOVIE_DETAIL_SEE = "attention-film";//想看电影
    public static final String MOVIE_DETAIL_LIKEMOVIEID = "film-like";//喜欢电影
    public static final String MOVIE_DETAIL_DISLIKEMOVIEID = "film-unlike";//不喜欢电影
    public static final String MOVIE_DETAIL_BUYBTN = "chooseseat-buy";//电影进入订场次页面
    public static final String MOVIE_CHOOSESEAT_PAGE = "choose-seat";//电影选座页面
    public static final String MOVIE_DETAIL_AUDIO = "comment-voice"; //电影点评页语音列表
    public static final String MOVIE_DETIAL_PICTURE = "comment-text";  //电影点评文字列表
    /**
     * The value ends with a trailing hyphen, which stays part of the map key.
     */
    public static final String MOVIE_DETAIL_ACTOR = "Movie-Detail-Actor-";//本部电影/影音列表的演员列表
    public static final String MOVIE_DETAIL_EVALUATELIST = "comment-list"; //评论列表
    public static final String MOVIE_DETAIL_ACTORS = "actor-list";//演员列表
    public static final String MOVIE_DETAIL_AUDIOLIST = "music-list";//影音列表
    public static final String MOVIE_DETAIL_STILLLIST = "still-list";//剧照列表
    public static final String MOVIE_DETAIL_VIDEOLIST = "video-list";//视频列表

    //影院点评页相关标识 CinemaList
    public static final String CINEMALIST_BANNERID = "CinemaList-bannerID";//标识 影院首页Banner被点击
    public static final String CINEMALIST_CINEMANAMEID = "CinemaList-CinemaNameID";//影院名称被点击
    public static final String CINEMALIST_KEYWORD_SELECTEDCINEMAID = "CinemaList-keyword-SelectedCinemaID";//标识 电影搜索结果 影院名称被点击
    public static final String CINEMALIST_FILTER_SELECTEDCINEMAID = "CinemaList-Filter-SelectedCinemaID";//标识 点击筛选区确定按钮（搜索结果上）--将光标指向筛选后影院列表的第一个影院名称
    public static final String CINEMALIST_SWITCHCITYNAMEID = "CinemaList-SwitchCityNameID";//标识 点击切换城市（搜索结果上方）--将光标指向城市名称

    //影院详情页相关标识 CINEMA_DETAIL
    public static final String CINEMA_DETAIL_MOVIE_NAME = "Cinema-Detail-Movie-Name";//标识 电影列表点击了某个电影的电影名称
    public static final String CINEMA_DETAIL_MOVIE_POSTER = "Cinema-Detail-Movie-Poster";//标识 电影列表点击了某个电影的Poster
    public static final String CINEMA_DETAIL_BACKPREVIOUSPAGE = "Cinema-Detail-BackPreviousPage";//标识 点击返回到上一界面（全国的城市列表）
    public static final String CINEMA_DETAIL_MOVIESESSION_DATE = "Cinema-Detail-MovieSession-Date";//标识 点击影院详情的排期的某个日期（今明后）
    public static final String CINEMA_DETAIL_MOVIESESSION_ORIGINAL = "Cinema-Detail-MovieSession-Original";//标识 点击影院详情的排期里语言名称
    public static final String CINEMA_DETAIL_MOVIESESSION_PRIVILEGE = "Cinema-Detail-MovieSession-Privilege";//标识 点击影院详情的排期里优淘标签
    public static final String CINEMA_DETAIL_MOVIESESSION_SWITCH = "Cinema-Detail-MovieSession-Switch";//标识 点击排期列表里切换电影

    //电影详情页相关标识
    public static final String MOVIE_DETAIL_EVALUATEID = "Movie-Detail-EvaluateID";
    /**
     * The value keeps the Ecaluate spelling of its field name, and the map reproduces it exactly.
     */
    public static final String MOVIE_DETAIL_ECALUATE_BACKPREVIOUSPAGE = "Movie-Detail-Ecaluate-BackPreviousPage";
    public static final String MOVIE_DETAIL_STILLID = "Movie-Detail-StillID";//标识 剧照被点击
    public static final String MOVIE_DETAIL_MOVIEINTRODUCE = "Movie-Detail-MovieIntroduce";//标识 了解详情点击
    public static final String MOVIE_DETAIL_PIC_ADDPHOTO = "Movie-Detail-Pic-AddPhoto";//标识 点击添加照片
    public static final String MOVIE_DETAIL_PIC_SWITCHPHOTOGRAPH = "Movie-Detail-Pic-SwitchPhotograph";//标识 从照片发布界面切换到图片
    public static final String MOVIE_DETAIL_PIC_SWITCHAUDIO = "Movie-Detail-Pic-SwitchAudio";//标识 从照片发布界面切换到音频
    public static final String MOVIE_DETAIL_PIC_SWITCHVIDEO = "Movie-Detail-Pic-SwitchVideo";//标识 从照片发布界面切换到视频
    public static final String MOVIE_DETAIL_PIC_PHOTOGRAPHCHOOSE = "Movie-Detail-Pic-PhotographChoose";//标识 从照片发布界面选择图片/添加音频
    public static final String MOVIE_DETAIL_PIC_SHARE = "Movie-Detail-Pic-Share";//标识 从照片点评发布界面分享
    public static final String MOVIE_DETAIL_PIC_LOOK = "Movie-Detail-Pic-look";//标识 从照片点评结束界面围观大家点评
    public static final String MOVIE_DETAIL_PIC_FINISH = "Movie-Detail-Pic-finish";//标识 从照片点评结束界面完成点评
    public static final String MOVIE_DETAIL_PIC_SUBMIT = "Movie-Detail-Pic-Submit";//标识 从照片点评分享后的界面提交评论
    /**
     * Joined with underscores, unlike the hyphenated Movie-Detail- values around it, so it forms a
     * separate string pattern.
     */
    public static final String MOVIE_DETAIL_SHARE = "Movie_Detail_Share";//标识 点击电影详情页的分享
    public static final String MOVIE_DETAIL_BACKPREVIOUSPAGE = "Movie-Detail-BackPreviousPage";//电影详情点击返回上一界面

    //支付订单页相关标识 PayOrder
    public static final String PAYORDER_CHOOSETICKET = "PayOrder-ChooseTicket";//点击支付订单里选区 选择抵价券里绑定抵价券的“查看”按钮
    public static final String PAYORDER_CHOOSETICKET_SUREUSE = "PayOrder-ChooseTicket-SureUse";//标识 支付订单页选择抵价券界面点击绑定使用--动作名称为绑定
    public static final String PAYORDER_CHOOSETICKET_BACKPREPAGE = "PayOrder-ChooseTicket-BackPrePage";//标识 点击返回上一页面--动作名称为返回
    public static final String PAYORDER_CHOOSETICKET_BINDTICKET = "PayOrder-ChooseTicket-BindTicket";//标识 同时下单选择抵价券页面的绑定抵价券（导航条上的）的“输入”按钮
    public static final String PAYORDER_CHOOSETICKET_MODIFYCHOOSE = "PayOrder-ChooseTicket-ModifyChoose";//标识 点击重新选择--动作名称为编辑
    public static final String PAYORDER_MODIFIEDPAYNAMEID = "PayOrder-ModifiedPayNameID";//点击支付订单的支付方式里切换支付方式的修改
    public static final String PAYORDER_BACKPREVIOUSPAGE = "PayOrder-BackPreviousPage";//点击返回到上一界面

    //选座页面相关标识 Seat
    public static final String SEAT_BACKPREVIOUSPAGE = "Seat-BackPreviousPage";//点击返回到上一界面
    public static final String SEAT_UNSELECTED = "Seat-unSelected";//标识 已售状态的座位被选择时--可注释掉
    public static final String SEAT_CANCLESELECT = "Seat-CancleSelect";//取消选中某一个座位时触发 --可注释掉
    /**
     * Any field added below must stay public, static and non-null, or the reflection scan in
     * BuryPoint ends before collecting every value.
     */
    public static final String SEAT_SELECTED = "Seat-Selected";//真的正在选择某一个座位，可能是选择已选择的某一个座位，即取消选中也在里面--可注释掉


}
