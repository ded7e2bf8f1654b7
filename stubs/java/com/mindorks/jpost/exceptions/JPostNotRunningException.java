/*
 * Stand-in for JPost (com.mindorks.jpost, not served on Maven Central): the checked exception
 * that BroadcastCenter throws when its delivery thread no longer takes work.
 */
package com.mindorks.jpost.exceptions;

public class JPostNotRunningException extends Exception {
    public JPostNotRunningException(String message) {
        super(message);
    }
}
