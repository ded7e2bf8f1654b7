/*
 * Helpers that prepare cinema lists for display. They fill in the distance from the user's GPS
 * position, merge bought-from and favourite cinemas, group cinemas by district and keep only
 * buyable ones. They also wrap a cinema list as adapter rows: one header row followed by one row
 * per cinema. Distance filling changes the Cinema objects themselves, so callers that share them
 * see the new distances.
 */
package com.brivezo.model.helper;

import android.content.Context;

import com.brivezo.android.R;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.map.MapUtils;
import com.brivezo.model.app.District;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaResult;
import com.brivezo.model.data.CinemaData;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description:cinema帮助类
 * 
 */
public final class CinemaHelper {

	/**
	 * 给影院list设置与用户所在位置的距离
	 */
	public static List<Cinema> calculateCinemaDistance(Context context, List<Cinema> cinemas) {
		// Null or empty input is returned as is. Otherwise a new list holding the same Cinema
		// objects is returned.
		if (!CollectionUtil.isEmpty(cinemas)) {
			List<Cinema> copyCinemas = new ArrayList<>(cinemas);
			// Without a GPS fix, the copy is returned with every distance left unchanged.
			if (MapLocationManager.isGPSLocated()) {
				double[] userPoint = MapLocationManager.getLocationPoint(context);
				for (Cinema cinema : copyCinemas) {
					// Null entries stay in the copy but get no distance.
					if (cinema != null) {
						// The cinema's latitude and longitude strings are parsed and passed
						// through MapUtils.convert before the distance to the user's point is
						// measured.
						double[] cinemaPoint = MapUtils.convert(NumberUtil.parseDouble(cinema.getLatitude()),
								NumberUtil.parseDouble(cinema.getLongitude()));
						cinema.setDistanceMetres(MapUtils.getDistanceMeter(userPoint[0], userPoint[1], cinemaPoint[0],
								cinemaPoint[1]));
					}
				}
			}
			return copyCinemas;
		}
		return cinemas;
	}

	/**
	 * 获得常看影院
	 * 组成：第一个购票影院，其余为用户收藏的影院
	 * */
	public static List<Cinema> combinFavorCinemas(CinemaResult result) {
		// The result puts the first bought-from cinema first, then the favourite list. A null
		// result gives an empty list.
		List<Cinema> data = new ArrayList<>();
		if (result != null) {
			List<Cinema> faved = result.getFaved();
			List<Cinema> favor = result.getFavor();
			// Every favourite is flagged before the merge, so rows that come from the favourite
			// list always show as favourites.
			for (int i = 0; i < CollectionUtil.size(favor); i++) {
				favor.get(i).setIsFavor(true);
			}
			
			if (!CollectionUtil.isEmpty(faved)) {
                Cinema cinema = faved.get(0);
				cinema.setBuy(true);
				//在收藏影院中，也设置当前收藏
				if (!CollectionUtil.isEmpty(favor) && favor.contains(cinema)) {
					cinema.setIsFavor(true);
				}
				data.add(cinema);
			}
			// Favourites are appended after the bought-from cinema through addAllIgnoreContains.
			CollectionUtil.addAllIgnoreContains(data, favor);
		}
		return data;
	}
	
	
	/**
	 * 将影院列表根据商圈进行分组
	 */
	public static Map<District, List<Cinema>> groupCinemaByDistrict(List<Cinema> cinemas) {
		// HashMap keeps no order, so callers must order the districts themselves.
		Map<District, List<Cinema>> districtCinemaMap = new HashMap<District, List<Cinema>>();

		if (cinemas != null) {
			int size = CollectionUtil.size(cinemas);
			for (int i = 0; i < size; i++) {
				Cinema cinema = cinemas.get(i);
				String districtId = cinema.getDistrictId();
				String districtName = cinema.getDistrictName();
				// A new District key is built for each cinema. Cinemas share one list only when
				// these keys compare equal under District's equals and hashCode.
				District district = new District(districtId, districtName);
				
				if (!districtCinemaMap.containsKey(district)) {
					List<Cinema> districtCinemas = new ArrayList<Cinema>();
					districtCinemaMap.put(district, districtCinemas);
				}
				
				districtCinemaMap.get(district).add(cinema);
			}
		}
		return districtCinemaMap;
	}

	/**
	 * 可购票(在线选座或卡券)的影院
	 */
	public static List<Cinema> filterPlanableCinema(Context context, List<Cinema> cinemas) {
		// Keeps cinemas whose platform weight is above 0, which means online seat selection or
		// vouchers. Null entries and null input give nothing.
		List<Cinema> planable = new ArrayList<Cinema>();
		int size = CollectionUtil.size(cinemas);
		for (int i = 0; i < size; i++) {
			Cinema cinema = cinemas.get(i);
			if (cinema != null && PlatformHelper.getPlatformBuyable(cinema.getPlatform()) > 0) {
				planable.add(cinema);
			}
		}
		return planable;
	}

	/** 收藏影院分组: 分组条目加影院条目, 没有影院时为空 */
	public static List<CinemaData> createFavorCinemas(Context context, List<Cinema> cinemas) {
		return createGroup(CinemaData.FAVOR, context.getString(R.string.cinema_group_favor), cinemas);
	}

	/** 推荐影院分组 */
	public static List<CinemaData> createRecommendCinemas(Context context, List<Cinema> cinemas) {
		return createGroup(CinemaData.RECOMMEND, context.getString(R.string.cinema_group_recommend), cinemas);
	}

	/** 某一区域的影院分组 */
	public static List<CinemaData> createDistrictCinemas(Context context, District district,
			Map<District, List<Cinema>> cinemasByDistrict) {
		// A missing map, or a district with no entry, gives null, which createGroup turns into an
		// empty list.
		List<Cinema> cinemas = cinemasByDistrict == null ? null : cinemasByDistrict.get(district);
		return createGroup(CinemaData.DISTRICT, district.getDistrictName(), cinemas);
	}

	private static List<CinemaData> createGroup(int groupType, String groupName, List<Cinema> cinemas) {
		// With 3 cinemas, the list holds 4 rows: one header row and three cinema rows, each
		// carrying the group type, name and count 3. With no cinemas, no header is added either.
		List<CinemaData> data = new ArrayList<CinemaData>();
		int size = CollectionUtil.size(cinemas);
		if (size > 0) {
			data.add(new CinemaData(groupType, groupName, size));
			for (Cinema cinema : cinemas) {
				data.add(new CinemaData(cinema, groupType, groupName, size));
			}
		}
		return data;
	}
}
