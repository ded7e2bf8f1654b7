/*
 * Callbacks that a HttpResponseWrapper drives for one request; on success both onSuccess overloads
 * are called in turn, the one without the result first.
 */
package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/**
 * 网络请求结果监听接口
 */
public interface IRespondListener<T> {

	public void onCancel(int status);
	
	public void onFailure(int status, String error, HttpResult result);

	public void onFetchCache(T cache);

	public void onStart();

	public void onSuccess(T t);
	
	public void onSuccess(T t, HttpResult result);
	
}
