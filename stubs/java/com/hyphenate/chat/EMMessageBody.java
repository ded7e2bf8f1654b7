/*
 * Stand-in for the Easemob/Hyphenate 3 chat SDK (com.hyphenate, not served on Maven Central) and its
 * chat server, kept in this process for the run: an account signs in with the password the ticket
 * service gives its user, and its letters are kept per account (EMChatManager).
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
