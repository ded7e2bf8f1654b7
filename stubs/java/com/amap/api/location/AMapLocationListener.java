/*
 * Stand-in for the AMap location SDK (com.amap.api.location): the listener of the old SDK, a
 * platform LocationListener that also takes AMap fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
