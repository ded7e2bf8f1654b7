/*
 * Records audio to an MP3 file and reports its lifecycle to an IOnRecordListener through a
 * Handler. startRecord checks storage, starts the recorder and runs a one-second Timer. The Timer
 * posts progress messages, and RecordHandler turns those into listener callbacks. Once progress
 * passes maxLength, the recording times out and stop() is called. stop() and cancel() halt the
 * recorder and post a final message that reports success or cancellation. The shared fields
 * seconds, timer and recording connect the Timer thread, the handler and the public methods.
 */
package com.brivezo.lib.media;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.kubility.demo.MP3Recorder;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音控制器
 */
public final class MP3Record {
    private static final String DEFAULT_FILE_NAME = "upload_recorder.mp3";
    private static final int DEFAULT_MAX_LENGTH = 30;
      
    /**
     * These values share the what field of Handler messages. MSG_ERROR lies in the -7..-1 range
     * that RecordHandler treats as an error, and MSG_BUSY matches no case, so it produces no
     * callback.
     */
    private static final int MSG_ERROR = -6;
    private static final int MSG_START = 1;
    private static final int MSG_STOP = 5;
    private static final int MSG_PROGRESS = 100;
    private static final int MSG_CANCEL = 101;
    private static final int MSG_BUSY = 1000;

    private static final String TAG = "media.MP3Record";
    /**
     * Static, so the 8-second toast throttle in startRecord applies across all instances.
     */
    private static long lastToastTime = -1;
    
    private boolean enable;                        // 是否可以录制
    private int maxLength;                       // 录制最长时间
    private String filePath;                  // 当前文件路径
    private Context context;  
    
    private MP3Recorder recorder;
    private IOnRecordListener listener;
    RecordHandler handler = new RecordHandler(this);
    
    /**
     * Holds its MP3Record only weakly, so a queued message does not keep the recorder alive.
     * Messages that arrive after it has been collected are dropped.
     */
    static class RecordHandler extends Handler{
        private WeakReference<MP3Record> recorderRef;
        
        public RecordHandler(MP3Record recorder){
            recorderRef = new WeakReference<MP3Record>(recorder);
        }

        @Override
        public void handleMessage(Message msg) {
            if (recorderRef == null || recorderRef.get() == null) {
                return;
            }
            
            MP3Record recorder = recorderRef.get();
            switch (msg.what) {
            // 错误码 -7 到 -1
            case -7:
            case -6:
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
                recorder.recording = false;
                if (recorder.timer != null) {
                    recorder.timer.cancel();
                }
                if (recorder.listener != null) {
                    recorder.listener.onRecordError("");
                }
                break;
            case MSG_START:
                if (recorder.listener != null) {
                    recorder.listener.onRecordStart();
                }
                break;
            // Progress posted after recording has become false is ignored. This covers the one
            // extra tick the Timer may still send after a stop.
            case MSG_PROGRESS:
                if (recorder.recording) {
                    int progress = (Integer) msg.obj;
                    Log.v(TAG, "record seconds: " + progress);
                    recorder.updateProgress(progress);
                }
                break;
            case MSG_CANCEL:
                recorder.recording = false;
                if (recorder.listener != null) {
                    recorder.listener.onRecordCancel();
                }
                break;
            // stop() has already cleared recording, and handleSuccess runs here on the handler's
            // thread, not on the thread that called stop.
            case MSG_STOP:
                recorder.recording = false;
                recorder.handleSuccess();
                break;

            default:
                break;
            }
        }
    }
    
    int seconds;
    Timer timer;
    boolean recording;
    
    public MP3Record(Context context) {
        this.context = context;
        init();
    }
    
    private void init() {
        maxLength = DEFAULT_MAX_LENGTH;
        enable = isSdCardMounted();
        if (enable) {
            filePath = defaultFilePath();
            // The recorder is created only when storage is mounted at construction time, so
            // recorder stays null otherwise.
            recorder = new MP3Recorder(filePath, 16000);
            recorder.setHandle(handler);
        }
    }
    
