/*
 * Stand-in for JPost (com.mindorks.jpost, not served on Maven Central): the checked exception
 * that BroadcastCenter.addSubscriber declares for a channel that is no longer usable;
 * channels here are never closed, so the stand-in never throws it.
 */
package com.mindorks.jpost.exceptions;

public class IllegalChannelStateException extends Exception {
    public IllegalChannelStateException(String message) {
        super(message);
    }
}
