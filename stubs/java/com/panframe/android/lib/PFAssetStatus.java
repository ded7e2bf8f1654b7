/*
 * Stand-in for the Panframe 360° video SDK (com.panframe.android.lib, not served on Maven
 * Central): the states a PFAsset reports to its PFAssetObserver.
 */
package com.panframe.android.lib;

public enum PFAssetStatus {
    LOADED,
    PLAYING,
    PAUSED,
    STOPPED,
    COMPLETE,
    ERROR
}
