/*
 * Stand-in for the MP3 recorder of a LAME/JNI demo (com.kubility.demo, no published library).
 * The microphone and the native LAME encoder are a device that is not rebuilt: this recorder acts
 * as a device without a usable microphone. start() posts the error code -1 to the handler and
 * nothing is recorded; pause() and stop() end the (empty) session and stop() posts 5 (stopped).
 */
package com.kubility.demo;

import android.os.Handler;

public class MP3Recorder {
    /** Error: the microphone could not be opened. */
    public static final int MSG_ERROR_AUDIO_RECORD = -1;
    /** Recording stopped. */
    public static final int MSG_REC_STOPPED = 5;

    private final String filePath;
    private final int sampleRate;
    private Handler handler;
    private boolean recording;

    public MP3Recorder(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        recording = false;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD);
        }
    }

    public void start(String path) {
        start();
    }

    public void pause() {
        recording = false;
    }

    public void stop() {
        recording = false;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REC_STOPPED);
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
