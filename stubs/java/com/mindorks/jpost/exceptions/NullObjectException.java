/*
 * Stand-in for JPost (com.mindorks.jpost, not served on Maven Central): the checked exception
 * that BroadcastCenter throws when a null subscriber is added.
 */
package com.mindorks.jpost.exceptions;

public class NullObjectException extends Exception {
    public NullObjectException(String message) {
        super(message);
    }
}
