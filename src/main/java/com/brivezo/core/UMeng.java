/*
 * Wraps MobclickAgent analytics calls in static methods. login and logout report account sign-in
 * and sign-out, and pause and resume report session state for a Context. pageStart and pageEnd
 * report page views named after the simple class name, and event sends one of the UMengEvents ids
 * together with the app's channel name. The class keeps no state of its own, and every method
 * forwards directly to MobclickAgent. Page calls only match up when pageStart and pageEnd are
 * given the same screen class, because that is the only source of the page name.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.brivezo.app.MovieApp;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计相关类
 */
public final class UMeng {
    
    /**
     * Event ids for event(). As interface fields they are implicitly public static final Strings,
     * used as UMeng.UMengEvents.X. Only the string value is sent, never the constant name, so
     * renaming a constant changes nothing in the reports. Changing a value, however, records that
     * action under a new id, separate from events already sent under the old one.
     */
    public static interface UMengEvents {
        /** 欢迎页点击跳过 */
        String VIDEO_SKIP = "video_skip";
        /** 欢迎页点击登录 */
        String VIDEO_GOTO_LOGIN = "video_goto_login";
        /** 欢迎页点击注册 */
        String VIDEO_GOTO_REGISTER = "video_goto_register";
        /** 点击忘记密码 */
        String LOGIN_GOTO_FIND_PWD = "login_goto_find_pwd";
        /** 点击登录 */
        String LOGIN = "login_submit";       
        /** 登录成功 */
        String LOGIN_SUCCESS = "login_success";
        /** 点击注册 */
        String REGISTER = "register_submit";
        /** 注册成功 */
        String REGISTER_SUCCESS = "register_success";
        /** 枚举 首页-片名 */
        String ENTER_ = "enter_";
        /** 枚举 首页-正在上映-电影-片名 */
        String EXIT_ = "exit_";
        
        /** 首页-切换正在上映 */
        String SWITCH_IN_HOME = "switch_in_home";
        /** 枚举 首页-正在上映-电影-片名-枚举 */
        String ENTER_CHOOSE_CINEMA = "enter_choose_cinema";
        /** 枚举 首页-正在上映-电影-片名-选座-枚举 */
        String ENTER_CHOOSE_SEAT = "enter_choose_seat";
        
        /** 从选座页返回 */
        String BACK_FROM_CHOOSE_SEAT = "select_cinema_comment_tab";
        /** 从影片详情返回 */
        String BACK_FROM_MOVIE_DETAIL = "back_from_movie_detail";
        
        /** 首页-影院-片名-点击下单分享 */
        String SHARE_ORDER = "share_order";
        /** 首页-影院-片名-特权点击 */
        String PRIVILEGE_DETAIL = "privilege_detail";
        /** 首页-影院-特权-返回 */
        String PRIVILEGE_DETAIL_BACK = "privilege_detail_back";
        /** 首页-影院-特权-分享 */
        String SHARE_PRIVILEGE = "share_privilege";
        /** 首页-影院-特权-注册 */
        String PRIVILEGE_REGISTER = "privilege_register";
        /** 支付宝-点击购票 */
        String PAY_ORDER = "pay_order";
        /** 支付宝-支付成功 */
        String PAY_ORDER_SUCCESS = "pay_order_success";
        /** 支付宝-支付失败 */
        String PAY_ORDER_FAILURE = "pay_order_failure";
        /** 支付宝-取消支付 */
        String PAY_ORDER_CANCEL = "pay_order_cancel";
        /** 购票下单支付成功 */
        String PAY_ORDER_BUY_TICKET_SUCCESS = "pay_order_buy_ticket_success";
        /** 枚举 首页-影院-枚举 */
        String BACK_FROM_CINEMA_DETAIL = "back_from_cinema_detail";
        
        /** 首页-即将上映-点击banner */
        String BANNER_CLICK_IN_COMING = "banner_click_in_coming";
        /** 首页-正在上映-点击banner */
        String BANNER_CLICK_IN_SHOWING = "banner_click_in_showing";
        /** 首页-影院-点击banner */
        String BANNER_CLICK_IN_CINEMA = "banner_click_in_cinema";
        /** 约影-点击banner */
        String BANNER_CLICK_IN_DATEMOVIE = "banner_click_in_datemovie";
        
        /** 首页-正在-点击列表 */
        String CLICK_MOVIE_IN_SHOWING = "click_movie_in_showing";
        /** 首页-即将-点击列表 */
        String CLICK_MOVIE_IN_COMING = "click_movie_in_coming";
        
