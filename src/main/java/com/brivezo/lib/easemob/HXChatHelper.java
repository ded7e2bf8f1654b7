/*
 * Static wrappers around the Easemob chat manager for one-to-one chat. They build text, face-text
 * and voice messages; send text, file, picture, location and voice messages; read and clear
 * conversations and unread counts; and open outgoing voice or video call screens. Each send method
 * fetches the recipient's conversation, builds a message of chat type Chat addressed to that id,
 * adds it to the conversation and then hands it to sendMessage with the caller's callback. The
 * create methods only build messages and neither store nor send them.
 */
package com.brivezo.lib.easemob;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.util.List;

/** 
 * 环信聊天辅助类
 */
public final class HXChatHelper {
	
	/**
	 * Attribute key set to true on face-text messages; it is the only difference between
	 * createFaceTextMessage and createTextMessage.
	 */
	public static final String EXPRESSION = "expression";

	/** 清空与某个人的聊天记录 **/  
	public static void clearConversation(String hxId){  
		EMChatManager.getInstance().clearConversation(hxId);
	}  
	
	/** 创建一条表情消息 **/  
	public static EMMessage createFaceTextMessage(String toId, String message){
    	EMMessage msg = EMMessage.createSendMessage(Type.TXT);
    	msg.setChatType(ChatType.Chat);
    	TextMessageBody body = new TextMessageBody(message);
    	msg.addBody(body);
    	msg.setReceipt(toId);
    	// A reader can tell a face-text message from plain text only through this attribute, since
    	// both carry a plain TextMessageBody.
    	msg.setAttribute(EXPRESSION, true);
    	
    	return msg;
	}
	
	/** 创建一条文本消息 **/  
	public static EMMessage createTextMessage(String toId, String message){
    	EMMessage msg = EMMessage.createSendMessage(Type.TXT);
    	msg.setChatType(ChatType.Chat);
    	TextMessageBody body = new TextMessageBody(message);
    	msg.addBody(body);
    	msg.setReceipt(toId);
    	
    	return msg;
	}
    
    /** 创建一条语音消息 **/
	public static EMMessage createVoiceMessage(String toUsername, String filePath, int length){
    	EMMessage message = EMMessage.createSendMessage(Type.VOICE);
        message.setChatType(ChatType.Chat);
        // filePath is wrapped in a File for the body, and length goes into the voice body
        // unchanged.
        VoiceMessageBody body = new VoiceMessageBody(new File(filePath), length);
        message.addBody(body);
        message.setReceipt(toUsername);
        
        return message;
    }
    
    /** 删除所有聊天的消息 **/
    public static void deleteAllConversation(){
    	EMChatManager.getInstance().deleteAllConversation();
    }
    
    /** 删除与某个人的聊天消息 **/
    public static void deleteConversation(String hxId){
    	EMChatManager.getInstance().deleteConversation(hxId);
    }
    
    /** 删除一条消息 **/
    public static void deleteMessage(String hxId, String id){
    	// hxId names the peer whose conversation is looked up, and id is the id of the message
    	// removed from it.
    	EMConversation conversation = EMChatManager.getInstance().getConversation(hxId);
    	conversation.removeMessage(id);
    }
    
    /** 获取所有未读消息的数量 **/
    public static int getAllUnreadMsgCount(){
    	return EMChatManager.getInstance().getUnreadMsgsCount();
    }
    
    /** 拿到跟一个会话 **/
    public static List<EMMessage> getConversation(String hxId){
    	// Asks for the conversation by type Chat, so this is the single-chat conversation with
    	// hxId.
    	EMConversation conversation = EMChatManager.getInstance().getConversationByType(hxId, EMConversationType.Chat);
    	// Every message is marked read before the list is returned, so fetching the list is itself
    	// a read action for this conversation.
    	conversation.markAllMessagesAsRead();// 设置此会话所有聊天消息为已读
    	
    	return conversation.getAllMessages();// 获取此会话的所有消息
    }
    
    /** 返回某个人的会话的总条数 **/
    public static int getMsgCount(String hxId){
    	return EMChatManager.getInstance().getConversation(hxId).getMsgCount();
    }
    
    /** 拿到未读的消息的数量 **/
    public static int getUnreadMsgCount(String hxId){
    	return EMChatManager.getInstance().getConversation(hxId).getUnreadMsgCount();
    }
    
    /** 重置全部的消息为已经阅读 **/
    public static void resetAllUnreadMsgCount(){
    	EMChatManager.getInstance().resetAllUnreadMsgCount();
    }
    
    /** 重置某个人的所有消息为已阅读 **/
    public static void resetUnreadMsgCount(String hxId){
    	EMChatManager.getInstance().getConversation(hxId).resetUnreadMsgCount();
    }
    
