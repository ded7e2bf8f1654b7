/*
 * Stand-in for the Easemob/Hyphenate 3 chat SDK (com.hyphenate, not served on Maven Central) and its
 * chat server, kept in this process for the run: an account signs in with the password the ticket
 * service gives its user, and its letters are kept per account (EMChatManager).
 */
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {
    private final String localUrl;
    private final int length;

    public EMVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
