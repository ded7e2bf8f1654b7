package com.brivezo.net.response;

/**
 * HTTP请求、网络框架级别的错误提示
 *
 */
public interface IResult {
	/** 成功状态值 */
	int SUCCESS	= 0;
	
	/** HTTP请求请求默认失败状态值 */
	int STATUS_DEFAULT_EXCEPTION 			= SUCCESS - 200;
	/** HTTP请求响应为空状态值 */
	int STATUS_EMPTY_RESPONSE 				= SUCCESS - 201;
	/** HTTP请求网络不可用状态值 */
	int STATUS_NETWORK_DISABLED 			= SUCCESS - 202;
	/** 创建HTTP请求对象失败状态值 */
	int STATUS_CREATE_HTTP_CLIENT_FAILED 	= SUCCESS - 203;
	/** 响应结果非法状态值（如响应非JSON或者XML） */
	int STATUS_RESPONSE_ILLEGAL 			= SUCCESS - 204;
}
