/*
 * Callback contract reporting a finished third-party authorization, either success or error.
 */
package com.brivezo.lib.oauth;

@Deprecated
public interface IOAuthListener {
	public void onOAuthSuccess(String accessToken, String accountId,
			int accountType);

	public void onOAuthError(int accountType, String message);
}