        /** 首页-切换影院Tab */
        String SWITCH_CINEMA_TAB = "switch_cinema_tab";
        /** 首页-切换影院信息Tab */
        String SWITCH_CINEMA_INFO_TAB = "switch_cinema_info_tab";
        /** 首页-切换影院购票Tab */
        String SWITCH_CINEMA_BUY_TAB = "switch_cinema_buy_tab";
        /** 首页-切换影院点评Tab */
        String SWITCH_CINEMA_COMMENT_TAB = "switch_cinema_comment_tab";
        /** 首页-切换影院简介Tab */
        String SWITCH_CINEMA_DETAIL_TAB = "switch_cinema_detail_tab";
        
        /** 首页-影院-点击地址与地图 */
        String CLICK_CINEMA_MAP = "click_cinema_map";
        /** 首页-影院-点击电话 */
        String CLICK_CINEMA_TEL = "click_cinema_tel";
        
        /** 首页-影院-片区过滤 */
        String FILTER_BY_DISTRICT_IN_CINEMA = "filter_by_district_in_cinema";
        /** 首页-影片-片区过滤 */
        String FILTER_BY_DISTRICT_IN_MOVIE = "filter_by_district_in_movie";
        
        /** 枚举 首页-正在上映切换tab */
        String SWITCH_MOVIE_TAB = "switch_movie_tab";
        /** 首页-正在上映-电影-切换影片信息tab */
        String SWITCH_MOVIE_INFO_TAB = "switch_movie_info_tab";
        /** 首页-正在上映-电影-购票 */
        String SWITCH_MOVIE_BUY_TAB = "switch_movie_buy_tab";
        /** 首页-正在上映-电影-切换点评 */
        String SWITCH_MOVIE_COMMENT_TAB = "switch_movie_comment_tab";
        
        /** 首页-正在上映-电影-周边 */
        String SWITCH_MOVIE_PERIPHERY_TAB = "switch_movie_periphery_tab";
        
        /** 首页-正在上映-电影-切换影片详情tab */
        String SWITCH_MOVIE_DETAIL_TAB = "switch_movie_detail_tab";
        
        /** 首页-正在上映-电影-使用优惠券购票 */
        String BUY_IN_CINEMA_FROM_MOVIE = "buy_in_cinema_from_movie";
        /** 首页-影院-使用优惠券购票 */
        String BUY_IN_CINEMA_FROM_CINEMA = "buy_in_cinema_from_cinema";
        /** 首页-优惠券-使用优惠券购票 */
        String BUY_IN_CINEMA_FROM_PRIVILEGE = "buy_in_cinema_from_privilege";
        
        /** 选座页面跳转登录页面 */
        String LOGIN_FROM_BUY_TICKET = "login_from_buy_ticket";
        
        /** 影片-点击评分 */
        String GRADE_IN_MOVIE = "grade_in_movie";
        /** 打分成功 */
        String GRADE_SUCCESS_IN_MOVIE = "grade_success_in_movie";
        
        /** 首页-影院-搜索影院 */
        String SEARCH_CINEMA = "search_cinema";
        /** 首页-影院-收藏影院 */
        String COLLECT_CINEMA = "collect_cinema";
        
        /** 登出 */
        String LOGOUT = "logout";
        /** 忘记密码-提交申请 */
        String FIND_PASSWORD = "find_password_submit";
        /** 忘记密码-申请成功 */
        String FIND_PASSWORD_SUCCESS = "find_password_success";
        
        /** 首页-影评-点评点赞 */
        String CLICK_LIKE_COMMENT = "click_like_comment";
        /** 首页-影评-点评点踩 */
        String CLICK_DISLIKE_COMMENT = "click_dislike_comment";
        /** 首页-影评-回复点击 */
        String CLICK_REPLY_COMMENT = "click_reply_comment";
        /** 首页-影评-分享点击 */
        String SHARE_COMMENT = "share_comment";
        /** 首页-影评-分享影片 */
        String SHARE_MOVIE = "share_movie";
        /** 首页-影片-购票点击 */
        String CLICK_BUY_TICKET_IN_MOVIE = "click_buy_ticket_in_movie";
        /** 首页-影片-想看点击 */
        String CLICK_WANT_IN_MOVIE = "click_want_in_movie";

