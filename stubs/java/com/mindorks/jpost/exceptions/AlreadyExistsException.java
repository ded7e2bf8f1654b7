/*
 * Stand-in for JPost (com.mindorks.jpost, not served on Maven Central): the checked exception
 * that BroadcastCenter throws when a channel id is created twice or a subscriber is added
 * twice to one channel.
 */
package com.mindorks.jpost.exceptions;

public class AlreadyExistsException extends Exception {
    public AlreadyExistsException(String message) {
        super(message);
    }
}
