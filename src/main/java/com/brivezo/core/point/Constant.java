/*
 * Holds the action strings of tracking points, grouped into system screens, movie lists, cinema
 * and film details, seat selection, order confirmation and payment. As interface fields they are
 * implicitly public, static and final compile-time constants, which Java inlines into the code
 * that reads them, so changing a value needs every user rebuilt. Values are lowercase words joined
 * by hyphens, and several names differ from their values, so go by the value.
 */
package com.brivezo.core.point;

/**
 * 埋点-常量
 * action常量规范
 *
 * 功能_页面/位置/类型_操作/查看常量示例：MOVILIST_HOTSHOWING 【电影列表-热映页】
 */
@SuppressWarnings("all")
public interface Constant {

	/**
	 * 系统：
	 * 1、系统功能
	 */
	/*********==================== 系统功能相关 ===================************/
	public static final String NEWS_LIST	  = "news-list"         ;// 资讯列表
	public static final String NEWS_DETAILS   = "news-details"      ;// 资讯详情
	public static final String TICKET_MANAGE  = "ticket-manage"     ;// 我的电影票
	public static final String TICKET_ORDER_DETAILS  = "ticket-order-details"     ;// 电影票详情
	public static final String ORDER_MANAGE   = "order-manage"      ;// 订单管理
	public static final String STAY_COMMENT_LIST   	  = "stay-comment-list"	 ;// 去点评链接
	public static final String DERIVATIVE_ORDER  	  = "derivative-order" ;// 副卡订单
	public static final String MY        	  = "my"              ;// 我的
	public static final String MY_ATTENTION   = "my-attention"      ;// 我的关注
	public static final String MY_FANS        = "my-fans"           ;// 我的粉丝
	public static final String MESSAGE_LIST   = "message-list"      ;// 消息列表
	public static final String MESSAGE_DETAILS= "message-details"   ;// 消息详情
	/**
	 * Page-level value; the MOVIE_DETAIL_ entries further down mark single buttons on the same
	 * page.
	 */
	public static final String FILM_DETAILS   = "film-details"      ;// 影片详情页面
	public static final String CINEMA_LIST	  = "cinema-list"	    ;// 影院列表
	/**
	 * The CINEMA_ entries in the cinema section below mark parts of this details page.
	 */
	public static final String CINEMA_DETAILS = "cinema-details"    ;// 影院详情
	/*********-------- 电影列表页   -----------*****************/
	public static final String MOVIELIST_HOTSHOWING 	 = "showing-film"    ;// 热映电影列表
	/**
	 * Same value as MOVIELIST_COMING_BANNERID, so a point from either banner carries an identical
	 * action string.
	 */
	public static final String MOVIELIST_HOTSHOWING_BANNERID = "operation-banner" ;// 运营位 (热映电影列表-运营位)banner图片
	/**
	 * The value is a buy action, not a movie name; compare MOVIE_DETAIL_BUYBTN, which uses
	 * "chooseseat-buy".
	 */
	public static final String MOVIELIST_HOTSHOWING_MOVIENAMEID = "homepage-buy"  ;// 运营位 (热映电影列表-运营位)电影名
	public static final String MOVIELIST_COMING 		 = "future-show-film"	 ;// 即将上映电影列表
	public static final String MOVIELIST_COMING_BANNERID = "operation-banner" ;// 运营位 (即将上映电影列表-运营位)banner图片
	/*********-------- 评论详情   -----------*****************/
	public static final String COMMENT_DETAILS  = "comment-details"   ;// 评论详情页

