/*
 * Builds HttpResult values for the network layer. Each failure factory pairs a status code from
 * IResult with a localized message read from the given Context's string resources. The makeResult
 * overloads wrap data, and optionally a code and message, supplied by the caller.
 */
package com.brivezo.net.result;

import android.content.Context;

import com.brivezo.core.R;

/**
 * httpresult 工厂
 *
 */
public class HttpResultFactory {

	/**
	 * Creation failure and the generic error share the network_unable_default text, so callers can
	 * tell them apart only by status.
	 */
	public static HttpResult makeCreateHttpClientFailedResult(Context context) {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_CREATE_HTTP_CLIENT_FAILED);
		result.setMessage(context.getString(R.string.network_unable_default));
		return result;
	}
	
	public static HttpResult makeDefaultErrorResult(Context context) {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_DEFAULT_EXCEPTION);
		result.setMessage(context.getString(R.string.network_unable_default));
		return result;
	}
	
	/**
	 * Needs no Context because no message is set; the data is the empty string rather than null.
	 */
	public static HttpResult makeEmptyResult() {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_EMPTY_RESPONSE);
		result.setData("");
		return result;
	}
	
	public static HttpResult makeNetworkDisabledResult(Context context) {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_NETWORK_DISABLED);
		result.setMessage(context.getString(R.string.network_disabled));
		return result;
	}
	
	public static HttpResult makeResponseIllegalResult(Context context) {
		HttpResult result = new HttpResult();
		result.setStatus(IResult.STATUS_RESPONSE_ILLEGAL);
		result.setMessage(context.getString(R.string.network_response_illegal));
		return result;
	}
	
	public static HttpResult makeResult(int resultCode, String resultMessage, String resultData) {
		HttpResult result = new HttpResult();
		result.setStatus(resultCode);
		result.setMessage(resultMessage);
		result.setData(resultData);
		return result;
	}
	
	/**
	 * Sets only the data; status and message keep whatever defaults a new HttpResult has.
	 */
	public static HttpResult makeResult(String resultData) {
		HttpResult result = new HttpResult();
		result.setData(resultData);
		return result;
	}
}
