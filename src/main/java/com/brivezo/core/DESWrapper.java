package com.brivezo.core;

import com.brivezo.util.DES;

public final class DESWrapper {

	private final static String KEY = "DES_KEY_PLACEHOLDER";

	public static String decrypt(String message) {
		return DES.decrypt(message, KEY);
	}
}
