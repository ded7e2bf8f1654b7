package com.brivezo.model.helper;

import com.brivezo.model.Cinema;

/**
 * 平台工具类<br>
 * 
 * 
 */
public class PlatformHelper {

	/**
	 * 判断是否为抵价券
	 */
	public static boolean isTicket(int platformId) {
		// Counts only ids 1 to 19999; 0, negatives and 20000 or above do not.
		return platformId > 0 && platformId < 20000;
	}

	/**
	 * 平台的购买方式: 1 抵价券, 2 在线选座, 0 不可购买
	 */
	public static int getPlatformBuyable(int platformId) {
		if (isTicket(platformId)) {
			return 1;
		}
		return platformId >= 20000 ? 2 : 0;
	}

	/**
	 * 影院按购买方式排序的权值, 在线选座最大
	 */
	public static int getBuyableSort(Cinema cinema) {
		return cinema == null ? 0 : getPlatformBuyable(cinema.getPlatform());
	}

}
