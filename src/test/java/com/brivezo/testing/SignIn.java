/*
 * Signs a test user in through UserManager with the SMS code that ApiServer recorded, and fails
 * the test when no logged-in user results.
 */
package com.brivezo.testing;

import static com.brivezo.testing.AppDriver.settle;

import android.content.Context;

import com.brivezo.core.UserManager;
import com.brivezo.stubserver.ApiServer;

/**
 * Signs a user in the way ActivityLogin does: asks for an SMS code for the mobile number, reads the
 * code the stand-in server "sent", and logs in with it (site 26), waiting for the user detail.
 */
public final class SignIn {
	private SignIn() {
	}

	public static void withSmsCode(Context context, final String mobile) {
		// done[0] marks the reply to the code request and done[1] the reply to the login; arrays
		// let the callbacks set them from lambdas.
		final boolean[] done = new boolean[2];
		UserManager.vertifyCode(context, mobile, 0, (success, type, response) -> done[0] = true);
		settle(() -> done[0]);
		// Read only after the code request's callback ran, because the server records the code
		// while answering that request.
		String code = ApiServer.lastSmsCode(mobile);
		final String[] message = new String[1];
		UserManager.login(context, mobile, code, UserManager.Site.VERTIFYCODE, (success, msg) -> {
			done[1] = true;
			message[0] = msg;
		});
		// Fails when the login callback does not come within twenty seconds, or comes without a
		// logged-in user; the callback's message is put into the error.
		if (!settle(() -> done[1]) || !UserManager.isLogin()) {
			throw new AssertionError("not logged in as " + mobile + " with code " + code + ": " + message[0]);
		}
	}
}
