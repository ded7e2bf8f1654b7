/*
 * Picks the city from a given list that matches the user's GPS location, and formats distances in
 * metres as short text. The city match first compares names, and only then falls back to the
 * nearest city by coordinates within a 60 km limit.
 */
package com.brivezo.model.helper;

import android.content.Context;

import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.map.MapUtils;
import com.brivezo.model.app.City;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置帮助类
 * 
 */
public final class LocationHelper {

	/** GPS定位城市最小搜索距离 */
	private static final int MIN_DISTANCE_METRES_GPS_CITY = 60 * 1000;

	/**
	 * 根据用户GPS定位获取最近的城市<br> 若距离最近的城市大于某长度，则过滤
	 */
	public static City getGPSCity(Context context, List<City> cities) {
		// The result is null when the list is empty, there is no GPS fix, or the located city name
		// is empty.
		City nearestCity = null;
		int cityCount = CollectionUtil.size(cities);
		if (cityCount == 0) {
			return nearestCity;
		}
		
		if (MapLocationManager.isGPSLocated()) {
			String userCityName = MapLocationManager.getLocationCity(context);
			if (!TextUtil.isEmpty(userCityName)) {
				// 本地城市列表是否包含用户当前的城市
				for (City city : cities) {
					if (city != null) {
						String localCityName = city.getCityName();
						if (!TextUtil.isEmpty(localCityName)) {
							// 包含或者相等，取最后一个匹配的城市
							if (userCityName.contains(localCityName) || localCityName.contains(userCityName)) {
								nearestCity = city;
							}
						}
					}
				}
				// 若没有在可获取的城市列表找到用户当前所选的城市，则获取附近的城市
				if (nearestCity == null) {
					double[] userPoint = MapLocationManager.getLocationPoint(context);
					// -1 marks that no distance has been taken yet.
					float minDistance = -1;
					List<City> copyCities = new ArrayList<>(cities);
					for (int i = 0; i < cityCount; i++) {
						City city = copyCities.get(i);
						float distance = MapUtils.getDistanceMeter(userPoint[0], userPoint[1],
								NumberUtil.parseDouble(city.getLatitude()), NumberUtil.parseDouble(city.getLongitude()));
						if (minDistance == -1) {
							minDistance = distance;
							nearestCity = city;
						} else if (minDistance > distance) {
							minDistance = distance;
							nearestCity = city;
						}
					}
					// A nearest city more than 60,000 m away is discarded. The negated form also
					// discards a NaN distance.
					if (!(minDistance <= MIN_DISTANCE_METRES_GPS_CITY)) {
						nearestCity = null;
					}
				}
			}
		}
		return nearestCity;
	}
	
	/**
	 * 将距离格式化成一定格式
	 * @param distanceMetres 距离 单位米
	 */
	public static String formatDistance(float distanceMetres) {
		final String M = "m";
		final String KM = "km";
		String distanceText;
		// 850 gives "850m", and 12,345 gives 12.345 km, formatted as "12.3km".
		if (distanceMetres < 1000) {
			distanceText = NumberUtil.formatDouble(distanceMetres, "0") + M;
		} else {
			float distanceKM = distanceMetres / 1000;
			if (distanceKM < 1000) {
				distanceText = NumberUtil.formatDouble(distanceKM, "0.0") + KM;
			} else {
				distanceText = NumberUtil.formatDouble(distanceKM, "0" + KM);
			}
		}
		return distanceText;
	}
}
