/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served on Maven Central): a fix
 * is the platform's android.location.Location; the city is known only where it was set.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
