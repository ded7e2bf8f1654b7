/*
 * Converts two GeoPoints from millionths of a degree back to degrees and measures the distance
 * between them with Location.distanceBetween, in meters or kilometers.
 */
package com.brivezo.amap;

import android.location.Location;

/**
 * 
 * 定位工具类<br>
 * 
 */
public final class AMapLocationUtil {
	/**
	 * 计算两点间的距离(千米)
	 */
	public static float getDistanceKilometre(GeoPoint p1, GeoPoint p2){
		// Float division, so 1500 m gives 1.5 km.
		return getDistanceMeter(p1, p2) / 1000;
	}
	/**
	 * 计算两点间的距离(米)
	 */
	public static float getDistanceMeter(GeoPoint p1, GeoPoint p2){
		float[] results = new float[1];
		double startLatitude = p1.getLatitudeE6() / 1E6;
		double startLongitude = p1.getLongitudeE6() / 1E6;
		double endLatitude = p2.getLatitudeE6() / 1E6;
		double endLongitude = p2.getLongitudeE6() / 1E6;
		Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
		return results[0];
	}
}