        /** 首页-切换约影全部tab */
        String SWITCH_DATEMOVIE_ALL_TAB = "switch_datemovie_all_tab";
        /** 首页-切换约影男生tab */
        String SWITCH_DATEMOVIE_MALE_TAB = "switch_datemovie_male_tab";
        /** 首页-切换约影女生tab */
        String SWITCH_DATEMOVIE_FEMALE_TAB = "switch_datemovie_female_tab";
        /** 首页-约影-创建 */
        String DATEMOVIE_CREATE = "datemovie_create";
        /** 首页-约影-跳转首页-首页 */
        String DATEMOVIE_GOTO_HOMEPAGER_IN_HOME = "datemovie_goto_homepager_in_home";
        /** 首页-约影-跳转首页-详情 */
        String DATEMOVIE_GOTO_HOMEPAGER_IN_DETAIL = "datemovie_goto_homepager_in_detail";
        /** 首页-约影-邀请 */
        String DATEMOVIE_INVITE = "datemovie_invite";
        /** 首页-约影-在影片详情页点击想看 */
        String WANT_SEE_IN_DATEMOVIE = "want_see_in_datemovie";
        /** 首页-约影-点赞 */
        String DATEMOVIE_LIKE = "datemovie_like";
        /** 首页-约影-点击评分 */
        String GRADE_IN_DATEMOVIE = "grade_in_datemovie";
        /** 首页-约影-点击片源 */
        String CLICK_DATEMOVIE_MOVIE = "click_datemovie_movie";
        /** 首页-约影-测试创建成功 */
        String DATEMOVIE_CREATE_SUCCESS = "datemovie_create_success";
        /** 首页-约影-测试邀请成功 */
        String DATEMOVIE_INVITE_SUCCESS = "datemovie_invite_success";
        /** 首页-约影-测试邀请撤消 */
        String DATEMOVIE_INVITE_CANCEL = "datemovie_invite_cancel";
        /** 首页-约影-测试同意成功 */
        String DATEMOVIE_AGREE_SUCCESS = "datemovie_agree_success";
        /** 首页-约影-测试拒绝成功 */
        String DATEMOVIE_REFUSE_SUCCESS = "datemovie_refuse_success";
        
        /** 首页-切换约影详情tab */
        String SWITCH_DATEMOVIE_DETAIL_TAB = "switch_datemovie_detail_tab";
        /** 首页-约影详情-点击购票 */
        String DATEMOVIE_BUY_TICKET = "datemovie_buy_ticket";
        /** 首页-约影详情-购票成功 */
        String DATEMOVIE_SUCCESS_BY_TICKET = "datemovie_by_ticket_success";
        /** 约影-点击预告片 */
        String CLICK_TRAILER_IN_DATEMOVIE = "click_trailer_in_datemovie";
        
        /** 影片-点击预告片 */
        String CLICK_TRAILER_IN_MOVIE = "click_trailer_in_movie";
        
        /** 首页-我-点击头像 */
        String HOMEPAGER_CLICK_AVATAR = "homepager_click_avatar";
        /** 首页-待支付订单 */
        String HOMEPAGER_GOTO_ORDER = "homepager_goto_order";
        /** 首页-已看影片 */
        String HOMEPAGER_GOTO_WATCH_COLLECTION = "homepager_goto_watch_collection";
        /** 首页-想看影片 */
        String HOMEPAGER_GOTO_WANT_COLLECTION = "homepager_goto_want_collection";
        /** 首页-收藏影院 */
        String HOMEPAGER_GOTO_CINEMA_COLLECTION = "homepager_goto_cinema_collection";
        /** 首页-余额 */
        String HOMEPAGER_GOTO_BALANCE = "homepager_goto_balance";
        /** 首页-红包 */
        String HOMEPAGER_GOTO_RED_PACKET = "homepager_goto_red_packet";
        /** 首页-优惠券 */
        String HOMEPAGER_GOTO_COUPON = "homepager_goto_coupon";
        /** 首页-点评 */
        String HOMEPAGER_GOTO_COMMENT = "homepager_goto_comment";
        /** 首页-消息 */
        String HOMEPAGER_GOTO_MESSAGE = "homepager_goto_message";
        /** 首页-好友 */
        String HOMEPAGER_GOTO_FRIEND = "homepager_goto_friend";
        /** 首页-跳转其他人主页 */
        String HOMEPAGER_GOTO_OTHER_HOMEPAGER = "homepager_goto_other_homepager";
        /** 首页-设置 */
        String HOMEPAGER_CLICK_SETTING = "homepager_click_setting";
        /** 个人设置 */
        String SETTING_EDIT_ACCOUNT = "setting_edit_account";
        /** 绑定微博 */
        String SETTING_OAUTH = "setting_oauth";
        /** 关闭分享约影到微博 */
        String SETTING_CLOSE_SHARE_DATEMOVIE = "setting_close_share_datemovie";
        /** 打开分享约影到微博 */
        String SETTING_OPEN_SHARE_DATEMOVIE = "setting_open_share_datemovie";
        
