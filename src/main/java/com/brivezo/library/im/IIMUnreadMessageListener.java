/*
 * Callback handed each batch of received chat or command messages by a tag-registered IM listener.
 */
package com.brivezo.library.im;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 参见 {@link IMChatManager#registerUnreadMessageListener(String, IIMUnreadMessageListener)} 方法
 */
public interface IIMUnreadMessageListener {
    public void onReceivedUnreadMessage(List<EMMessage> messages);
}
