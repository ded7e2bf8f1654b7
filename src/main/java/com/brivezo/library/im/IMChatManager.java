/*
 * Static facade over the EMClient chat manager. It builds one-to-one text, expression and voice
 * messages, sends them, and reads, marks and deletes conversation messages. Listeners are added to
 * the SDK and also kept in a shared tag-keyed map so they can later be removed by tag alone. Voice
 * playback returns an Observable that resolves the local file path, downloading the attachment
 * first when needed. All calls go through EMClient.getInstance, which IMManager initializes.
 */
package com.brivezo.library.im;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * IM 聊天管理器，提供如下功能：
 * <ul>
 *     <li>创建文本消息</li>
 *     <li>创建语音消息</li>
 *     <li>发送消息</li>
 *     <li>注册消息接收器</li>
 *     <li>删除消息</li>
 *     <li>播放语音消息</li>
 * </ul>
 */
public class IMChatManager {

    public static final String EXPRESSION = "expression";
    /**
     * Shared by registerMessageReceiver and registerUnreadMessageListener. A tag maps to the
     * listener most recently registered under it, and that is the one the unregister methods
     * remove from the SDK.
     */
    private static final Map<String, EMMessageListener> listenerMap = new HashMap<>();

    /**
     * 创建文本消息
     *
     * @param content 消息内容
     * @param to      接收者用户 ID （IM 服务器分配的）
     * @param back    消息发送回调
     * @return
     */
    public static EMMessage createTextMessage(String content, String to, @Nullable EMCallBack back) {
        EMMessage message = EMMessage.createTxtSendMessage(content, to);
        message.setChatType(EMMessage.ChatType.Chat);

        // With a null callback the message gets no status callback, so send results are not
        // reported back to the caller.
        if (back != null) {
            message.setMessageStatusCallback(back);
        }

        return message;
    }

    public static EMMessage createFaceTextMessage(String content, String to, @Nullable EMCallBack back){
        EMMessage message = EMMessage.createTxtSendMessage(content, to);
        message.setChatType(EMMessage.ChatType.Chat);
        // Setting the EXPRESSION attribute to true is the only difference from createTextMessage.
        message.setAttribute(EXPRESSION, true);
        if (back != null) {
            message.setMessageStatusCallback(back);
        }

        return message;
    }

    /**
     * 创建语音消息
     *
     * @param filePath
     * @param time     语音时长，单位：秒
     * @param to       接收者用户 ID （IM 服务器分配的）
     * @param back     消息发送回调
     * @return
     */
    public static EMMessage createVoiceMessage(String filePath, int time, String to, @Nullable EMCallBack back) {
        // time is passed through unchanged as the voice length in seconds, together with the file
        // path and recipient.
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, time, to);
        message.setChatType(EMMessage.ChatType.Chat);

        if (back != null) {
            message.setMessageStatusCallback(back);
        }

        return message;
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public static void sendMessage(@NonNull EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 注册消息接收器
     *
     * @param tag            标识
     * @param messageListener 监听器
     */
    public static void registerMessageReceiver(@NonNull String tag, @NonNull EMMessageListener messageListener) {
        // The listener is added to the SDK and then stored under the tag, so unregistering with
        // this tag removes exactly this instance.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        listenerMap.put(tag, messageListener);
    }

    /**
     * 取消注册消息接收器
     *
     * @param tag 与注册时一致
     */
    public static void unregisterMessageReceiver(@NonNull String tag) {
        // An unknown tag does nothing. The map entry is removed only after the listener is
        // detached from the SDK.
        EMMessageListener listener = listenerMap.get(tag);
        if (listener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(listener);
            listenerMap.remove(tag);
        }
    }

    /**
     * 注册消息未读数监听器
     *
     * @param tag 标识
     */
    public static void registerUnreadMessageListener(@NonNull String tag, @NonNull final IIMUnreadMessageListener listener) {
        // Both ordinary and command message batches are forwarded unchanged to the same callback,
        // so the callback receives both kinds.
        SimpleEMMessageListener simpleListener = new SimpleEMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                listener.onReceivedUnreadMessage(messages);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                listener.onReceivedUnreadMessage(messages);
            }
        };

