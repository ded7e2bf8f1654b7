/*
 * Stand-in for the Panframe 360° video SDK (com.panframe.android.lib, not served on Maven
 * Central): how a PFView turns the panorama; MOTION follows the device's motion sensors.
 */
package com.panframe.android.lib;

public enum PFNavigationMode {
    MOTION
}
