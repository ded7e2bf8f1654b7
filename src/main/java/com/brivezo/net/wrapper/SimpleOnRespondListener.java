/*
 * Gives empty implementations of both listener interfaces so subclasses override only the
 * callbacks they need. Only onFailure does anything, forwarding its status and error to onError.
 */
package com.brivezo.net.wrapper;

import android.content.Intent;

import com.brivezo.net.result.HttpResult;

public class SimpleOnRespondListener<T> implements IOnRespondWrapperListener<T>, IRespondListener<T> {

	@Override
	public void onSuccess(T t) {

	}

	@Override
	public void onError(int errorCode, String message) {

	}

	@Override
	public void onLoginExpired(Intent intent) {

	}

	/** The facade's failure callback comes here as onError. */
	@Override
	public void onFailure(int status, String error, HttpResult result) {
		onError(status, error);
	}

	/**
	 * Does not forward to onSuccess(T).
	 */
	@Override
	public void onSuccess(T t, HttpResult result) {
	}

	@Override
	public void onCancel(int status) {
	}

	@Override
	public void onFetchCache(T cache) {
	}

	@Override
	public void onStart() {
	}
}
