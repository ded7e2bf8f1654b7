/*
 * Stand-in for the AMap location SDK (com.amap.api.location): names one location provider.
 */
package com.amap.api.location;

public class LocationProviderProxy {
    /** AMap's own network provider; here it is served by the platform's network provider. */
    public static final String AMapNetwork = "lbs";

    private final String name;

    LocationProviderProxy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
