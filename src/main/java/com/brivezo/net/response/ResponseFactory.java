/*
 * Builds HttpResponse objects for the two outcomes of a request: a failure derived from an
 * IOException, or a reply body. The failure path maps the exception's runtime type to a status and
 * message pair.
 */
package com.brivezo.net.response;

import com.brivezo.net.exception.HttpClientInitialException;
import com.brivezo.net.exception.HttpMethodNotSupportException;
import com.brivezo.net.exception.HttpResponseIllegalException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Response封装工厂
 * 
 */
public class ResponseFactory {

	/**
	 * 封装通过连接不可用、网络超时等原因导致失败的request请求的response数据
	 */
	public static HttpResponse makeFailureHttpResponse(String request, IOException e) {
		int status;
		String errorMessage;

		// The instanceof checks run in order and the first match wins, so a subclass must appear
		// before its superclass to be recognised.
		if (e instanceof UnknownHostException) {
			status = IResponse.STATUS_NETWORK_DISABLED;
			errorMessage = IResponse.MESSAGE_NETWORK_DISABLED;
		} else if (e instanceof HttpClientInitialException) {
			status = IResponse.STATUS_HTTP_CLIENT_INITIAL_FAILED;
			errorMessage = IResponse.MESSAGE_NETWORK_FAILURE_DEFAULT;
		} else if (e instanceof HttpMethodNotSupportException) {
			status = IResponse.STATUS_HTTP_METHOD_NOT_SUPPORT;
			errorMessage = IResponse.MESSAGE_NETWORK_FAILURE_DEFAULT;
		} else if (e instanceof HttpResponseIllegalException) {
			status = IResponse.STATUS_RESPONSE_ILLEGAL;
			errorMessage = IResponse.MESSAGE_NETWORK_RESPONSE_ILLEGAL;
		} else if (e instanceof SocketTimeoutException) {
			status = IResponse.STATUS_NETWORK_TIMEOUT;
			errorMessage = IResponse.MESSAGE_NETWORK_TIMEOUT;
		} else {
			// Reached by a plain IOException and by any subtype not tested above.
			status = IResponse.STATUS_NETWORK_FAILURE_DEFAULT;
			errorMessage = IResponse.MESSAGE_NETWORK_FAILURE_DEFAULT;
		}
		HttpResponse response = new HttpResponse();
		response.request = request;
		response.status = status;
		response.message = errorMessage;
		return response;
	}

	/**
	 * 封装正常的数据请求返回的HttpResponse
	 */
	public static HttpResponse makeHttpResponse(String request, String data) {
		// Only request and data are set, so status keeps its initial Integer.MIN_VALUE; the caller
		// must set it to SUCCESS for sendFinishMessage to parse the data instead of reporting a
		// failure.
		HttpResponse response = new HttpResponse();
		response.request = request;
		response.data = data;
		return response;
	}
}
