/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served on Maven Central): the map SDK
 * needs no set-up here (no key check, no native library), so initialize() does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
