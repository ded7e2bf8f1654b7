/*
 * Records microphone audio to an MP3 file through MP3Recorder, capped at about 30 seconds.
 * MP3Recorder and this class both post to recordHandler. The negative codes are errors, 5 marks
 * completion, and MSG_RECORD_UPDATING carries the per-second counts from a Timer. stopRecord
 * stores isCancel and mExtra before stopping, and the completion message turns them into
 * onRecordSuccess or onRecordCancel.
 */
package com.brivezo.media;

import com.brivezo.log.Log;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brivezo.library.media.R;
import com.kubility.demo.MP3Recorder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public final class MP3Record {
	
	private static final String DEFAULT_FILE_NAME = "upload_recorder.mp3";	// 上传时的文件名称
	
	private static final int MSG_RECORD_UPDATING = 100;
	private static final int MSG_RECORDING = 1000;
	private static final int MAX_RECORD_SECONDS = 30;

	private static long lastToastTime = -1;
	
	private boolean isEnable;		// 录音功能是否可用，主要是 SD 卡状态
	private MP3Recorder mRecorder;
	private Timer recordSecondTimer;	// 录音秒数计时
	private boolean isRecording;		// 录音是否进行
	private int mRecordSeconds;			// 录音秒数
	private String mFilePath;			// 录音本地文件
	
	private Bundle mExtra;				// 额外的参数，库外传入，用于设定状态，原样传出
	private boolean isCancel;			// 操作是取消
	
	private Context mContext;
	private IOnRecordListener mOnRecordListener;
	
	private Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {
			int seconds = 0;
			
			switch(msg.what) {
			// MP3Recorder 的错误消息
			case -7:
			case -6:
			case -5:
			case -4:
			case -3:
			case -2:
			case -1:
				// Only the flag and the timer are reset here, and the recorder is left as it is.
				isRecording = false;
				if (recordSecondTimer != null) {
					recordSecondTimer.cancel();
				}
				if (mOnRecordListener != null)
					mOnRecordListener.onRecordError("");
				break;
			case MSG_RECORD_UPDATING:
				if (isRecording) {
					if (mOnRecordListener != null) {
						// msg.obj is the count taken before the timer thread advanced it, so it
						// can trail mRecordSeconds by one.
						seconds = (Integer) msg.obj;
						Log.v("record seconds: " + seconds);
						mOnRecordListener.onRecordProgressUpdate(seconds);
					}
				}
				// mRecordSeconds is advanced on the timer thread. At 30 the recorder is paused
				// and the timer is cancelled.
				if (mRecordSeconds >= MAX_RECORD_SECONDS) {		// 最多录音30s
					// Example: the tick at 29 s sends 29 and leaves the count at 30, so the check
					// fires while that message is handled. The recorder is only paused, so a
					// stopRecord call is still needed to get a success or cancel callback.
					cancelRecordForTimeout();
				}
				break;
			// 录音完成
			case 5:
				if (mOnRecordListener != null) {
					if (!isCancel) {
						mOnRecordListener.onRecordSuccess(mRecordSeconds, mFilePath, mExtra);
					} else {
						mOnRecordListener.onRecordCancel();
					}
					isRecording = false;
				}
				break;
			}
		}
	};
	
	public MP3Record(Context context) {
		this.mContext = context;
		init();
	}
	
	private void init() {
		isEnable = checkSDCardState();
		if (isEnable) {
			this.mFilePath = getRecordUploadPath();
			// The recorder exists only if storage was mounted at construction. It reports its
			// status messages to recordHandler.
			mRecorder = new MP3Recorder(this.mFilePath, 16000);
			mRecorder.setHandle(recordHandler);
		}
	}
	
	/**
	 * 超时取消录音
	 */
	private void cancelRecordForTimeout() {
		if (recordSecondTimer != null) {
			recordSecondTimer.cancel();
		}
		if (mRecorder != null) {
			mRecorder.pause();
		}
	}
	
	/**
	 * 检查SD卡是否可用
	 */
	private boolean checkSDCardState() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	/**
	 * 获取录音文件的路径
	 */
	private String getRecordUploadPath() {
		return Util.getRecordUploadPath(DEFAULT_FILE_NAME);
	}
	
	/**
	 * 获取录音文件
	 */
	public String getFilePath() {
		return this.mFilePath;
	}
	
	public void startRecord() {
		isEnable = checkSDCardState();
		if (!isEnable) {		// SD卡不可用
			long curTime = new Date().getTime();
			// lastToastTime is static, so one throttle covers all instances.
			if (lastToastTime == -1 || (curTime-lastToastTime)>8000) {		// 8s显示一次
				lastToastTime = curTime;
				Toast.makeText(mContext, R.string.msg_need_mount_sd_card, Toast.LENGTH_SHORT).show();
			}
			// Posting -6 goes through the error case, so the listener hears onRecordError
			// asynchronously.
			recordHandler.sendEmptyMessage(-6);
		} else {
			// Two checks guard against a double start: the recorder's own state and this class's
			// flag.
			if (mRecorder != null && mRecorder.isRecording()) {
				recordHandler.sendEmptyMessage(MSG_RECORDING);
			} else if(this.isRecording) {
				recordHandler.sendEmptyMessage(MSG_RECORDING);
			} else {
				try {
					mRecorder.start();
					mRecordSeconds = 0;
					isRecording = true;
					recordSecondTimer = new Timer();
					recordSecondTimer.schedule(new TimerTask(){
						
						@Override
						public void run() {
							// Runs on the Timer thread. Once isRecording is false the timer
							// cancels itself, but this last tick is still posted.
							if (!isRecording) {
								recordSecondTimer.cancel();
							}
							Log.v("----- record seconds: " + mRecordSeconds + ", " + recordSecondTimer);
							// The post-increment sends the count before advancing it, so the first
							// tick reports 0.
							recordHandler.sendMessage(
									recordHandler.obtainMessage(MSG_RECORD_UPDATING, mRecordSeconds++));
						}
						
					}, 0, 1000);
				} catch (Throwable t) {
					Log.e("Recording Failed");
					if (mOnRecordListener != null)
						mOnRecordListener.onRecordError("");
				}
			}
		}
	}
	
	public void stopRecord(boolean isCancel, Bundle extra) {
		if (recordSecondTimer != null) {
			recordSecondTimer.cancel();
		}
		// With no recorder nothing is posted, so neither success nor cancel is reported.
		if (mRecorder != null) {
			try {
				// These are stored before message 5 is posted, so the handler reads this call's
				// values.
				mExtra = extra;
				this.isCancel = isCancel;
				mRecorder.stop();			// 停止录音
				recordHandler.sendEmptyMessage(5);
				// Blocks the calling thread for 200 ms. If that is the handler's thread, message 5
				// is handled only after this method returns.
				Thread.sleep(200);
			} catch (Exception e) {
				Log.e("stopRecord catch exception: "+e.getMessage());
			}
		}
	}
	
	public boolean isEnable() {
		return this.isEnable;
	}
	
	public void setIOnRecordListener(IOnRecordListener listener) {
		this.mOnRecordListener = listener;
	}
	
}
