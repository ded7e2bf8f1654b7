/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served on Maven Central): which gestures
 * the map takes. The stand-in map takes no gesture but a tap on a marker, so these settings have
 * no effect.
 */
package com.baidu.mapapi.map;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
