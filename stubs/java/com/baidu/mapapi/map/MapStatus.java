/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served on Maven Central): the camera, a
 * centre point and a zoom level (3 to 21).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
