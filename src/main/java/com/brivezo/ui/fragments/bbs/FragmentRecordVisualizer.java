/*
 * Records a voice clip for a post and shows the elapsed seconds in a single centered TextView. The
 * host calls startRecord, stopRecord or cancelRecord, and MP3Record reports back through the
 * IOnRecordListener callbacks. Progress updates refresh the seconds and stop the recording at
 * MAX_RECORD_SECONDS. Every ending (cancel, success or error) goes through onRecordEnd, which
 * restores the hint and tells the host that recording stopped. The host is reached only when the
 * attaching context implements IRecordFragmentListener.
 */
package com.brivezo.ui.fragments.bbs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.media.IOnRecordListener;
import com.brivezo.media.MP3Record;
import com.brivezo.model.data.Voice;
import com.brivezo.ui.common.FragmentBase;

/**
 * 发表语音：按住录音按钮时录音，显示已录制的秒数；录音的开始、进度、结束与结果交给宿主
 * （{@link IRecordFragmentListener}）。
 */
public class FragmentRecordVisualizer extends FragmentBase implements IOnRecordListener {

    /** 最长录音时间（秒） */
    private static final int MAX_RECORD_SECONDS = 60;

    /** 宿主Activity实现此接口 */
    public interface IRecordFragmentListener {
        void onRecordStarted();

        void onRecordStopped();

        /** @param progress 已录制时长占最长时长的比例（0～1） */
        void onRecordProgress(float progress);

        void onRecordSucceed(Voice voice);
    }

    private IRecordFragmentListener listener;
    private MP3Record recorder;
    private TextView secondsView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface still records, but it gets no callbacks.
        if (context instanceof IRecordFragmentListener) {
            listener = (IRecordFragmentListener) context;
        }
        // A new recorder is made on every attach and is wired back to this fragment for its
        // callbacks.
        recorder = new MP3Record(context);
        recorder.setIOnRecordListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        secondsView = new TextView(getActivity());
        secondsView.setGravity(Gravity.CENTER);
        secondsView.setTextColor(getResources().getColor(R.color.white));
        secondsView.setText(R.string.hint_record_voice);
        return secondsView;
    }

    /** 是否可以录音（存储可用） */
    public boolean canRecord() {
        return recorder != null && recorder.isEnable();
    }

    public void startRecord() {
        // recorder is created in onAttach, so these control methods need the fragment to be
        // attached first.
        recorder.startRecord();
        if (listener != null) {
            listener.onRecordStarted();
        }
    }

    public void stopRecord() {
        // false here and true in cancelRecord pass the recorder's cancel flag; a cancelled
        // recording is reported through onRecordCancel, not onRecordSuccess.
        recorder.stopRecord(false, null);
    }

    public void cancelRecord() {
        recorder.stopRecord(true, null);
    }

    @Override
    public void onRecordProgressUpdate(int recordSeconds) {
        if (secondsView != null) {
            secondsView.setText(recordSeconds + "\"");
        }
        // At 60 seconds recording is stopped and no further progress is sent; below that the
        // fraction is reported, so 30 seconds gives 0.5.
        if (recordSeconds >= MAX_RECORD_SECONDS) {
            stopRecord();
        } else if (listener != null) {
            listener.onRecordProgress((float) recordSeconds / MAX_RECORD_SECONDS);
        }
    }

    @Override
    public void onRecordCancel() {
        onRecordEnd();
    }

    @Override
    public void onRecordSuccess(int second, String filePath, Bundle extra) {
        // The host hears onRecordStopped before onRecordSucceed, so it sees the end of recording
        // before it receives the clip.
        onRecordEnd();
        if (listener != null) {
            Voice voice = new Voice();
            voice.path = filePath;
            // length is stored as text in seconds; the publish screen shows it with a trailing
            // double quote.
            voice.length = String.valueOf(second);
            listener.onRecordSucceed(voice);
        }
    }

    @Override
    public void onRecordError(String errMsg) {
        onRecordEnd();
        // Errors are also reported to the host as a stop, then shown to the user as a toast.
        toast(errMsg);
    }

    private void onRecordEnd() {
        if (secondsView != null) {
            secondsView.setText(R.string.hint_record_voice);
        }
        if (listener != null) {
            listener.onRecordStopped();
        }
    }
}
