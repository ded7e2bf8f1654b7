/*
 * Stand-in for JPost (com.mindorks.jpost, not served on Maven Central): the checked exception
 * that BroadcastCenter throws when a subscriber is added to a channel id that was never
 * created.
 */
package com.mindorks.jpost.exceptions;

public class NoSuchChannelException extends Exception {
    public NoSuchChannelException(String message) {
        super(message);
    }
}
