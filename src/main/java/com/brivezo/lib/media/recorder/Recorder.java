/*
 * Front end that pairs an MP3Record with a one-second progress timer and forwards every outcome to
 * an IOnRecordListener on the thread that created it. startRecord() checks storage and that
 * nothing is running, starts the record and a Timer whose ticks post elapsed seconds; callbacks
 * from the record's worker thread are reposted through RecordHandler. Once progress passes the
 * length limit, TIMEOUT is sent and recording stops, and SUCCEED becomes onRecordSucceed with a
 * capped duration. The isRecording flag and seconds counter are shared by caller, Timer and
 * handler threads.
 */
package com.brivezo.lib.media.recorder;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brivezo.lib.media.util.MediaLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing the record's listener lets worker-thread callbacks be reposted to the handler
 * thread.
 */
public class Recorder implements AbsRecord.IOnRecorderStateListener {
    private static final String TAG = "kkz.media.MP3Record";
    /**
     * mp3 mode
     */
    public static final int MODE_MP3 = 1;
    /**
     * aac mode
     */
    public static final int MODE_AAC = 2;
    /**
     * Record mode
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordMode {}

    private static final int MSG_RECORD_STATE_CHANGED = 1;
    private static final int MSG_RECORD_FAILED = 2;
    private static final int MSG_RECORD_PROGRESS = 3;
    private static final String DEFAULT_FILE_NAME = "recorder";
    // 默认时间限制为30秒
    private static final int DEFAULT_MAX_RECORD_SECONDS = 30;

    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so a
     * Recorder must be created on a thread that has one.
     */
    private RecordHandler mHandler = new RecordHandler(this);
    // 内部计时器
    private boolean isRecording;
    private Timer mProgressTimer;
    private int mMaxRecordLength;
    /**
     * Advanced on the Timer thread after each tick posts it, so it is one past the last progress
     * value sent.
     */
    private int mRecordSeconds;
    // 外部监听
    private IOnRecordListener mOnRecorderListener;
    // 录音器、文件路径
    private String mFilePath;
    private AbsRecord mRecord;

    public Recorder(Context context, String filePath) {
        // Defaults to MP3 mode with no volume observing.
        this(context, filePath, MODE_MP3, AbsRecord.OBSERVE_VOLUME_NONE);
    }

    public Recorder(Context context, String filePath, @RecordMode int mode, int observeMode) {
        mFilePath = filePath;
        init(context, mode, observeMode);
    }

    private void init(Context context, int mode, int observeMode) {
        mMaxRecordLength = DEFAULT_MAX_RECORD_SECONDS;

        if (TextUtils.isEmpty(mFilePath)) {
            // An empty path falls back to the file "recorder" in the app cache folder.
            mFilePath = context.getCacheDir() + "/" + DEFAULT_FILE_NAME;
        }

        //TODO 现阶段录音先使用mp3压缩方式
        if (mode == MODE_MP3) {
            // Any other mode leaves mRecord null, so the microphone methods do nothing and
            // startRecord() reports ERROR_RECORD_START.
            mRecord = new MP3Record(observeMode);
            mRecord.setIOnRecorderListener(this);
        }
    }

    @Override
    public void onRecordStateChanged(byte state) {
        // The byte is boxed as Byte in msg.obj and unboxed by RecordHandler.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_RECORD_STATE_CHANGED, state));
    }

