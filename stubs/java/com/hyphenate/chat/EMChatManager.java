/*
 * Stand-in for the Easemob/Hyphenate 3 chat SDK (com.hyphenate, not served on Maven Central) and its
 * chat server, kept in this process for the run: an account signs in with the password the ticket
 * service gives its user, and its letters are kept per account (EMChatManager).
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** Error code of a message sent while no account is signed in. */
    public static final int ERROR_NOT_SIGNED_IN = 1;

    /** The chat server's letters: each account's conversations, by the other party. */
    private static final Map<String, Map<String, EMConversation>> sAccounts = new HashMap<String, Map<String, EMConversation>>();

    /** The signed-in account's conversations; none while signed out. */
    private Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private String account;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    /** EMClient's sign-in (an account) and sign-out (null). */
    synchronized void open(String account) {
        this.account = account;
        conversations = account == null ? new LinkedHashMap<String, EMConversation>() : conversationsOf(account);
    }

    private static Map<String, EMConversation> conversationsOf(String account) {
        Map<String, EMConversation> result = sAccounts.get(account);
        if (result == null) {
            result = new LinkedHashMap<String, EMConversation>();
            sAccounts.put(account, result);
        }
        return result;
    }

    /** The conversation with username, or null where there is none. */
    public synchronized EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    /** The conversation with username, begun where there is none. */
    public synchronized EMConversation getConversation(String username,
            EMConversation.EMConversationType type) {
        return conversation(conversations, username, type);
    }

    private static EMConversation conversation(Map<String, EMConversation> conversations, String username,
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

    /**
     * Empty here, as conversations live only in memory, while the SDK loads them from its local
     * database at this call.
     */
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

    /**
     * Keeps the message in its conversation; signed in, the chat server also keeps it, unread, in
     * the receiver's conversation with this account and it ends SUCCESS, signed out it ends FAIL.
     */
    public void sendMessage(EMMessage message) {
        boolean sent;
        synchronized (this) {
            getConversation(message.getUserName(), EMConversation.EMConversationType.Chat).addMessage(message);
            sent = account != null;
            if (sent) {
                conversation(conversationsOf(message.getUserName()), account, EMConversation.EMConversationType.Chat)
                        .addMessage(message.receivedFrom(account));
            }
            message.setStatus(sent ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        }
        // The callback runs on the calling thread before sendMessage returns, whereas the SDK
        // sends in the background and calls back later from its own thread.
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            if (sent) {
                callback.onSuccess();
            } else {
                callback.onError(ERROR_NOT_SIGNED_IN, "not signed in to the chat server");
            }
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
