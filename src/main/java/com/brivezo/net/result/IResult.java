package com.brivezo.net.result;

/**
 * http请求结果的状态码<br/>
 * {@link #SUCCESS}<br/>
 * {@link #STATUS_DEFAULT_EXCEPTION}<br/>
 * {@link #STATUS_EMPTY_RESPONSE}<br/>
 * {@link #STATUS_NETWORK_DISABLED}<br/>
 * {@link #STATUS_RESPONSE_ILLEGAL} <br/>
 * {@link #STATUS_CREATE_HTTP_CLIENT_FAILED} <br/>
 * 
 */
public interface IResult {

	/** 执行成功 */
	int SUCCESS = 0;
	/** 出现异常及其他未处理情况 */
	int STATUS_DEFAULT_EXCEPTION = -200;
	/** 返回空的结果 */
	int STATUS_EMPTY_RESPONSE = -201;
	/** 网络未开启 */
	int STATUS_NETWORK_DISABLED = -202;
	/** 创建httpclient的时候出现异常 */
	int STATUS_CREATE_HTTP_CLIENT_FAILED = -203;
	/** 返回非法的结果 */
	int STATUS_RESPONSE_ILLEGAL = -204;
}
