/*
 * Implements each IRespondListener callback as an empty method, so a subclass can override only
 * the callbacks it needs, such as onSuccess, and ignore the rest.
 */
package com.brivezo.net;

import com.brivezo.net.result.HttpResult;

public class SimpleRespondListener<T> implements IRespondListener<T> {

	@Override
	public void onFailure(int statusCode, String content, HttpResult httpResult) {
        // nothing
	}

	@Override
	public void onFetchCache(T data, HttpResult httpResult) {
        // nothing
	}

	@Override
	public void onStart() {
        // nothing
	}

	@Override
	public void onSuccess(T data, HttpResult httpResult) {
        // nothing
	}

}
