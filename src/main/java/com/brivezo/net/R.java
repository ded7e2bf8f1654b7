package com.brivezo.net;

/**
 * AUTO GENERATE CLAZZ DO NOT EDIT
 *
 */
public final class R {

	public static final class string {
		public static final int network_disabled = 0x7f0900e5;
		public static final int network_response_illegal = 0x7f0900e7;
		public static final int network_unable_default = 0x7f0900e8;
	}
}
