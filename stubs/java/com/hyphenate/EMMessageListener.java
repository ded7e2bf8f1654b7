/*
 * Stand-in for the Easemob/Hyphenate 3 chat SDK (com.hyphenate, not served on Maven Central). The
 * chat server is a sign-in service that is not rebuilt: sign-in fails with an error, messages are
 * kept only in this process (sent ones end FAIL), and none ever arrives from elsewhere.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);
}
