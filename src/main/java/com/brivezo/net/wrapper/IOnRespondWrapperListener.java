/*
 * Receives a wrapped request's outcome: a typed result, a coded error, or an expired-login Intent.
 */
package com.brivezo.net.wrapper;

import android.content.Intent;

public interface IOnRespondWrapperListener<T> {

	public void onSuccess(T result);
	
	public void onError(int errorCode, String message);

	public void onLoginExpired(Intent intent);

}