	/**
	 *===================================================================
	 *
	 * 业务：
	 * 1、影院相关
	 * 2、电影票相关
	 */
	/********* ==================== 影院相关 ===================************/
	public static final String CINEMA_INTRODUCE = "cinema-introduce"            ;// 影院详情-影院简介
	public static final String CINEMA_PHOTO   	= "cinema-photo"                ;// 影院详情-照片
	/**
	 * The value is "cinema-film-list-shade", not one built from the name.
	 */
	public static final String CINEMA_DETAIL_ACTIVITY  		= "cinema-film-list-shade"  		  ;// 影院详情-运营活动
	public static final String CINEMA_FILM_LIST_TODAY   	= "cinema-film-list-today"            ;// 影院正在上映电影
	public static final String CINEMA_FILM_LIST_TOMORROW  = "cinema-film-list-tomorrow"        ;// 影院影院明日上映电影
	/**
	 * Unlike the today and tomorrow values, this one has no "list-" segment, so matching on the
	 * prefix "cinema-film-list-" misses it.
	 */
	public static final String CINEMA_FILM_LIST_AFTER_TOMORROW = "cinema-film-after-tomorrow" ;// 影院后日上映电影
	/*********-------- 影片详情页  ----------*****************/
	public static final String MOVIE_DETAIL_AUDIO 		   = "comment-voice"		    ;// (影片详情页)在线试听按钮
	public static final String MOVIE_DETAIL_BUYBTN 	   = "chooseseat-buy"           ;// (影片详情页)点击购票按钮
	public static final String MOVIE_DETAIL_SEE 	   	     = "attention-film"           ;// (影片详情页)点击想看按钮
	public static final String MOVIE_DETAIL_LIKEMOVIEID   = "film-like"		        ;// (影片详情页)喜欢影片的ID
	public static final String MOVIE_DETAIL_DISLIKEMOVIEID= "film-unlike"	      ;// (影片详情页)不喜欢影片的ID
	public static final String MOVIE_DETAIL_VIDEOLIST 	 = "video-list"		          ;// (影片详情页)点击视频列表按钮
	public static final String MOVIE_DETAIL_ACTORS 		   = "actor-list"		        ;// (影片详情页)点击演员按钮
	public static final String MOVIE_DETAIL_AUDIOLIST 	 = "music-list"           ;// (影片详情页)点击音乐按钮
	public static final String MOVIE_DETAIL_STILLLIST 	 = "still-list"		        ;// (影片详情页)点击剧照按钮
	public static final String MOVIE_DETAIL_EVALUATELIST = "comment-list"         ;// (影片详情页)点击全部评论按钮
	/**
	 * Three film-detail values (audio, full list and this one) begin with "comment-", as does
	 * COMMENT_DETAILS, so that prefix does not single out the comment page.
	 */
	public static final String MOVIE_DETIAL_PICTURE 	   = "comment-text"	          ;// (影片详情页)点击图文评论
	/********* ==================== 订单相关 ===================************/
	/*********-------- 选座页  ----------*****************/
	public static final String MOVIE_CHOOSESEAT_PAGE    = "choose-seat"       ;// 在线选座页面
	/**
	 * Named after the seat page's next step; its value records confirming the order.
	 */
	public static final String SEAT_NEXT                = "confirm-order"     ;// 确认订单
	/*********-------- 确认订单页  ----------*****************/
	public static final String BALANCE_ONLY           = "balance-only"        ;// 余额卡支付(独占)
	/**
	 * Each payment method in this block has both an "-only" and a "-favorable" value; a new method
	 * that follows the pattern adds both.
	 */
	public static final String BALANCE_FAVORABLE      = "balance-favorable"   ;// 余额卡支付(搭配)
	public static final String WECHAT_ONLY            = "wechat-only"         ;// 微信独占支付
	public static final String WECHAT_FAVORABLE       = "wechat-favorable"    ;// 微信搭配支付
	public static final String ALIPAY_ONLY            = "alipay-only"         ;// 支付宝独占支付
	public static final String ALIPAY_FAVORABLE       = "alipay-favorable"    ;// 支付宝搭配支付
	public static final String YIPAY_ONLY             = "yipay-only"          ;// 易联独占支付
	public static final String YIPAY_FAVORABLE        = "yipay-favorable"     ;// 易联搭配支付
	public static final String EBANK_ONLY             = "ebank-only"          ;// 网银独占支付
	public static final String EBANK_FAVORABLE        = "ebank-favorable"     ;// 网银搭配支付
	/*********-------- 支付页  ----------*****************/
	public static final String PAYORDER_SUREPAY    	  = "confirm-pay"         ;// 呼起支付
	/**
	 * Success and failure are separate actions rather than one action carrying a result.
	 */
	public static final String PAY_SUCCESS            	 = "pay-success"         ;// 支付成功
	public static final String PAY_FAIL            	 = "pay-fail"            ;// 支付失败
	/**
	 * Marks the payment method choice, separate from "confirm-pay", which marks calling up
	 * payment.
	 */
	public static final String PAY_ORDER           	  = "pay-order"           ;// 支付方式
}
