package com.brivezo.media;

import android.os.Bundle;

/**
 * The recorders deliver these callbacks from their Handlers, on the thread that created the
 * recorder.
 */
public interface IOnRecordListener {

	/**
	 * 录音进度变化
	 * @param recordSeconds, 录音时间， s
	 */
	public void onRecordProgressUpdate(int recordSeconds);
	
	/**
	 * 录音取消
	 */
	public void onRecordCancel();
	
	/**
	 * 录音完成
	 */
	public void onRecordSuccess(int second, String filePath, Bundle extra);
	
	/**
	 * 录音失败
	 */
	public void onRecordError(String errMsg);
}
