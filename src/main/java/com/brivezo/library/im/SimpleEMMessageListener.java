/*
 * Normal and command message lists are ignored unless a subclass overrides the matching callback;
 * this class adds no handling of its own.
 */
package com.brivezo.library.im;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 空实现的消息监听, 按需覆写
 */
public class SimpleEMMessageListener implements EMMessageListener {

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }
}
