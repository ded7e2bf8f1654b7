/*
 * Converts coordinates into Baidu map coordinates and measures the distance between two points
 * with the Android location library.
 */
package com.brivezo.lib.map;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/***************************************************************
 * 地图工具类
 * *************************************************************
 */
public final class MapUtils {

    /**
     * 地图坐标系进行转换，转换到百度地图坐标
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @return double[2]，0为纬度，1为经度
     */
    public static double[] convert(double latitude, double longitude) {
        LatLng originLatLng = new LatLng(latitude, longitude); // 需要转换的坐标点
        CoordinateConverter converter = new CoordinateConverter();
        // The input point is declared as CoordType.COMMON. The result keeps the order latitude,
        // longitude, as getLocationPoint does.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(originLatLng);
        LatLng desLatLng = converter.convert(); // 转换结果

        return new double[]{desLatLng.latitude, desLatLng.longitude};
    }

    /**
     * 获取两个位置之间的距离，单位米
     */
    public static float getDistanceMeter(GeoPoint start, GeoPoint end) {
        // Unpacks both points and uses the coordinate overload below.
        return getDistanceMeter(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude());
    }

    /**
     * 获取两个经纬度之间的距离，单位米
     *
     * @param startLat 起始地纬度
     * @param startLng 起始地经度
     * @param endLat   终点纬度
     * @param endLng   终点经度
     */
    public static float getDistanceMeter(double startLat, double startLng, double endLat, double endLng) {
        // distanceBetween writes the distance into element 0 and writes bearings only when the
        // array is longer, so one slot is enough.
        float[] result = new float[1];
        Location.distanceBetween(startLat, startLng, endLat, endLng, result);
        return result[0];
    }

}
