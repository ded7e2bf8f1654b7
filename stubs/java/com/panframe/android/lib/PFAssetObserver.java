/*
 * Stand-in for the Panframe 360° video SDK (com.panframe.android.lib, not served on Maven
 * Central): the listener a PFAsset reports its state changes to, on the main thread.
 */
package com.panframe.android.lib;

public interface PFAssetObserver {
    void onStatusMessage(PFAsset asset, PFAssetStatus status);
}
