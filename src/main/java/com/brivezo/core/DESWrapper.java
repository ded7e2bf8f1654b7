/*
 * Decrypts a DES message with a fixed key by delegating to EncryptUtil.decryptDES.
 */
package com.brivezo.core;

import com.brivezo.util.EncryptUtil;

public final class DESWrapper {

	private final static String KEY = "DES_KEY_PLACEHOLDER";

	public static String decrypt(String message) {
		return EncryptUtil.decryptDES(message, KEY);
	}
}
