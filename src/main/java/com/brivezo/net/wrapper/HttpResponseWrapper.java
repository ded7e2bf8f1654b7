/*
 * Adapts the async HTTP handler callbacks to an IRespondListener of a typed result. Start and
 * cancel are forwarded unchanged. onFinish and onFetchCache turn a status-0 HttpResult into T
 * through the subclass's performSuccessResult. Any other status, or an exception while converting
 * or delivering, goes to notifyFailure. There an optional interceptor may consume the failure
 * before the listener sees it. The listener and the interceptor may both be null.
 */
package com.brivezo.net.wrapper;

import android.content.Context;

import com.brivezo.framework.R;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.IResult;
import com.brivezo.util.TextUtil;

/**
 * 包装{@link AsyncHttpResponseHandler}, 统一进行http请求返回结果的解析和处理.
 */
public abstract class HttpResponseWrapper<T> extends AsyncHttpResponseHandler {
	
	/**
	 * 网络请求拦截器接口
	 */
	public interface IPerformResponseInterceptor{
		
		/**
		 * 当需要处理失败结果时调用该方法进行全局的失败结果处理.<br>
		 * 如果该方法返回true, 则不继续进行后续的失败结果处理.<br>
		 * 如果返回false, 则将继续处理.
		 * 
		 * @param context
		 * @param result 处理失败的结果
		 * @param responseHandler {@link AsyncHttpResponseHandler}
		 * @return
		 */
		public boolean performFailsure(Context context, HttpResult result, AsyncHttpResponseHandler responseHandler);
		
	}

	protected Context mContext;
	protected IRespondListener<T> mWrapListener;
	/**
	 * Set after construction; while null, every failure goes straight to the listener.
	 */
	private IPerformResponseInterceptor mInterceptor;

	public HttpResponseWrapper(Context context, IRespondListener<T> listener) {
		mContext = context;
		mWrapListener = listener;
	}

	/**
	 * An empty message is replaced by a default string resource, so the listener gets text even
	 * when the server sent none.
	 */
	private void notifyFailure(int status, HttpResult result){
		// 首先判断是否需要拦截
		if(mInterceptor != null){
			// 结果被拦截, 则不再继续调用
			if(mInterceptor.performFailsure(mContext, result, this)){
				return;
			}
		}

		String error = result.getMessage();
		if (TextUtil.isEmpty(error)) {
			error = TextUtil.getString(mContext, R.string.network_unable_default);
		}

		if(mWrapListener != null){
			mWrapListener.onFailure(status, error, result);
		}
	}

	@Override
	public void onCancel(int status) {
		if(mWrapListener != null){
			mWrapListener.onCancel(status);
		}
	}

	@Override
	public void onFetchCache(HttpResult result) {
		// 缓存数据, 不管是否成功都不再抛出失败事件
		if(result.getStatus() == 0){
			T t = performSuccessResult(result);
			
			if(mWrapListener != null){
				mWrapListener.onFetchCache(t);
			}
		}else{
			if(mWrapListener != null){
				mWrapListener.onFetchCache(null);
			}
		}
	}

	@Override
	public void onFinish(HttpResult result) {
		if (result.getStatus() == 0) {
			// Conversion and delivery share this try, so an exception thrown inside the listener's
			// onSuccess is also reported as STATUS_RESPONSE_ILLEGAL.
			try{
				T t = performSuccessResult(result);
				
				performSuccess(t, result);
			}catch(Exception e){
				e.printStackTrace();
				
				notifyFailure(IResult.STATUS_RESPONSE_ILLEGAL, result);
			}
		} else {
			notifyFailure(result.getStatus(), result);
		}
	}

	@Override
	public void onStart() {
		if(mWrapListener != null){
			mWrapListener.onStart();
		}
	}

	protected void performSuccess(T t, HttpResult result){
		if(mWrapListener != null){
			mWrapListener.onSuccess(t);
			mWrapListener.onSuccess(t, result);
		}
	};
	
	/**
	 * 将HttpResult转换为默认的返回值.
	 * 
	 * @param result
	 * @return 转换后的默认值
	 */
	protected abstract T performSuccessResult(HttpResult result);
	
	public void setIPerformResponseInterceptor(IPerformResponseInterceptor interceptor){
		mInterceptor = interceptor;
	}
	
}
