/*
 * Stand-in for JPost for Android (com.mindorks.androidjpost, not served on Maven Central): the
 * entry point that hands out the one process-wide BroadcastCenter (channels, subscribers and
 * message delivery).
 */
package com.mindorks.androidjpost;

import com.mindorks.jpost.core.BroadcastCenter;

public final class JPost {
    private static final BroadcastCenter BROADCAST_CENTER = new BroadcastCenter();

    private JPost() {
    }

    public static BroadcastCenter getBroadcastCenter() {
        return BROADCAST_CENTER;
    }
}
