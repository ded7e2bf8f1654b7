package com.brivezo.lib.media.recorder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base recorder. stop, cancel, pause and restore only set flags, which the recording thread polls.
 * This class routes state and volume callbacks to the listeners, and subclasses own the
 * microphone.
 */
public abstract class AbsRecord {

    /**
     * SOURCE retention: the annotation only marks int parameters for tooling and is gone at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ObserveMode {}
    /**
     * Never observe volume while microphone is opened
     */
    public static final int OBSERVE_VOLUME_NONE = 0;
    /**
     * Observe whole volume no matter whether record is running
     */
    public static final int OBSERVE_VOLUME_WHOLE = 1;
    /**
     * Observe volume only an record is running
     */
    public static final int OBSERVE_VOLUME_RECORDING = 2;
    /**
     * Fake volume according to a random number
     */
    public static final int OBSERVE_VOLUME_FAKE = 3;

    @ObserveMode
    protected int mObserveMode;
    protected boolean isMicrophoneOpen;
    protected boolean isRecording;
    protected boolean isPaused;
    protected boolean isCancelled;

    private IOnRecorderStateListener mOnRecorderListener;
    private IOnVolumeChangeListener mOnVolumeChangeListener;

    public AbsRecord() {
        this(OBSERVE_VOLUME_NONE);
    }

    /**
     * Construct a AbsRecord
     *
     * @param observeMode how to observe volume <br/>see{@link #OBSERVE_VOLUME_NONE} {@link #OBSERVE_VOLUME_RECORDING}
     *                    {@link #OBSERVE_VOLUME_WHOLE} {@link #OBSERVE_VOLUME_FAKE}
     */
    public AbsRecord(@ObserveMode int observeMode) {
        mObserveMode = observeMode;
    }

    /**
     * To stop record immediately
     */
    public void stop() {
        // Only clears the flag. The recording loop notices it on its next pass, so this returns
        // before the file is finished.
        isRecording = false;
    }

    /**
     * To stop record immediately and report it as cancelled
     */
    public void cancel() {
        // 仅设置取消状态，在回调中据此判断
        isCancelled = true;
    }

    /**
     * Pause or restore record
     *
     * @see #restore()
     */
    public void pause() {
        isPaused = true;
    }

    /**
     * Restore record
     *
     * @see #pause()
     */
    public void restore() {
        isPaused = false;
    }

    /**
     * Open microphone
     */
    public abstract void openMicrophone();

    /**
     * Close microphone
     */
    public abstract void closeMicrophone();

    /**
     * Whether the microphone is open
     */
    public boolean isMicrophoneOpen() {
        return isMicrophoneOpen;
    }

    /**
     * Start record
     *
     * @param filePath file path
     * @param isAppend whether to keep the existing file
     *                 <br/>true, the existing file is not deleted
     *                 <br/>false, the existing file is deleted first
     */
    public abstract void start(String filePath, boolean isAppend);

    /**
     * Whether the record is running
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Whether the record is paused
     */
    public boolean isPaused() {
        // Paused counts only while recording, so a pause flag left set after the loop ends reads
        // as false.
        return isRecording && isPaused;
    }

    protected void notifyRecordStateChanged(byte state) {
        if (mOnRecorderListener != null) {
            mOnRecorderListener.onRecordStateChanged(state);
        }
    }

    /**
     * Notify outter when record succeed. <br/>do not override this method, or
     * only override this method and call super method
     */
    protected void onRecordWriteCompleted() {
        // The cancel flag is consumed here and reset, so the next recording reports SUCCEED unless
        // cancelled again.
        if (mOnRecorderListener != null) {
            // 根据状态，判断是取消还是成功
            if (isCancelled) {
                isCancelled = false;
                mOnRecorderListener.onRecordStateChanged(RecordState.CANCELED);
            } else {
                mOnRecorderListener.onRecordStateChanged(RecordState.SUCCEED);
            }
        }
    }

    /**
     * FAILED is sent before the error code, so listeners always see both, in that order.
     */
    protected void onRecordFailed(int errorCode) {
        if (mOnRecorderListener != null) {
            mOnRecorderListener.onRecordStateChanged(RecordState.FAILED);
            mOnRecorderListener.onRecordFailed(errorCode);
        }
    }

    /**
     * Notify the volume listener of a volume change.
     *
     * @param volume volume value, -1 when nothing was read
     */
    protected void onVolumeChanged(float volume) {
        if (mOnVolumeChangeListener != null) {
            mOnVolumeChangeListener.onVolumeChanged(volume);
        }
    }

    protected boolean isObserveVolumeWhole() {
        // FAKE counts as whole-time observation, so a fake observer also starts when the
        // microphone opens.
        return mObserveMode == OBSERVE_VOLUME_FAKE || mObserveMode == OBSERVE_VOLUME_WHOLE;
    }

    protected boolean isObserveVolumeInRecord() {
        // Every mode except NONE, including FAKE, measures volume from the recorded buffers while
        // recording.
        return mObserveMode != OBSERVE_VOLUME_NONE;
    }

    public void setIOnRecorderListener(IOnRecorderStateListener listener) {
        mOnRecorderListener = listener;
    }

    public void setIOnVolumeChangeListener(IOnVolumeChangeListener listener) {
        mOnVolumeChangeListener = listener;
    }

    /**
     * Package-private, so only classes in this package can receive the raw recorder callbacks.
     */
    interface IOnRecorderStateListener {
        void onRecordStateChanged(byte state);

        void onRecordFailed(int errorCode);
    }
}
