/*
 * Shared keys for the Easemob chat code: reserved usernames for special contact entries, an
 * account-removed key, message attribute names and a set of notifier events. HXSDKManager uses
 * three of the reserved usernames as keys for its placeholder contacts.
 */
package com.brivezo.lib.easemob;

import com.easemob.EMNotifierEvent;

public class Constant {
	
    /** 好友请求 **/  
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /** 群聊 **/  
    public static final String GROUP_USERNAME = "item_groups";
    /** 聊天室 **/  
    public static final String CHAT_ROOM = "item_chatroom";
    /** 机器人 **/  
    public static final String CHAT_ROBOT = "item_robots";
    
    
    /** 账号被移除 **/  
    public static final String ACCOUNT_REMOVED = "account_removed";
    
    /**
     * 扩展消息属性
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    
    /**
     * Groups the four message events in one array: new and offline messages plus delivery and read
     * acknowledgements.
     */
    public static final EMNotifierEvent.Event[] SIMPLE_EVENT = new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
        EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck };
    
    
}
