/*
 * Moves progress events from the network thread to an IOnStreamProgressListener on the main
 * thread. The progress request and response bodies call dispatchProgress, which posts messages to
 * a main-looper Handler. UIHandler unpacks each message and calls the matching notify method, and
 * each notify method skips a null listener. A start message is posted once before the first
 * update, and a finish message follows the update of the call that reports completion.
 */
package com.brivezo.net.progress;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivezo.net.IOnStreamProgressListener;

import java.lang.ref.WeakReference;

/**
 * 通知标签，使得进度可以在主线程中显示
 */
class UIProgressHandler {
    /** 开始 */
    private static final int START = 2;
    /** 更新进度 */
    private static final int UPDATE = 1;
    /** 下载完成 */
    private static final int MSG_FINISH = 3;

    /**
     * Bundle keys that carry the byte count and the total from dispatchProgress to handleMessage.
     */
    private static final String KEY_WRITE_BYTES = "key_write_bytes";
    private static final String KEY_CONTENT_LENGTH = "key_content_length";

    private final Handler mHandler = new UIHandler(this);
    private final IOnStreamProgressListener listener;
    private final String mUrl;
    private final String mFilePath;
    /**
     * Set on the first dispatch and never cleared, so one instance reports start at most once.
     */
    private boolean started;

    UIProgressHandler(String url, String filePath, IOnStreamProgressListener listener) {
        this.mUrl = url;
        this.mFilePath = filePath;
        this.listener = listener;
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStreamProgressStart(mUrl, mFilePath);
        }
    }

    private void notifyProgress(long writeBytes, long contentLength){
        if (listener != null) {
            listener.onStreamProgress(writeBytes, contentLength);
        }
    }

    private void notifySucceed(long contentLength){
        if (listener != null) {
            listener.onStreamSucceed(mUrl, mFilePath, contentLength);
        }
    }

    private Bundle createProgressBundle(long writeBytes, long contentLength){
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WRITE_BYTES, writeBytes);
        bundle.putLong(KEY_CONTENT_LENGTH, contentLength);

        return bundle;
    }

    void dispatchProgress(long writeBytes, long contentLength, boolean finished) {
        if (!started) {
            started = true;
            // One Handler handles its messages in send order, so start arrives before the updates
            // sent after it.
            mHandler.sendEmptyMessage(START);
        }
        Message message = Message.obtain();
        message.what = UPDATE;
        message.setData(createProgressBundle(writeBytes, contentLength));
        mHandler.sendMessage(message);

        if (finished) {
            Message finishMessage = Message.obtain();
            finishMessage.what = MSG_FINISH;
            finishMessage.setData(createProgressBundle(writeBytes, contentLength));
            mHandler.sendMessage(finishMessage);
        }
    }

    static class UIHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the owner and its listener alive. Once the
         * owner is collected, remaining messages are dropped silently.
         */
        private final WeakReference<UIProgressHandler> owner;

        UIHandler(UIProgressHandler progressHandler){
            // Bound to the main looper whichever thread constructs it, so the listener callbacks
            // run on the main thread.
            super(Looper.getMainLooper());
            owner = new WeakReference<>(progressHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE) {
                final UIProgressHandler progressHandler = owner.get();
                if(progressHandler != null) {
                    final Bundle bundle = msg.getData();
                    progressHandler.notifyProgress(bundle.getLong(KEY_WRITE_BYTES), bundle.getLong(KEY_CONTENT_LENGTH));
                }
            } else if(msg.what == START){
                final UIProgressHandler progressHandler = owner.get();
                if(progressHandler != null) {
                    progressHandler.notifyStart();
                }
            } else if(msg.what == MSG_FINISH){
                final UIProgressHandler progressHandler = owner.get();
                if(progressHandler != null) {
                    final Bundle bundle = msg.getData();
                    // Only the total reaches onStreamSucceed; the final byte count is not passed
                    // on.
                    progressHandler.notifySucceed(bundle.getLong(KEY_CONTENT_LENGTH));
                }
            }
        }
    }
}
