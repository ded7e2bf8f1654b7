/*
 * Implements every download-progress callback as an empty method, so a listener overrides only the
 * events it needs.
 */
package com.brivezo.net;

public class SimpleStreamProgressListener implements IOnStreamProgressListener {

	@Override
	public void onStreamProgressStart(String url, String filePath) {}

	@Override
	public void onStreamProgress(long progress, long max) {}

	@Override
	public void onStreamSucceed(String url, String filePath, long fileSize) {}

	@Override
	public void onStreamFailed(String url, String filePath) {}

}
