/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served on Maven Central): what
 * BaiduMap.addOverlay builds an Overlay from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
