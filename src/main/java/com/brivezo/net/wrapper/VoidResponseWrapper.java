/*
 * For requests whose payload is ignored: success only signals status 0, and the listener receives
 * null as the result.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.net.result.HttpResult;

/**
 * 不含具体结果的请求结果处理.
 */
public class VoidResponseWrapper extends HttpResponseWrapper<Void> {

	public VoidResponseWrapper(Context context, IRespondListener<Void> listener) {
		super(context, listener);
	}

	@Override
	protected Void performSuccessResult(HttpResult result) {
		return null;
	}

}
