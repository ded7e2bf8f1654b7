/*
 * Runtime exception that keeps the HttpResponse in mResponse but always takes its message from the
 * network_unable_default string resource, never from the response.
 */
package com.brivezo.net.exception;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivezo.core.R;
import com.brivezo.net.response.HttpResponse;

public class ResponseException extends RuntimeException {
	
	public HttpResponse mResponse;
	
	public ResponseException(@NonNull Context context, @NonNull HttpResponse response) {
	    super(context.getString(R.string.network_unable_default));
		mResponse = response;
	}
}
