/*
 * Turns an HTTP result into listener callbacks for start, cached data, success and failure, each
 * wrapped as a Message with a type code. If the constructing thread has a Looper, messages are
 * posted to an InternalHandler there so callbacks run on that thread; otherwise they are
 * dispatched at once on the sending thread. Success and failure first pass through added
 * interceptors in insertion order, and the first that returns true consumes the event so the
 * listener is not called. Subclasses supply performSuccessResult to convert a status-0 result into
 * T.
 */
package com.brivezo.net.response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivezo.core.R;
import com.brivezo.net.IRespondListener;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 响应处理.
 * 当前线程有Looper时由自定义Handler分发消息到Listener，否则直接分发
 * @param <T> 返回数据类型
 */
public abstract class HttpResponseHandler<T> {

	protected static final int MSG_START = 1;
	protected static final int MSG_CACHE_DATA = 2;
	protected static final int MSG_SUCCEED = 3;
	protected static final int MSG_FAILED = 4;
	
	/**
	 * Created by the add methods on first use; null and empty both mean every event goes straight
	 * to the listener.
	 */
	private List<IResponseInterceptor> interceptors; 
	protected Context mContext;
	protected IRespondListener<T> mResponseListener;
	private Handler handler;
	
	public HttpResponseHandler(Context context, IRespondListener<T> mResponseListener) {
		this.mContext = context;
		this.mResponseListener = mResponseListener;

		// Decided once here: a handler built on a thread without a Looper keeps handler null, and
		// later sends dispatch synchronously.
		if (Looper.myLooper() != null) {
			this.handler = new InternalHandler(this);
		}
	}

	/**
	 * 解析返回的结果
	 */
	private T parseResult(HttpResult result) {
		// Status 0 means success; any other status yields null data, which sendCacheMessage still
		// passes to onFetchCache.
		boolean isSuccess = (result.getStatus() == 0); 
		return isSuccess ? performSuccessResult(result, true) : null;
	}
	
    /**
	 * 分发失败消息
	 * @param status 失败状态码
	 * @param result 提供额外的信息用于显示给用户
	 */
	private void dispatchFailure(int status, HttpResult result) {
    	if (interceptors == null || interceptors.size()==0) {
    		notifyFailure(status, result);
    		return ;
    	}
    	
    	for (IResponseInterceptor interceptor : interceptors) {
			// Each interceptor receives this handler and the result; returning true stops the loop
			// and the listener gets no onFailure call.
			if (interceptor.onInterceptFailure(mContext, this, result)) {
				//interceptor消耗了Failure消息
				return ;
			}
		}
    	//未被消耗，通知UI
		notifyFailure(status, result);
	}
	
	private void dispatchMessage(Message msg) {
		// With a null listener every message is ignored; the send methods also check this before
		// building messages.
		if (mResponseListener != null) {
			if (msg.what == MSG_START) {
				mResponseListener.onStart();
			}
			else if (msg.what == MSG_CACHE_DATA) {
				@SuppressWarnings("unchecked")
				final ResponseData<T> data = (ResponseData<T>) msg.obj;
				// Cached data is never offered to interceptors; only success and failure are.
				mResponseListener.onFetchCache(data.data, data.result);
			}
			else if (msg.what == MSG_SUCCEED) {
				@SuppressWarnings("unchecked")
				final ResponseData<T> data = (ResponseData<T>) msg.obj;
				dispatchSuccess(data.data, data.result);
			}
			else if (msg.what == MSG_FAILED) {
				final HttpResult result = (HttpResult) msg.obj;
				dispatchFailure(result.getStatus(), result);
			}
		}
	}

	/**
	 * 分发正常返回的消息
	 * @param data 返回转换后的数据对象(Json-->Object)
	 * @param result HTTP请求的返回数据
	 */
	private void dispatchSuccess(T data, HttpResult result) {
    	if (interceptors == null || interceptors.size()==0) {
    		notifySuccess(data, result);
    		return ;
    	}
    	
    	for (IResponseInterceptor interceptor : interceptors) {
			if (interceptor.onInterceptSuccess(mContext, this, result)) {
				//interceptor消耗了Success消息
				return ;
			}
		}
    	//未被消耗，通知UI
		notifySuccess(data, result);
	}
	
