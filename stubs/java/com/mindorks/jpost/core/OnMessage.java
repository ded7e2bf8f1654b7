/*
 * Stand-in for JPost (com.mindorks.jpost, not served on Maven Central): marks a subscriber method
 * that BroadcastCenter calls, by reflection, with each message broadcast on channel channelId.
 * The method takes one parameter; it is called for messages that are instances of its type.
 */
package com.mindorks.jpost.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMessage {
    int channelId();
}
