/*
 * Shared status codes and user-facing messages: SUCCESS is 0 and every failure status is negative;
 * ResponseFactory picks a status and message for each kind of exception, and APIResponseHandler
 * passes them on to onFailure.
 */
package com.brivezo.net.response;

/**
 * 服务器返回的数据封装
 * 
 */
public interface IResponse {

	// Http请求返回失败情况处理
	public static final int SUCCESS = 0;
	/**
	 * Fallback status for any IOException that matches no more specific type.
	 */
	public static final int STATUS_NETWORK_FAILURE_DEFAULT = -200;
	public static final int STATUS_NETWORK_DISABLED = -201;
	public static final int STATUS_HTTP_CLIENT_INITIAL_FAILED = -202;
	public static final int STATUS_HTTP_METHOD_NOT_SUPPORT = -203;
	public static final int STATUS_RESPONSE_ILLEGAL = -203;
	public static final int STATUS_NETWORK_TIMEOUT = -204;

	public final static String MESSAGE_NETWORK_FAILURE_DEFAULT = "网络连接错误，请稍后重试";
	public final static String MESSAGE_NETWORK_DISABLED = "当前网络不可用，请检查网络连接";
	public final static String MESSAGE_NETWORK_RESPONSE_ILLEGAL = "请求结果返回异常";
	public final static String MESSAGE_NETWORK_TIMEOUT = "网络请求超时，请稍后重试";
}