    /** 每秒执行 */
    private void updateProgress(int progress){
        if (listener != null) {
            if (progress > maxLength) {
                handleTimeout();
            }else{
                listener.onRecordProgressUpdate(progress);
            }
        }
    }
    
    private boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    private String defaultFilePath() {
        return Util.getRecorderFilePath(DEFAULT_FILE_NAME);
    }
    
    private void handleTimeout() {
        if (listener != null) {
            listener.onRecordTimeout(maxLength);
        }
        stop();
    }
    /**
     * The seconds value can run one past maxLength, for example 31 when the timeout fires, so it
     * is clamped before reporting: 31 becomes 30.
     */
    private void handleSuccess() {
        if (listener == null) {
            return;
        }
        if (seconds > maxLength) {
            seconds = maxLength;
        }
        listener.onRecordSuccess(seconds, filePath);
    }
    
    /** 具体停止录制 */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        if (!recording) {
            return;
        }
        recording = false;
        // 如果录制组件不为null
        if (recorder != null) {
            try {
                recorder.stop();
                handler.sendEmptyMessage(MSG_STOP);

                Thread.sleep(200);
            } catch (Exception e) {
                Log.e(TAG, "stopRecord catch exception: " + e.getMessage());
            }
        }
    }
    
    /** 取消录制 */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
        // 如果录制组件不为null
        if (recorder != null) {
            try {
                recorder.stop();
                handler.sendEmptyMessage(MSG_CANCEL);
                
                Thread.sleep(200);
            } catch (Exception e) {
                Log.e(TAG, "stopRecord catch exception: " + e.getMessage());
            }
        }
    }
    
    /**
     * 获取录音文件存储路径。
     * @return 录音文件存储路径
     */
    public String getFilePath() {
        return filePath;
    }

    /** 是否可以录音 */
    public boolean isEnable() {
        return enable;
    }

    public void setIOnRecordListener(IOnRecordListener listener) {
        this.listener = listener;
    }

    public void setMaxRecordLength(int maxRecordLength) {
        this.maxLength = maxRecordLength;
    }

    public void startRecord() {
        startRecord(DEFAULT_FILE_NAME);
    }
    
    public void startRecord(String fileName) {
        // 每次开始录制的时候重新检测SD卡状态
        enable = isSdCardMounted();
        if(!enable){
            long toastTime = System.currentTimeMillis();
            // Shows the toast at most once per 8000 ms. With toasts at t=0 and t=5000 ms, only the
            // first shows, and the next one shows at t=9000 ms. The error message is posted either
            // way.
            if (lastToastTime == -1 || toastTime - lastToastTime > 8000) {
                lastToastTime = toastTime;
                Toast.makeText(context, R.string.msg_need_mount_sd_card,
                        Toast.LENGTH_SHORT).show();
            }
            handler.sendEmptyMessage(MSG_ERROR);
            return;
        }
        // A second start while the recorder or this object reports recording only posts MSG_BUSY,
        // which the handler ignores.
        if (null != recorder && recorder.isRecording()) {
            handler.sendEmptyMessage(MSG_BUSY);
            return;
        }
        if (recording) {
            handler.sendEmptyMessage(MSG_BUSY);
            return;
        }
        try {
            // Each start may point to a new file, so getFilePath and the success callback report
            // the latest name.
            filePath = Util.getRecorderFilePath(fileName);
            recorder.start(filePath);
            seconds = 0;
            recording = true;
            timer = new Timer();
            // Runs on the Timer's own thread, so progress is posted through the handler to reach
            // the listener. The first run has no delay and posts 1, then one more every 1000 ms.
            timer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    if (!recording) {
                        timer.cancel();
                    }
                    Log.v(TAG, "----- record seconds: " + seconds + ", " + timer);
                    seconds++;
                    handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, seconds));
                }
            }, 0, 1000);
        } catch (Throwable e) {
            Log.e(TAG, "Recording Failed");
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }
}