    /** 发送一个文件消息 **/
	public static void sendFileMessage(String toId, String message, SimpleEMCallBack callback){
    	// The parameter named message is a file path, wrapped in a File for the body;
    	// sendPictureMessage treats its message parameter the same way.
    	EMConversation conversation = EMChatManager.getInstance().getConversation(toId);
        //创建一条文件消息  
        EMMessage emMessage = EMMessage.createSendMessage(Type.FILE);
        //如果是群聊，设置chattype,默认是单聊  
        emMessage.setChatType(ChatType.Chat);
        NormalFileMessageBody body = new NormalFileMessageBody(new File(message));
        emMessage.addBody(body);
        //设置发给那个人  
        emMessage.setReceipt(toId);
        // The message is added to the local conversation before it is sent, so it sits in the
        // conversation whatever the callback later reports.
        conversation.addMessage(emMessage);
        sendMessage(emMessage, callback);
	}
    
    /** 发送一个位置消息 **/
	public static void sendLocationMessage(String toId, String locationAddress, double latitude, double longitude, SimpleEMCallBack callback){
    	EMConversation conversation = EMChatManager.getInstance().getConversation(toId);
        EMMessage emMessage = EMMessage.createSendMessage(Type.LOCATION);
        emMessage.setChatType(ChatType.Chat);
        LocationMessageBody body = new LocationMessageBody(locationAddress, latitude, longitude);
        emMessage.addBody(body);
        emMessage.setReceipt(toId);
        conversation.addMessage(emMessage);
        sendMessage(emMessage, callback);
	}
    
	/** 发送消息 **/
	public static void sendMessage(EMMessage message, SimpleEMCallBack callback){
		// Every send helper ends here, and the caller's callback is passed straight to the chat
		// manager.
		EMChatManager.getInstance().sendMessage(message, callback);
	}
    
    /** 发送一个图片消息 **/
	public static void sendPictureMessage(String toId, String message, SimpleEMCallBack callback){
   		EMConversation conversation = EMChatManager.getInstance().getConversation(toId);
   		//创建一条图片消息  
   		EMMessage emMessage = EMMessage.createSendMessage(Type.IMAGE);
   		//如果是群聊，设置chattype,默认是单聊  
   		emMessage.setChatType(ChatType.Chat);
   		ImageMessageBody body = new ImageMessageBody(new File(message));
   		emMessage.addBody(body);
        //设置发给那个人  
   		emMessage.setReceipt(toId);
   		conversation.addMessage(emMessage);

   		sendMessage(emMessage, callback);
	}
    
    /** 发送一个文本消息 **/
    public static void sendTextMessage(String toId, String message, SimpleEMCallBack callback){
    	EMConversation conversation = EMChatManager.getInstance().getConversation(toId);
    	//创建一条文本消息  
    	EMMessage emMessage = createTextMessage(toId, message);
    	conversation.addMessage(emMessage);
    	
    	//发送消息  
    	sendMessage(emMessage, callback);
    }
    
    
    /** 拨打视频电话 **/
    public static void sendVideoCall(Activity activity, String toId){
    	// When the client is not connected, only a short toast is shown (duration 0 is
    	// Toast.LENGTH_SHORT) and no call screen opens.
    	if(!EMChatManager.getInstance().isConnected()){
			Toast.makeText(activity, activity.getResources().getString(R.string.not_connect_to_server), 0).show();
    	}else{
			Intent intent = new Intent(activity, ActivityVideoCall.class);
			// The callee id goes in the username extra, and isComingCall false marks the call as
			// outgoing.
			intent.putExtra("username", toId);
			intent.putExtra("isComingCall", false);
			activity.startActivity(intent);
    	}
    }
    
    /** 拨打语音电话 **/
    public static void sendVoiceCall(Activity activity, String toId){
    	if(!EMChatManager.getInstance().isConnected()){
			Toast.makeText(activity, activity.getResources().getString(R.string.not_connect_to_server), 0).show();
    	}else{
			// Same flow as sendVideoCall, but it opens the voice call screen instead.
			Intent intent = new Intent(activity, ActivityVoiceCall.class);
			intent.putExtra("username", toId);
			intent.putExtra("isComingCall", false);
			activity.startActivity(intent);
    	}
    }
    
    /** 发送一个语音消息 **/
	public static void sendVoiceMessage(String toId, String message, int length, SimpleEMCallBack callback){
    	EMConversation conversation = EMChatManager.getInstance().getConversation(toId);
		// message is the voice file path and length the voice length, both passed to
		// createVoiceMessage.
		EMMessage emMessage = createVoiceMessage(toId, message, length);
		conversation.addMessage(emMessage);
		
		sendMessage(emMessage, callback);
	}
}
