/*
 * Stand-in for the Baidu Location SDK (com.baidu.location, not served on Maven Central): how a
 * LocationClient locates. Only the report interval (scan span) changes what the stand-in does;
 * mode, GPS, address and coordinate type are accepted and have no effect, since the reported
 * position is the one given to LocationClient as it is.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /**
         * Only this mode; Baidu's enum also has Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    private int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** Milliseconds between reports; below 1000 the client reports once per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    int getScanSpan() {
        return scanSpan;
    }
}
