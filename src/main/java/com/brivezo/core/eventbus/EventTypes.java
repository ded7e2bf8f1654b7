/*
 * Collects the string tags that name events on the app's event bus. Interface fields are
 * implicitly public static final, so each tag is a compile-time constant. Posting and subscribing
 * code can share it by reference instead of retyping the literal. Each value here is distinct.
 */
package com.brivezo.core.eventbus;

public interface EventTypes {

    String TAG_FINISH_ACTIVITY = "event_tag_finish_activity";
    String TAG_USER_LOGIN = "event_tag_user_login";
    String TAG_USER_LOGOUT = "event_tag_user_logout";
    String TAG_ORDER_COMMETN = "event_tag_order_comment";
    String TAG_REFRESH_ORDER = "event_tag_refresh_order";
    String TAG_HOME_AD = "event_tag_home_ad";
    String TAG_CHANGE_CITY = "event_tag_change_city";
    String TAG_DELETE_ORDER = "event_tag_delete_order";
    String TAG_DELETE_SUBSCRIBE = "event_tag_delete_subscribe";
    String TAG_DELETE_FAVOR_SNS = "event_tag_delete_favor_sns";
    String TAG_REFRESH_PLAN = "event_tag_refresh_plan";
    String TAG_BIND_VALID_COUPON = "event_tag_bind_valid_coupon";
    String TAG_COLLECT_CINEMA_CHANGED = "event_tag_collect_cinema_changed";
    String TAG_ATTENTION = "event_tag_attention";
    String TAG_ADD_DATEMOVIE = "event_tag_add_datemovie";
    String TAG_OPEN_REMIND = "event_tag_open_remind";

}
