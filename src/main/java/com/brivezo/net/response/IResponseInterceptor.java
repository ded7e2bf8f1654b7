package com.brivezo.net.response;

/**
 * 接口响应拦截器
 */
public interface IResponseInterceptor {

	/**
	 * 响应请求成功后的拦截器
	 * @param response     调用接口返回的内容
	 * @return true-中断后续的成功处理，也就是不通知成功回调
	 */
	boolean onInterceptSucceedResponse(HttpResponse response);

	/**
	 * 响应请求失败后的拦截器
	 * @param response     调用接口返回的内容
	 * @return true-中断后续的失败处理，也就是不通知失败回调
	 */
	boolean onInterceptFailedResponse(HttpResponse response);
}
