/*
 * Sorts a platform id into a buying method by its numeric band. 1 to 19,999 are online tickets,
 * 20,000 to 29,999 web seat selection, 30,000 to 39,999 vouchers and 40,000 to 49,999 the Wanda
 * band. Any other id, such as 0 or 50,000, cannot be bought.
 */
package com.brivezo.model.helper;

import com.brivezo.model.cinema.Cinema;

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
		return platformId > 0 && platformId < 20000;
	}

	/**
	 * 网页选座的平台
	 */
	public static boolean isTicketWebView(int platformId) {
		return platformId >= 20000 && platformId < 30000;
	}

	/**
	 * 卡券(兑换券)平台
	 */
	public static boolean isCoupon(int platformId) {
		return platformId >= 30000 && platformId < 40000;
	}

	/**
	 * 万达影院的平台(兑换券)
	 */
	public static boolean isWanda(int platformId) {
		return platformId >= 40000 && platformId < 50000;
	}

	/**
	 * 平台的购买方式: 2 在线选座(客户端或网页选座), 1 卡券, 0 不可购买
	 */
	public static int getPlatformBuyable(int platformId) {
		// 25,000 gives 2, and 35,000 or 45,000 gives 1.
		if (isTicket(platformId) || isTicketWebView(platformId)) {
			return 2;
		}
		return isCoupon(platformId) || isWanda(platformId) ? 1 : 0;
	}

	/**
	 * 影院按购买方式排序的权值, 在线选座最大
	 */
	public static int getBuyableSort(Cinema cinema) {
		// A null cinema weighs 0 and sorts with the cinemas that cannot be bought.
		return cinema == null ? 0 : getPlatformBuyable(cinema.getPlatform());
	}

}
