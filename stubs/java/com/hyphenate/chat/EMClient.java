/*
 * Stand-in for the Easemob/Hyphenate 3 chat SDK (com.hyphenate, not served on Maven Central) and its
 * chat server, kept in this process for the run: an account signs in with the password the ticket
 * service gives its user, and its letters are kept per account (EMChatManager).
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    /** Error code of a sign-in the chat server refuses: no user name, or not its password. */
    public static final int ERROR_INVALID_PASSWORD = 1;
    /**
     * The key the chat server shares with the ticket service, which gives each user
     * md5(key + ":" + user id) as its chat password (stubs/server TicketService, huanxinPassword).
     */
    private static final String ACCOUNT_KEY = "brivezo-chat";

    private static final EMClient sInstance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final List<EMConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<EMConnectionListener>();
    private boolean debugMode;
    private String account;

    public static EMClient getInstance() {
        return sInstance;
    }

    public void init(Context context, EMOptions options) {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isLoggedInBefore() {
        return account != null;
    }

    /** Signs the account in when the password is the one the ticket service gave its user; its letters become this device's. */
    public void login(String userName, String password, EMCallBack callback) {
        // The password is checked locally against an MD5 of the shared key and the user name, and
        // the callback runs at once on the calling thread. The Hyphenate SDK asks its server
        // instead and answers asynchronously.
        if (userName == null || userName.isEmpty() || !md5(ACCOUNT_KEY + ":" + userName).equals(password)) {
            if (callback != null) {
                callback.onError(ERROR_INVALID_PASSWORD, "invalid user name or password");
            }
            return;
        }
        account = userName;
        chatManager.open(userName);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        account = null;
        chatManager.open(null);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * This stub stores listeners but never calls them. The Hyphenate SDK calls them when its
     * connection to the server changes.
     */
    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
