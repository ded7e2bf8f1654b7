/*
 * Stand-in for the Easemob/Hyphenate 3 chat SDK (com.hyphenate, not served on Maven Central). The
 * chat server is a sign-in service that is not rebuilt: sign-in fails with an error, messages are
 * kept only in this process (sent ones end FAIL), and none arrives from elsewhere unless a test, playing
 * the chat server, calls receiveTextMessage.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** Error code of a message that could not be sent: the server is not reachable. */
    public static final int ERROR_SERVER_NOT_REACHABLE = 300;

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    public EMConversation getConversation(String username) {
        return getConversation(username, EMConversation.EMConversationType.Chat);
    }

    public synchronized EMConversation getConversation(String username,
            EMConversation.EMConversationType type) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, type);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
        List<EMConversation> result = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getType() == type) {
                result.add(conversation);
            }
        }
        return result;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    public void loadAllConversations() {
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : conversations.values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        EMConversation conversation = conversations.remove(username);
        if (conversation != null && deleteMessages) {
            conversation.clear();
        }
        return conversation != null;
    }

    /** Keeps the message in its conversation; with no server it ends FAIL. */
    public void sendMessage(EMMessage message) {
        getConversation(message.getUserName()).addMessage(message);
        message.setStatus(EMMessage.Status.FAIL);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onError(ERROR_SERVER_NOT_REACHABLE, "chat server not reachable");
        }
    }

    /** For a test only, playing the chat server: a text message from another user arrives unread and the listeners hear of it. */
    public void receiveTextMessage(String from, String content) {
        EMMessage message = new EMMessage(EMMessage.Type.TXT, EMMessage.Direct.RECEIVE, from, new EMTextMessageBody(content));
        message.unread = true;
        message.setStatus(EMMessage.Status.SUCCESS);
        getConversation(from).addMessage(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(java.util.Collections.singletonList(message));
        }
    }

    /** Attachments of local messages are already on the device. */
    public void downloadAttachment(EMMessage message) {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** A message marked silent by the sender. */
    public boolean isSlientMessage(EMMessage message) {
        return message.getBooleanAttribute("em_ignore_notification", false);
    }
}
