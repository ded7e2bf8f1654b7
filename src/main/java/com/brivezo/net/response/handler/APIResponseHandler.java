/*
 * Turns a finished HttpResponse into a callback call. sendFinishMessage parses a successful reply
 * with the subclass's performSuccessResult, wraps the outcome in a Message, and either posts it to
 * a Handler bound to the constructing thread's Looper or handles it at once when that thread had
 * none. handleResponseMessage then runs the registered interceptors in insertion order; the first
 * that returns true stops the chain and the callback is skipped, otherwise onSuccess or onFailure
 * is called. Interceptors added after a message is dispatched do not see it.
 */
package com.brivezo.net.response.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.net.Callback;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.IResponse;
import com.brivezo.net.response.IResponseInterceptor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 服务器请求响应内容抽象转换器
 * 
 */
public abstract class APIResponseHandler<T> {

	private static final int MESSAGE_SUCCESS = 1;
	private static final int MESSAGE_FAILURE = 2;
	
	/**
	 * Stays null when the constructor ran on a thread with no Looper; results are then delivered
	 * synchronously on whichever thread calls sendFinishMessage.
	 */
	private Handler handler;
	private List<IResponseInterceptor> interceptors;
	private Callback<T> callback;
	
	APIResponseHandler(Callback<T> c) {
		this.callback = c;
		// Binds delivery to the constructing thread: built on the main thread, the callbacks run
		// there even if sendFinishMessage is called from a worker thread.
		if (Looper.myLooper() != null) {
			this.handler = new InternalHandler(this);
		}
	}

	/**
	 * 请求最终的结束回调函数
	 * 
	 * @param finishResponse
	 *          响应结果Response
	 */
	public void sendFinishMessage(HttpResponse finishResponse) {
		// A null callback drops the result. Parsing runs on the calling thread. An exception from
		// performSuccessResult turns the response into an illegal-response failure.
		if (callback != null) {
			if (finishResponse.status == IResponse.SUCCESS) {
				try {
					T parse = performSuccessResult(finishResponse);
					ResponseData responseData = new ResponseData(parse, finishResponse);
					dispatchMessage(obtainMessage(MESSAGE_SUCCESS, responseData));
				} catch (Exception e) {
					finishResponse.status = IResponse.STATUS_RESPONSE_ILLEGAL;
					finishResponse.message = IResponse.MESSAGE_NETWORK_RESPONSE_ILLEGAL;
					dispatchMessage(obtainMessage(MESSAGE_FAILURE, finishResponse));
				}
			} else {
				dispatchMessage(obtainMessage(MESSAGE_FAILURE, finishResponse));
			}
		}
	}

	private void dispatchMessage(Message msg) {
		if(handler != null) {
			handler.sendMessage(msg);
		} else {
			handleResponseMessage(msg);
		}
	}

	/**
	 * With a handler, obtainMessage sets it as the target that sendMessage needs; without one, a
	 * pooled Message is filled by hand and handled directly.
	 */
	private Message obtainMessage(int responseMessage, Object response) {
		Message msg;
		if(handler != null){
			msg = handler.obtainMessage(responseMessage, response);
		} else {
			msg = Message.obtain();
			msg.what = responseMessage;
			msg.obj = response;
		}
		return msg;
	}

	/**
	 * The list is created on first use; the raw return type drops T for chained calls.
	 */
	public APIResponseHandler addInterceptor(IResponseInterceptor interceptor) {
		if (this.interceptors == null) {
			this.interceptors = new ArrayList<>();
		}
		this.interceptors.add(interceptor);
		return this;
	}

	public APIResponseHandler addInterceptors(IResponseInterceptor... interceptors) {
		if (this.interceptors == null) {
			this.interceptors = new ArrayList<>();
		}
		this.interceptors.addAll(Arrays.asList(interceptors));
		return this;
	}

	/**
	 * Interceptors get only the full HttpResponse, not the parsed value.
	 */
	private void notifySuccess(@NonNull T response, HttpResponse fullResponse) {
		if (interceptors == null || interceptors.size() == 0) {
			callOnSuccess(response, fullResponse);
		} else {
			for(IResponseInterceptor interceptor : interceptors) {
				if(interceptor.onInterceptSucceedResponse(fullResponse)) {
					return;
				}
			}
			callOnSuccess(response, fullResponse);
		}
	}
	
	private void notifyFailure(int code, HttpResponse fullResponse) {
		if (interceptors == null || interceptors.size() == 0) {
			callOnFailure(code, fullResponse);
		} else {
			for(IResponseInterceptor interceptor : interceptors) {
				if(interceptor.onInterceptFailedResponse(fullResponse)) {
					return;
				}
			}
			callOnFailure(code, fullResponse);
		}
	}
	
	private void callOnSuccess(@NonNull T response, HttpResponse fullResponse) {
		callback.onSuccess(response, fullResponse);
	}

	/**
	 * A null or empty message is replaced by the network-disabled text, so onFailure always gets
	 * non-empty text.
	 */
	private void callOnFailure(int code, HttpResponse response) {
		String msg = response.message;
		if (TextUtils.isEmpty(msg)) {
			msg = IResponse.MESSAGE_NETWORK_DISABLED;
		}
		callback.onFailure(code, msg, response);
	}
	
	/**
	 * 通过具体的业务处理Http返回的String，最后返回我们需要的泛型类型
	 *
	 * @param finishResponse
	 *          request返回的Response信息
	 * @return 泛型
	 */
	protected abstract T performSuccessResult(HttpResponse finishResponse);

	/**
	 * obj is a ResponseData for success and an HttpResponse for failure, matching what
	 * sendFinishMessage packed; any other what value is ignored.
	 */
	private void handleResponseMessage(Message message) {
		if(callback != null) {
			if (message.what == MESSAGE_SUCCESS) {
				@SuppressWarnings("unchecked")
				ResponseData responseData = (ResponseData)message.obj;
				notifySuccess(responseData.data, responseData.response);
			} else if (message.what == MESSAGE_FAILURE) {
				HttpResponse errorResponse = (HttpResponse)message.obj;
				notifyFailure(errorResponse.status, errorResponse);
			}
		}
	}

	/**
	 * Works only when the direct superclass of the callback's class is a parameterized type;
	 * otherwise the cast throws ClassCastException, which the throws clause passes on to the
	 * caller.
	 */
	Type getResponseType() throws Exception {
	  ParameterizedType parameterizedType = (ParameterizedType) callback.getClass().getGenericSuperclass();
	  return parameterizedType.getActualTypeArguments()[0];
  }

	class ResponseData {
		T data;
		HttpResponse response;
		
		ResponseData(T data, HttpResponse response) {
			this.data = data;
			this.response = response;
		}
	}
	
	/**
	 * Static nested class that holds the response handler by a strong reference, keeping it
	 * reachable while its messages wait in the queue.
	 */
	static class InternalHandler<T> extends Handler{
		private APIResponseHandler<T> responseHandler;
		
		InternalHandler(APIResponseHandler<T> handler) {
			super(Looper.myLooper());
			this.responseHandler = handler;
		}
		
		@Override public void handleMessage(Message msg) {
			if (responseHandler != null) {
				responseHandler.handleResponseMessage(msg);
			}
		}
	}
}
