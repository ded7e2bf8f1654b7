package com.brivezo.model.helper;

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

}
