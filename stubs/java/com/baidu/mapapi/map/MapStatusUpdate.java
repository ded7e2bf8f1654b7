/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served on Maven Central): a change of
 * the camera (a new centre, a new zoom level, or both).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        float newZoom = zoom != null ? Math.max(3f, Math.min(21f, zoom)) : status.zoom;
        return new MapStatus(target != null ? target : status.target, newZoom);
    }
}