        listenerMap.put(tag, simpleListener);
        EMClient.getInstance().chatManager().addMessageListener(simpleListener);
    }

    /**
     * 取消注册未读消息数监听器
     *
     * @param tag 与注册时一致
     */
    public static void unregisterUnreadMessageListener(@NonNull String tag) {
        // Same steps as unregisterMessageReceiver. Because the map is shared, either unregister
        // method removes a listener that either register method stored under that tag.
        EMMessageListener listener = listenerMap.get(tag);
        if (listener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(listener);
            listenerMap.remove(tag);
        }
    }

    /**
     * 获取未读消息数
     *
     * @param username 要获取消息的用户账号
     * @return
     */
    public static int getUnreadMessageCount(String username) {
        return EMClient.getInstance().chatManager().getConversation(username).getUnreadMsgCount();
    }

    /**
     * 获取所有的未读消息数
     *
     * @return
     */
    public static int getAllUnreadMessageCount() {
        return EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    /**
     * 将所有的消息设置为已读
     *
     * @param username 会话id，若传null，则为所有
     */
    public static void markConversationAllReaded(@Nullable String username) {
        EMChatManager manager = EMClient.getInstance().chatManager();
        // Null and empty strings both select the mark-everything branch, because TextUtils.isEmpty
        // treats them alike.
        if (TextUtils.isEmpty(username)) {
            manager.markAllConversationsAsRead();
        } else {
            manager.getConversation(username).markAllMessagesAsRead();
        }
    }

    /**
     * 标记单个消息已读
     *
     * @param username 会话 id
     * @param msgId 消息 id
     */
    public static void markMessageReaded(@NonNull String username, @NonNull String msgId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        conversation.markMessageAsRead(msgId);
    }

    /**
     * 获取会话消息
     *
     * @param username      会话id
     * @param startMsgId    查询的起始消息id
     * @param pageSize      查询的数量
     *
     * @return
     */
    public static List<EMMessage> getMessages(@NonNull String username, @Nullable String startMsgId, int pageSize) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        // With no start id it returns the messages the conversation already holds, and pageSize is
        // ignored. Otherwise it loads up to pageSize messages from the local database, starting
        // from startMsgId.
        return TextUtils.isEmpty(startMsgId) ? conversation.getAllMessages() : conversation.loadMoreMsgFromDB(startMsgId, pageSize);
    }

    /**
     * 删除消息
     *
     * @param username 会话id
     * @param msgId 消息id
     */
    public static void deleteMessage(@NonNull String username, @NonNull String msgId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        conversation.removeMessage(msgId);
    }

    /**
     * 获得指定类型的会话记录
     * @param type
     * @return
     */
    public static List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        return EMClient.getInstance().chatManager().getConversationsByType(type);
    }
    /**
     * 获得此会话记录<EMConversation>
     *
     * @return
     */
    public static EMConversation getConversation(String conversationId) {
        return EMClient.getInstance().chatManager().getConversation(conversationId);
    }


    public static List<EMMessage> getConversationMessages(@NonNull String username) {
        // Opening the chat conversation also marks every message in it as read before returning
        // them, so this call clears its unread count as a side effect.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username, EMConversation.EMConversationType.Chat);
        conversation.markAllMessagesAsRead();
        return conversation.getAllMessages();
    }

    public static List<EMMessage> getConversationMessages(@NonNull String username,String startMsgId, int count){
        // Has the same read-marking side effect as the single-argument overload, but returns up to
        // count messages loaded from the database from startMsgId.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username, EMConversation.EMConversationType.Chat);
        conversation.markAllMessagesAsRead();
        return conversation.loadMoreMsgFromDB(startMsgId, count);
    }


    /**
     * 删除会话记录
     *
     * @param username 会话id
     * @param keepMsg  保留消息
     */
    public static void deleteConversation(@NonNull String username, boolean keepMsg) {
        // keepMsg is inverted because the SDK flag says whether to delete the messages. keepMsg
        // true removes the conversation but leaves its messages.
        EMClient.getInstance().chatManager().deleteConversation(username, !keepMsg);
    }

    /**
     * 删除所有消息
     */
    public static void deleteAllMessages() {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // Each conversation in the map returned by getAllConversations is deleted together with
        // its stored messages, because the flag passed is true.
        Iterator iterator = conversations.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            EMClient.getInstance().chatManager().deleteConversation((String) entry.getKey(), true);
        }
    }

    /**
     * 判断是否为语音消息
     *
     * @param message
     * @return
     */
    public static boolean isVoiceMessage(@NonNull EMMessage message) {
        return message.getType() == EMMessage.Type.VOICE;
    }

    /**
     * 判断是否为文本消息
     *
     * @param message
     * @return
     */
    public static boolean isTextMessage(@NonNull EMMessage message) {
        return message.getType() == EMMessage.Type.TXT;
    }

    /**
     * 播放语音消息
     *
     * @param message
     * @return 不是语音消息返回 null，否则返回的是播放返回的语音文件路径（实际下载完成后，即可开始播放，路径已确定）
     */
    @Nullable
    public static Observable<String> playVoiceMessage(@NonNull final EMMessage message) {
        if (message.getType() == EMMessage.Type.VOICE) {
            // 本人发送的语音无需下载，可直接获取到本地路径
            if (message.direct() == EMMessage.Direct.SEND || message.status() == EMMessage.Status.SUCCESS) {
                // A sent voice message, or a received one whose status is SUCCESS, is treated as
                // already having a local file, so no download is attempted.
                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // Emits the path once and never calls onCompleted, so subscribers get one
                        // value and no completion event.
                        subscriber.onNext(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
            } else {
                // 需要下载，做异步处理
                return Observable.create(new Observable.OnSubscribe<String>() {
                    // downloadAttachment runs on a new thread for each subscription, and the local
                    // path is read after it returns. The value is then delivered on the main
                    // thread.
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // 下载语音消息文件
                        EMClient.getInstance().chatManager().downloadAttachment(message);
                        // 获取本地路径
                        subscriber.onNext(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
            }
        } else {
            // Non-voice messages yield null instead of an Observable, so callers must check before
            // subscribing.
            return null;
        }
    }


}
