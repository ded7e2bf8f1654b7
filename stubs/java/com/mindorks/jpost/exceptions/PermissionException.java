/*
 * Stand-in for JPost (com.mindorks.jpost, not served on Maven Central): the checked exception
 * that BroadcastCenter.addSubscriber declares for a channel that refuses subscribers; every
 * channel made by createPublicChannel is open to all, so the stand-in never throws it.
 */
package com.mindorks.jpost.exceptions;

public class PermissionException extends Exception {
    public PermissionException(String message) {
        super(message);
    }
}
