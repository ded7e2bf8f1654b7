/*
 * Holds a position as two ints in millionths of a degree. The double constructor and setters scale
 * by 1e6 and truncate, and the double getters divide back, e.g. 116.35 is stored as 116350000.
 */
package com.brivezo.amap;

/**
 * 定位点<br>
 * 建议用以下方式传参 new GeoPoint(39.96d, 116.35d)<br>
 * 谨慎使用GeoPoint(39960000, 116350000)
 */
public class GeoPoint {

	private int latitudeE6;
	private int longitudeE6;
	
	public GeoPoint() { }
	
	/**
	 * Takes values already scaled, e.g. 39960000 for 39.96 degrees.
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
	
	public GeoPoint(double latitude, double longitude) {
		this.latitudeE6 = (int) (latitude * 1E6);
		this.longitudeE6 = (int) (longitude * 1E6);
	}

	public boolean isAvailable() {
		// Both values must be above zero, so points south of the equator or west of Greenwich
		// report unavailable.
		return latitudeE6 > 0 && longitudeE6 > 0;
	}

	public double getLatitude() {
		return latitudeE6 / 1e6;
	}
	
	public double getLongitude() {
		return longitudeE6 / 1e6;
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
		this.latitudeE6 = (int) (latitude * 1e6);
	}

	public void setLongitude(double longitude) {
		this.longitudeE6 = (int) (longitude * 1e6);
	}
	
	@Override
	public String toString() {
		return "GeoPoint [latitudeE6=" + latitudeE6 + ", longitudeE6=" + longitudeE6
				+ "]";
	}
	
}
