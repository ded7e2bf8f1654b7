/*
 * Stand-in for the Easemob/Hyphenate 3 chat SDK (com.hyphenate, not served on Maven Central). The
 * chat server is a sign-in service that is not rebuilt: sign-in fails with an error, messages are
 * kept only in this process (sent ones end FAIL), and none ever arrives from elsewhere.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    /** Error code of a sign-in that could not reach the server. */
    public static final int ERROR_SERVER_NOT_REACHABLE = 300;

    private static final EMClient sInstance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final List<EMConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<EMConnectionListener>();
    private boolean debugMode;

    public static EMClient getInstance() {
        return sInstance;
    }

    public void init(Context context, EMOptions options) {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isLoggedInBefore() {
        return false;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (callback != null) {
            callback.onError(ERROR_SERVER_NOT_REACHABLE, "chat server not reachable");
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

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
}
