/*
 * Stand-in for the Baidu Location SDK (com.baidu.location, not served on Maven Central): receives
 * the position reports of a LocationClient, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
