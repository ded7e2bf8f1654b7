/*
 * Stand-in for the Baidu Location SDK (com.baidu.location, not served on Maven Central): there is
 * no location service here. After start() the client reports, on the main thread, the position
 * that a test gave it (setPosition) or else the one in the system property "baidu.location"
 * ("latitude,longitude[,city[,cityCode[,address]]]"); with neither it reports a location without a
 * fix. With a scan span of 1000 ms or more it reports again at that interval until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String POSITION_PROPERTY = "baidu.location";

    private static BDLocation givenPosition;

    private final LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(currentPosition());
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** For a test only: the position that clients report from now on; null for none. */
    public static synchronized void setPosition(BDLocation position) {
        givenPosition = position;
    }

    private static synchronized BDLocation currentPosition() {
        if (givenPosition != null) {
            return copy(givenPosition);
        }
        BDLocation location = new BDLocation();
        String setting = System.getProperty(POSITION_PROPERTY);
        if (setting != null && setting.trim().length() > 0) {
            String[] parts = setting.split(",");
            try {
                location.setLatitude(Double.parseDouble(parts[0].trim()));
                location.setLongitude(Double.parseDouble(parts[1].trim()));
            } catch (RuntimeException e) {
                return new BDLocation();
            }
            location.setCity(parts.length > 2 ? parts[2].trim() : null);
            location.setCityCode(parts.length > 3 ? parts[3].trim() : null);
            location.setAddrStr(parts.length > 4 ? parts[4].trim() : null);
        }
        return location;
    }

    private static BDLocation copy(BDLocation source) {
        BDLocation location = new BDLocation();
        location.setLatitude(source.getLatitude());
        location.setLongitude(source.getLongitude());
        location.setCity(source.getCity());
        location.setCityCode(source.getCityCode());
        location.setAddrStr(source.getAddrStr());
        return location;
    }
}
