/*
 * Stand-in for the Easemob/Hyphenate 3 chat SDK (com.hyphenate, not served on Maven Central) and its
 * chat server, kept in this process for the run: an account signs in with the password the ticket
 * service gives its user, and its letters are kept per account (EMChatManager).
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

    private final String msgId = String.valueOf(sNextId.incrementAndGet());
    private final long msgTime = System.currentTimeMillis();
    private final Type type;
    private final Direct direct;
    private final String userName;
    private final EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private EMCallBack statusCallback;
    boolean unread;

    EMMessage(Type type, Direct direct, String userName, EMMessageBody body) {
        this.type = type;
        this.direct = direct;
        this.userName = userName;
        this.body = body;
    }

    /** The copy the receiver's conversation keeps: from the sender, unread. */
    EMMessage receivedFrom(String from) {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE, from, body);
        copy.attributes.putAll(attributes);
        copy.chatType = chatType;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, Direct.SEND, to, new EMTextMessageBody(content));
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        // Here a path to a file that does not exist still gives a message. The Hyphenate SDK logs
        // an error and returns null in that case.
        return new EMMessage(Type.VOICE, Direct.SEND, to, new EMVoiceMessageBody(filePath, timeLength));
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** The other party of the conversation. */
    public String getUserName() {
        return userName;
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }
}