        /** 首页切换tab */
        String SWITCH_HOMEPAGER_TAB = "switch_homepager_tab";
        /** 消息切换tab */
        String SWITCH_MESSAGE_TAB = "switch_message_tab";
        /** 消息切换信件tab */
        String SWITCH_MESSAGE_LETTER_TAB = "switch_message_letter_tab";
        /** 消息切换约影tab */
        String SWITCH_MESSAGE_DATEMOVIE_TAB = "switch_message_datemovie_tab";
        /** 发现tab */
        String SWITCH_FIND_TAB = "switch_find_tab";
    
        /** 添加关注-新浪微博 */
        String ADD_ATTENTION_BY_SWEIBO = "add_attention_by_sweibo";
        /** 添加关注-腾讯微博 */
        String ADD_ATTENTION_BY_TWEIBO = "add_attention_by_tweibo";
        /** 添加关注-联系人 */
        String ADD_ATTENTION_BY_CONTACTS = "add_attention_by_contacts";
        /**
         * This id has no descriptive comment; like every other id here, it reaches the analytics
         * service only as its string value.
         */
        String ADD_ZDCLOCK = "add_zdclock";
    }
    
    /**
     * Provider names that login passes to the two-argument onProfileSignIn for third-party
     * sign-ins. Phone-number sign-in uses no provider name.
     */
    public static interface SiteName {
        String QQ = "QQ";
        String SINA = "SINA";
        String ALIPAY = "ALIPAY";
        String WECHAT = "WECHAT";
    }
    /**
     * 登录
     * @param siteId 登录渠道：1为手机号，2新浪，4QQ，9支付宝，12微信
     * @param userId
     */
    public static void login(int siteId, String userId){
    	// Stays null for any siteId other than 2, 4, 9 and 12, so login reports nothing at all for
    	// such ids.
    	String siteName = null;
    	// siteId 1 uses the single-argument onProfileSignIn, which records the user id without a
    	// provider name.
    	if(siteId == 1){
    		MobclickAgent.onProfileSignIn(userId);
    	}
    	else{
	        // For example, login(12, "abc") sets siteName to WECHAT and reports
	        // onProfileSignIn("WECHAT", "abc"), while login(3, "abc") matches no case.
	        switch (siteId) {
	        case 4:
	            siteName = SiteName.QQ;
	            break;
	        case 2:
	            siteName = SiteName.SINA;
	            break;
	        case 9:
	            siteName = SiteName.ALIPAY;
	            break;
	        case 12:
	            siteName = SiteName.WECHAT;
	            break;
        }
        // Skips the report for unmapped ids instead of signing in with a null provider.
        if(siteName != null){
        	MobclickAgent.onProfileSignIn(siteName, userId);
        }
    	}
    }
    public static void logout(){
        // Ends the profile started by login. It takes no arguments, so it applies to whichever
        // user was last signed in.
        MobclickAgent.onProfileSignOff();
    }
    public static void pause(Context context){
        // Meant to pair with resume on the same Context, from its onPause, so the library can
        // measure the session between the two calls.
        MobclickAgent.onPause(context);
    }
    public static void resume(Context context){
        // Pairs with pause above and is meant to be called from the Context's onResume.
        MobclickAgent.onResume(context);
    }
    public static void pageEnd(Activity activity){
        // The page name is the simple class name, so two screen classes with the same simple name
        // in different packages are counted as one page.
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
    }
    public static void pageStart(Activity activity){
        // Must come before the matching pageEnd, and both must use the same class for the names to
        // match.
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
    }
    public static void pageEnd(Fragment fragment){
        // Uses the same naming rule as the Activity version, so an Activity and a Fragment are
        // told apart only by their class names.
        MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
    }
    public static void pageStart(Fragment fragment){
        // Pairs with the Fragment overload of pageEnd above, using the same simple-name rule.
        MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
    }
    public static void event(Context context, String eventId){
        // Every event carries MovieApp.sChannelName as its third argument, the event label.
        // Callers pass only an id, usually one of the UMengEvents constants.
        MobclickAgent.onEvent(context, eventId, MovieApp.sChannelName);
    }
}
