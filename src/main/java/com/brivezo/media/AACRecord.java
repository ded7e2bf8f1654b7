/*
 * Records microphone audio to an AAC-encoded MPEG-4 file on external storage, capped at about 30
 * seconds per take. startRecord builds a fresh MediaRecorder and a one-second Timer whose ticks
 * are posted to recordHandler, so counting, the timeout and listener callbacks run on the
 * handler's thread. Stopping, the timeout and errors all end in releaseRecord, which discards the
 * recorder so the next start builds a new one. Storage state is rechecked on every start.
 */
package com.brivezo.media;

import com.brivezo.log.Log;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brivezo.library.media.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public final class AACRecord {
	
	private static final String DEFAULT_FILE_NAME = "upload_record.aac";
	private static final int MSG_RECORD_ERROR = -1;
	private static final int MSG_RECORD_UPDATING = 1;
	private static final int MSG_RECORD_COMPLETE = 2;
	private static final int MAX_RECORD_SECONDS = 30;
	
	private static long lastToastTime = -1;
	
	private boolean isEnable;
	private MediaRecorder mRecorder;
	private Timer recordSecondTimer;
	private boolean isRecording;
	private int mRecordSeconds;
	private String mFilePath;
	
	private Context mContext;
	private IOnRecordListener mOnRecordListener;
	
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that constructs
	 * AACRecord.
	 */
	private Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {
			int seconds = 0;
			
			switch(msg.what) {
				case MSG_RECORD_ERROR:
					releaseRecord();
					if (mOnRecordListener != null) {
						mOnRecordListener.onRecordError("");
					}
					break;
				case MSG_RECORD_UPDATING:
					if (isRecording) {
						// The count is reported before incrementing, so the first tick reports
						// 0. The counter advances while isRecording is true, with or without a
						// listener.
						seconds = mRecordSeconds++;
						if (mOnRecordListener != null) {
							mOnRecordListener.onRecordProgressUpdate(seconds);
						}
					}
					// Example: ticks at 0 s to 29 s report 0 to 29, and the tick at 29 s leaves
					// the count at 30 and triggers the timeout. Later ticks skip the increment and
					// repeat a release that does nothing once mRecorder is null.
					if (mRecordSeconds >= MAX_RECORD_SECONDS) {		// 最多录音 30 秒
						cancelRecordForTimeout();
					}
					break;
				case MSG_RECORD_COMPLETE:
					if (mOnRecordListener != null) {
						// arg1 holds the count captured by stopRecord, so its later reset of
						// mRecordSeconds to 0 does not change the reported seconds.
						mOnRecordListener.onRecordSuccess(msg.arg1, mFilePath, null);
					}
					break;
			}
		}
	};
	
	public AACRecord(Context context) {
		this.mContext = context;
		init();
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private void init() {
		// Below API level 10 recording is disabled, and neither a recorder nor a timer is created.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			Toast.makeText(mContext, "该版本暂时不支持录音", Toast.LENGTH_LONG).show();
			isEnable = false;
		} else {
			this.isEnable = checkSDCardState();
			if (isEnable) {
				// If storage is not mounted yet, startRecord resolves the path later.
				this.mFilePath = this.getRecordUploadPath();
			}
			initialize();
			recordSecondTimer = new Timer();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private void initialize() {
		try {
			mRecorder = new MediaRecorder();
		} catch (Exception e) {
			mRecorder = null;
			Log.e("initialize MediaRecorder catch exception.");
		}
	}
	
	private boolean checkSDCardState() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	private String getRecordUploadPath() {
		return Util.getRecordUploadPath(DEFAULT_FILE_NAME);
	}
	
	public String getFilePath() {
		return this.mFilePath;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public boolean startRecord() {
		isEnable = checkSDCardState();
		if (!isEnable) {		// SD卡不可用
			long curTime = new Date().getTime();
			// lastToastTime is static, so the throttle spans every instance. Example: a toast at 0
			// s, none at 5 s, another at 9 s.
			if (lastToastTime == -1 || (curTime-lastToastTime)>8000) {		// 8s显示一次
				lastToastTime = curTime;
				Toast.makeText(mContext, R.string.msg_need_mount_sd_card, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		if (isRecording) {
			return false;
		}
		if (mFilePath == null) {
			mFilePath = getRecordUploadPath();
		}
		// Releasing first sets mRecorder to null, so the block below either configures a newly
		// created recorder or returns false.
		releaseRecord();
		
		try {
			mRecordSeconds = 0;
			if (mRecorder == null) {
				initialize();
			}
			if (mRecorder == null) {
				return false;
			}
		    // MediaRecorder needs this order: source, output format, then file and encoder
		    // settings, then prepare and start. Audio is mono, 8000 Hz, 60 kbit/s.
		    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		    mRecorder.setOutputFile(mFilePath);
		    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		    mRecorder.setAudioSamplingRate(8000);
		    mRecorder.setAudioEncodingBitRate(60*1000);
		    mRecorder.setAudioChannels(1);
			mRecorder.prepare();
			mRecorder.start();
		    isRecording = true;
		    // A new Timer is needed for each take because a cancelled Timer cannot schedule again.
		    // A delay of 0 makes the first tick immediate.
		    recordSecondTimer = new Timer();
		    recordSecondTimer.schedule(new TimerTask(){
				@Override
				public void run() {
					recordHandler.sendEmptyMessage(MSG_RECORD_UPDATING);
				}
		    }, 0, 1000);
			
			return true;
		} catch (Exception e) {
			Log.e("MediaRecorder prepare() exception: " + e.getMessage());
			// The error is posted instead of being handled here, so the release and onRecordError
			// run on the handler's thread.
			recordHandler.sendEmptyMessage(MSG_RECORD_ERROR);
			return false;
		}
	}
	
	/*
	 * 超时取消录音
	 */
	private void cancelRecordForTimeout() {
		isRecording = false;
		releaseRecord();
	}
	
	public int stopRecord() {
		Log.e("stop record..");
		try {
			isRecording = false;
			Log.e("record timer cancel..");
			recordSecondTimer.cancel();
			releaseRecord();
		} catch (Exception e) {
			Log.e("stop record exception: "+e.getMessage());
		}
		recordHandler.obtainMessage(MSG_RECORD_COMPLETE, mRecordSeconds, 0).sendToTarget();
		
		int recordSeconds = 0;
		Log.e("stopRecord, mRecordSeconds: "+this.mRecordSeconds);
		// Caps the result at MAX_RECORD_SECONDS. Example: a count of 12 returns 12, and the
		// counter goes back to 0 for the next take.
		recordSeconds = this.mRecordSeconds>MAX_RECORD_SECONDS?MAX_RECORD_SECONDS:mRecordSeconds;
		this.mRecordSeconds = 0;
		Log.e("recordSeconds: "+recordSeconds+", mRecordSeconds: "+mRecordSeconds);
		
		return recordSeconds;
	}
	
	/**
	 * stop and release sit in separate try blocks, so release still runs when stop throws, as it
	 * does for a recorder that never started. Nulling the field forces a fresh recorder on the
	 * next start.
	 */
	public void releaseRecord() {
		// 停止录音
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (Exception e) {
				Log.e("releaseRecord. stop exception: " + e.getMessage());
			}
			try {
				mRecorder.release();		
			} catch (Exception e) {
				Log.e("releaseRecord. release exception: " + e.getMessage());
			}
			mRecorder = null;
		}
	}
	
	public boolean isEnable() {
		return this.isEnable;
	}
	
	public void setIOnRecordListener(IOnRecordListener listener) {
		this.mOnRecordListener = listener;
	}
	
}
