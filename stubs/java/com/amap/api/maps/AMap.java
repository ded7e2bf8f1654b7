/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not served on Maven Central): only the
 * info-window adapter type that the app implements.
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;

public class AMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
