/*
 * Implements each IRespondListener callback with an empty body, so a caller can override only the
 * ones it needs, such as onSuccess(T).
 */
package com.brivezo.net.wrapper;

import com.brivezo.net.result.HttpResult;

/**
 * 简单的请求结果处理实现类, 为方便使用而简化不必要的处理入口.
 */
public class SimpleRespondListener<T> implements IRespondListener<T> {

	public void onCancel(int status){}

	public void onFailure(int status, String error, HttpResult result){};

	public void onFetchCache(T cache){}

	public void onStart(){}

	public void onSuccess(T t){};
	
	public void onSuccess(T t, HttpResult result){};

}
