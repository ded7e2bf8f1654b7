package com.brivezo.net.wrapper;

import android.content.Intent;

/**
 * No-op implementation; subclass and override only the callbacks needed.
 */
public class SimpleOnRespondListener<T> implements IOnRespondWrapperListener<T> {

	@Override
	public void onSuccess(T t) {

	}

	@Override
	public void onError(int errorCode, String message) {

	}

	@Override
	public void onLoginExpired(Intent intent) {

	}
}
