/*
 * Holds a map coordinate as latitude and longitude in integer millionths of a degree and converts
 * to and from doubles on each access. Double inputs are scaled by 1E6 and truncated toward zero,
 * so 31.2345678 is stored as 31234567.
 */
package com.brivezo.lib.map;

/**
 * 地图坐标信息
 */
public class GeoPoint {

    private int latitudeE6;
    private int longitudeE6;

    public GeoPoint() {
    }

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitudeE6 = (int) (latitude * 1E6);
        this.longitudeE6 = (int) (longitude * 1E6);
    }

    /**
     * True only when both stored values are above zero; the no-argument constructor leaves both at
     * 0, so a fresh point reports false.
     */
    public boolean isAvailable() {
        return latitudeE6 > 0 && longitudeE6 > 0;
    }

    /**
     * Divides by 1E6 to get degrees back, e.g. 31234567 gives 31.234567.
     */
    public double getLatitude() {
        return latitudeE6 / 1E6;
    }

    public double getLongitude() {
        return longitudeE6 / 1E6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        this.latitudeE6 = latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        this.longitudeE6 = longitudeE6;
    }

    public void setLatitude(double latitude) {
        this.latitudeE6 = (int) (latitude * 1E6);
    }

    public void setLongitude(double longitude) {
        this.longitudeE6 = (int) (longitude * 1E6);
    }

    @Override
    public String toString() {
        return "GeoPoint{" +
                "latitudeE6=" + latitudeE6 +
                ", longitudeE6=" + longitudeE6 +
                '}';
    }
}
