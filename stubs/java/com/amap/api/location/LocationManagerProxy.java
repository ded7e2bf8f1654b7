/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served on Maven Central): the
 * device's positioning is not rebuilt; requests go to the platform's LocationManager, and each
 * fix is handed on as an AMapLocation. AMap's own provider (AMapNetwork) is the platform's
 * network provider.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    public static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;
    public static final String NETWORK_PROVIDER = LocationManager.NETWORK_PROVIDER;

    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners =
            new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    private static String platformName(String provider) {
        return LocationProviderProxy.AMapNetwork.equals(provider) ? NETWORK_PROVIDER : provider;
    }

    public boolean isProviderEnabled(String provider) {
        try {
            return manager != null && manager.isProviderEnabled(platformName(provider));
        } catch (RuntimeException e) {
            return false;
        }
    }

    public LocationProviderProxy getProvider(String provider) {
        return new LocationProviderProxy(provider);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        if (manager == null || listener == null) {
            return;
        }
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The fix carries no city, so getCity() gives null, whereas AMap's network fixes
                // come with their city.
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        synchronized (listeners) {
            listeners.put(listener, forward);
        }
        manager.requestLocationUpdates(platformName(provider), minTime, minDistance, forward,
                Looper.getMainLooper());
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward;
        synchronized (listeners) {
            forward = listeners.remove(listener);
        }
        if (manager != null && forward != null) {
            manager.removeUpdates(forward);
        }
    }

    public void destory() {
        synchronized (listeners) {
            if (manager != null) {
                for (LocationListener forward : listeners.values()) {
                    manager.removeUpdates(forward);
                }
            }
            listeners.clear();
        }
    }
}
