package com.brivezo.net;

/**
 * 文件下载监听器
 */
public interface IOnStreamProgressListener {

	/**
	 * 开始下载前触发
	 * @param url
	 * @param filePath
	 */
	void onStreamProgressStart(String url, String filePath);
	
	/**
	 * 下载过程中的进度更新
	 * @param progress
	 * @param max
	 */
	void onStreamProgress(long progress, long max);
	
	/**
	 * 下载成功
	 * @param url
	 * @param filePath
	 * @param fileSize
	 */
	void onStreamSucceed(String url, String filePath, long fileSize);
	
	/**
	 * 下载失败
	 * @param url
	 * @param filePath
	 */
	void onStreamFailed(String url, String filePath);
}
