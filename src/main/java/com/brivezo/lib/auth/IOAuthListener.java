/*
 * Receives the outcome of a third-party sign-in, tagged with its site key.
 */
package com.brivezo.lib.auth;

public interface IOAuthListener {
    public void onOAuthSuccess(String site, String userId, String auth);
    public void onOAuthFailure(String site, String err);
}
