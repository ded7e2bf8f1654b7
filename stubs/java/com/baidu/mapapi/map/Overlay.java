/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served on Maven Central): something
 * drawn on the map (a marker here), with the extra data its owner attached.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    private Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