	/**
	 * 通知Listener失败消息
	 */
	private void notifyFailure(int status, HttpResult result) {
		String message = result.getMessage();
		if (TextUtil.isEmpty(message)) {
			// Falls back to a localized default text so the listener never receives an empty
			// message.
			message = TextUtil.getString(mContext, R.string.network_unable_default);
		}
    	
		mResponseListener.onFailure(status, message, result);
	}
	
	/**
	 * 通知Listener成功消息
	 */
	private void notifySuccess(T data, HttpResult result) {
		mResponseListener.onSuccess(data, result);
	}
	
    /**
     * 添加一个应答拦截器
     * @param interceptor 应答拦截器
     */
	public HttpResponseHandler addInterceptor(IResponseInterceptor interceptor) {
		if(interceptors == null) {
			interceptors = new ArrayList<IResponseInterceptor>();
		}
		interceptors.add(interceptor);
		// Returns this for chaining; the raw return type drops T.
		return this;
	}
	
    /**
     * 添加多个应答拦截器
     * @param interceptors 多个应答拦截器
     */
	public HttpResponseHandler addInterceptors(IResponseInterceptor...interceptors) {
		if(this.interceptors == null) {
			this.interceptors = new ArrayList<IResponseInterceptor>();
		}
		this.interceptors.addAll(Arrays.asList(interceptors));
		return this;
	}

	/**
	 * 生成消息对象
	 * @param what 消息类型
	 * @param obj 消息数据对象
	 */
	protected Message obtainMessage(int what, Object obj){
		Message msg = null;
		if (handler != null) {
			// A handler-obtained message carries that handler as its target; the fallback message
			// has none, since it is only passed to dispatchMessage directly.
			msg = handler.obtainMessage(what, obj);
		} else {
			msg = Message.obtain();
			msg.what = what;
			msg.obj = obj;
		}

		return msg;
	}

	/**
	 * 将接口返回的HttpResult转化为泛型参数对应类型的对象
	 * 
	 * @param result 接口返回的数据
	 * @param isParseCacheData 是否是解析Cache中的数据
	 * @return 类型为泛型参数对应类型的对象
	 */
	protected abstract T performSuccessResult(HttpResult result, boolean isParseCacheData);

	/**
	 * 从本地缓存返回数据
	 */
	public void sendCacheMessage(HttpResult result) {
		if (mResponseListener != null) {
			//解析缓存数据
			T data = parseResult(result);
			Message msg = obtainMessage(MSG_CACHE_DATA, new ResponseData<T>(data, result));
			//发送消息
			sendMessage(msg);
		}
	}

	/**
	 * 请求接口返回的数据，
	 * 接收到数据后触发
	 */
	public void sendFinishMessage(HttpResult result) {
		if (mResponseListener != null) {
			Message msg = null;
			// A status-0 result whose conversion throws is reported as a failure carrying that
			// result, so status 0 with an unconvertible body ends in onFailure(0, ...).
			if (result.getStatus() == 0) {
				try {
					T data = performSuccessResult(result, false);
					msg = obtainMessage(MSG_SUCCEED, new ResponseData<T>(data, result));
				} catch (Exception e) {
					e.printStackTrace();
					msg = obtainMessage(MSG_FAILED, result);
				}
			} else {
				msg = obtainMessage(MSG_FAILED, result);
			}
			
			//发送消息
			sendMessage(msg);
		}
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			// Delivery is asynchronous here: the listener runs later on the Looper thread, not
			// before sendMessage returns.
			handler.sendMessage(msg);
		} else {
			dispatchMessage(msg);
		}
	}

	public void sendStartMessage() {
		if (mResponseListener != null) {
			//开始请求了, 应该提示用户
			Message msg = obtainMessage(MSG_START, null);
			//发送消息
			sendMessage(msg);
		}
	}

	class ResponseData<T1> {
		public T1 data;
		public HttpResult result;

		public ResponseData(T1 data, HttpResult result) {
			this.data = data;
			this.result = result;
		}
	}

	/**
	 * 自定义Handler，将接收到的消息分发到Listener中去
	 */
	static class InternalHandler extends Handler {
		private HttpResponseHandler owner;

		public InternalHandler(HttpResponseHandler owner) {
			super(Looper.myLooper());
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			if (owner != null) {
				owner.dispatchMessage(msg);
			}
		}
	}
}
