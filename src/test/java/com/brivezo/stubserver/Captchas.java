/*
 * Reads the code behind a captcha key from the running ApiServer's ticket service, or null when no
 * service is running.
 */
package com.brivezo.stubserver;

/** What a captcha picture of the stand-in server shows, read as a person reads the picture. */
public final class Captchas {
	private Captchas() {
	}

	public static String code(String codeKey) {
		TicketService s = ApiServer.service();
		return s == null ? null : s.captchaCode(codeKey);
	}
}