    @Override
    public void onRecordFailed(int errorCode) {
        // Stopping the timer first keeps progress ticks from following a failure.
        cancelRecordTimer();
        isRecording = false;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_RECORD_FAILED, errorCode));
    }

    public void openMicrophone() {
        if (mRecord != null) {
            mRecord.openMicrophone();
        }
    }

    public void closeMicrophone() {
        if (mRecord != null) {
            mRecord.closeMicrophone();
        }
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        if (mRecord == null) {
            // 一般不会进这里
            onRecordFailed(RecordError.ERROR_RECORD_START);
            return;
        }

        //TODO 文件路径问题,sd卡有没有做判断
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A path under external storage while it is not mounted fails at once with
        // ERROR_CREATE_FILE and nothing starts.
        if (!TextUtils.isEmpty(rootPath) && mFilePath.startsWith(rootPath)
                && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 外部内存不可用
            mHandler.sendMessage(mHandler.obtainMessage(MSG_RECORD_FAILED,
                    RecordError.ERROR_CREATE_FILE));
            return;
        }

        // 如果在录音锁定录音
        if ((mRecord != null && mRecord.isRecording()) || isRecording) {
            // Unlike onRecordFailed, this rejection leaves the running recording and its timer
            // untouched.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_RECORD_FAILED,
                    RecordError.ERROR_RECORDING));
            return;
        }

        try {
            // 开始录音
            mRecord.start(mFilePath, false);

            // 计时
            isRecording = true;
            mRecordSeconds = 0;
            // The first tick runs at once and posts 0, then one per second; after three ticks 0, 1
            // and 2 were sent and mRecordSeconds is 3.
            if (mProgressTimer == null) {
                mProgressTimer = new Timer();
                mProgressTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // 停止定时器
                        if (!isRecording) {
                            cancelRecordTimer();
                            return;
                        }
                        MediaLogger.i(TAG, "record seconds: %s, timer: %s",
                                mRecordSeconds, mProgressTimer);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_RECORD_PROGRESS,
                                mRecordSeconds));
                        mRecordSeconds++;
                    }
                }, 0, 1000);
            }

        } catch (Throwable e) {
            // Reports failure and then marks the record cancelled so a worker that did start ends
            // as CANCELED.
            onRecordFailed(RecordError.ERROR_AUDIO_RECORD);
            cancelRecord();
            MediaLogger.e(TAG, "******** record failed ********");
            e.printStackTrace();
        }
    }

    /**
     * 停止录音，完成录音
     */
    public void stopRecord() {
        // The timer stops first; the record's worker then flushes and reports SUCCEED through
        // onRecordStateChanged.
        cancelRecordTimer();
        isRecording = false;
        if (mRecord != null) {
            mRecord.stop();
        }
    }

    /**
     * 停止录音，同时取消录音
     */
    public void cancelRecord() {
        // The record's cancel flag makes its worker end with CANCELED instead of SUCCEED.
        cancelRecordTimer();
        isRecording = false;
        if (mRecord != null) {
            mRecord.cancel();
        }
    }

    /**
     * Set seconds of max record time. Default is 30s.
     */
    public void setMaxRecordLength(int seconds) {
        // Read by each progress tick and by the success duration, so it also affects a running
        // recording.
        mMaxRecordLength = seconds;
    }

    /**
     * 获取文件路径
     */
    public String getRecordFilePath() {
        return mFilePath;
    }

    /**
     * defined to clear timertask in <code>cancelRecord()</code>
     */
    private void cancelRecordTimer() {
        if (mProgressTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and
            // startRecord() builds a new one.
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
    }

    /**
     * 设置监听器
     */
    public void setIOnRecorderListener(IOnRecordListener onRecorderListener) {
        mOnRecorderListener = onRecorderListener;
    }

    public void setIOnVolumeChangeListener(IOnVolumeChangeListener listener) {
        if (mRecord != null) {
            mRecord.setIOnVolumeChangeListener(listener);
        }
    }

    /**
     * 通知监听器
     */
    private void notifyRecordStateChanged(byte state) {
        if (mOnRecorderListener != null) {
            mOnRecorderListener.onRecordStateChanged(state);
        }
    }

    private void notifyRecordSucceed() {
        if (mOnRecorderListener != null) {
            // Subtracting one gives the last progress value sent: ticks 0 to 5 leave
            // mRecordSeconds at 6, so len is 5. With a 30-second limit, 33 caps to 30.
            int len = mRecordSeconds - 1;
            if (len > mMaxRecordLength) {
                len = mMaxRecordLength;
            }
            mOnRecorderListener.onRecordSucceed(len, mFilePath);
        }
    }

    private void notifyRecordFailed(int errorCode) {
        if (mOnRecorderListener != null) {
            mOnRecorderListener.onRecordFailed(errorCode);
        }
    }

    /**
     * 通知监听器
     */
    private void notifyRecordProgress(int progress) {
        if (mOnRecorderListener != null) {
            // The limit is enforced only when a listener is set. With 30 seconds, progress 31 is
            // the first to trigger TIMEOUT and is never delivered as progress.
            if (progress > mMaxRecordLength) {
                // 超过预计的最大值
                mOnRecorderListener.onRecordStateChanged(RecordState.TIMEOUT);
                stopRecord();
                return;
            }
            mOnRecorderListener.onRecordProgress(progress);
        }
    }

    static class RecordHandler extends Handler {
        private WeakReference<Recorder> mRecord;

        public RecordHandler(Recorder r) {
            mRecord = new WeakReference<>(r);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the Recorder has been collected.
            if (mRecord == null || mRecord.get() == null) {
                return;
            }

            Recorder record = mRecord.get();
            if (msg.what == MSG_RECORD_STATE_CHANGED) {
                // 记录状态
                byte state = (Byte) msg.obj;
                // onRecordSucceed is delivered before the SUCCEED state change.
                if (state == RecordState.SUCCEED) {
                    record.notifyRecordSucceed();
                }
                record.notifyRecordStateChanged(state);
            } else if (msg.what == MSG_RECORD_FAILED) {
                // 错误信息
                int errorCode = (Integer) msg.obj;
                record.notifyRecordFailed(errorCode);
            } else if (msg.what == MSG_RECORD_PROGRESS) {
                int progress = (Integer) msg.obj;
                record.notifyRecordProgress(progress);
            }
        }
    }
}
