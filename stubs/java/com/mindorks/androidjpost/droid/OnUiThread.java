/*
 * Stand-in for JPost for Android (com.mindorks.androidjpost, not served on Maven Central): marks
 * an @OnMessage method that BroadcastCenter calls on the main (UI) thread instead of on its
 * delivery thread.
 */
package com.mindorks.androidjpost.droid;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnUiThread {
}
