package com.brivezo.core;

/**
 * 加载c++库的中 md5 的获取
 */
public class Preferences {
	static{
		// 加载c++库
		System.loadLibrary("preferences");
	}
	
	/**
	 * The library "preferences" loads when this class is first used. If it is missing, the failure
	 * happens at that point.
	 */
	public static native String getMd5Key();
}
