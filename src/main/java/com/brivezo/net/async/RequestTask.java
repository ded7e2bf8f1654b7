/*
 * Holds only a cancelled flag. The flag is volatile, so a cancel made on one thread is seen by
 * isCancelled on another.
 */
package com.brivezo.net.async;

/**
 * 一次已发出的请求(旧版本接口Request的返回值).<br>
 * cancel之后, 请求的回复不再交给监听者, 监听者改为收到onCancel.
 */
public class RequestTask<Params, Result> {

	private volatile boolean mCancelled;

	/**
	 * 取消请求
	 *
	 * @param mayInterruptIfRunning 保留旧接口的参数, 回复总是不再交付
	 * @return 本次调用之前是否尚未取消
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Returns true only on the first call. Later calls return false and leave the flag set.
		boolean wasRunning = !mCancelled;
		mCancelled = true;
		return wasRunning;
	}

	public final boolean isCancelled() {
		return mCancelled;
	}
}
