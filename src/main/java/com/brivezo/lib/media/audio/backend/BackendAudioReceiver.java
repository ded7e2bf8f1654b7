/*
 * Carries backend playback events from the service side to the UI as broadcasts with action
 * Actions.AUDIO_RECEIVER. The static broadcast methods pack a TYPE extra with its data; onReceive
 * unpacks by TYPE and forwards state, progress and stop events to an optional listener and a bound
 * adapter, whose BackendAdapterHelper is updated as well. Error events are only logged. Events
 * that arrive before a listener or adapter is set are dropped.
 */
package com.brivezo.lib.media.audio.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.lib.media.util.MediaLogger;

public class BackendAudioReceiver extends BroadcastReceiver
{
    private static final String TAG = "kkz.media.BackendAudioReceiver";

    /**
     * Extra keys shared by the senders and onReceive; TYPE holds one of the TYPE_ constants below.
     */
    static final String TYPE = "com.brivezo.android.extra.AUDIO_TYPE";
    static final String STATE = "com.brivezo.android.extra.AUDIO_STATE";
    static final String URI = "com.brivezo.android.extra.AUDIO_PLAY_URI";
    static final String INDEX = "com.brivezo.android.extra.AUDIO_PLAY_INDEX";
    static final String POSITION = "com.brivezo.android.extra.AUDIO_CURRENT_POSITION";
    static final String DURATION = "com.brivezo.android.extra.AUDIO_DURATION";
    static final String ERR_CODE = "com.brivezo.android.extra.AUDIO_ERROR_CODE";

    private static final int TYPE_STATE = 1;
    private static final int TYPE_PROGRESS = 2;
    private static final int TYPE_ERROR = 3;
    private static final int TYPE_STOP = 4;

    private IBackendPlayListener mPlayListener;
    private IBackendPlayAdapter mAdapter;

    @Override public void onReceive(Context context, Intent intent)
    {
        if (Actions.AUDIO_RECEIVER.equals(intent.getAction()))
        {
            // A missing TYPE reads as -1, which matches no branch, so the intent is ignored; a
            // missing INDEX reads as 0, as it does for stop broadcasts, which carry none.
            int type = intent.getIntExtra(TYPE, -1);
            int index = intent.getIntExtra(INDEX, 0);

            if (type == TYPE_STATE)
            {
                // A missing state reads as -1, which BackendAudioNotification treats like state 4.
                byte state = intent.getByteExtra(STATE, (byte) -1);
                String uri = intent.getStringExtra(URI);

                MediaLogger.i(TAG, "received state changed, " + "index: " + index + ", state: " + state + ", uri: "
                        + uri);

                notifyPlayStateChanged(state, index, uri);

                //该状态下自行停止后台播放
                if(state == 6){
                    BackendPlayer.stop(context);
                }
            }
            else if (type == TYPE_PROGRESS)
            {
                int currentPosition = intent.getIntExtra(POSITION, 0);
                int duration = intent.getIntExtra(DURATION, 0);

                MediaLogger.i(TAG,
                        "received progress, " + "index: " + index + ", currentPosition: " + currentPosition
                                + ", duration: " + duration);

                notifyPlayingProgress(index, currentPosition, duration);
            }
            else if (type == TYPE_ERROR)
            {
                // The error code is logged only; neither the listener nor the adapter hears of it.
                int errorCode = intent.getIntExtra(ERR_CODE, 0);

                MediaLogger.i(TAG, "received error, " + "index: " + index + ", errorCode: " + errorCode);
            }
            else if (type == TYPE_STOP){
                MediaLogger.i(TAG, "received service stop");
                notifyServiceStopped();
            }
        }
    }

    /**
     * 音频播放状态改变，发送广播
     *
     * @param state 音频播放状态
     * @param index 当前播放项索引
     * @param uri 当前播放的媒体文件Uri
     */
    static void broadcastStateChange(Context context, byte state, int index, String uri)
    {
        Intent i = new Intent(Actions.AUDIO_RECEIVER);
        i.putExtra(TYPE, TYPE_STATE);
        // Stored as a byte extra, which getByteExtra on the receiving side needs; an int extra
        // would read back as -1.
        i.putExtra(STATE, state);
        i.putExtra(INDEX, index);
        // The URI is left out when null, so the receiver passes null on to its listeners.
        if (uri != null)
        {
            i.putExtra(URI, uri);
        }
        context.sendBroadcast(i);
    }

    static void broadcastError(Context context, int index, int errorCode)
    {
        Intent i = new Intent(Actions.AUDIO_RECEIVER);
        i.putExtra(TYPE, TYPE_ERROR);
        i.putExtra(INDEX, index);
        i.putExtra(ERR_CODE, errorCode);
        context.sendBroadcast(i);
    }

    /**
     * 音频正在播放，发送广播
     * @param index 当前播放项索引
     * @param currentPosition 当前播放的位置
     * @param duration 播放总时长（整个Audio的播放时长）
     */
    static void broadcastPlaying(Context context, int index, int currentPosition, int duration)
    {
        Intent i = new Intent(Actions.AUDIO_RECEIVER);
        i.putExtra(TYPE, TYPE_PROGRESS);
        i.putExtra(INDEX, index);
        i.putExtra(POSITION, currentPosition);
        i.putExtra(DURATION, duration);
        context.sendBroadcast(i);
    }

    static void broadcastStopped(Context context){
        Intent i = new Intent(Actions.AUDIO_RECEIVER);
        // No index is added; onReceive reads 0 for it.
        i.putExtra(TYPE, TYPE_STOP);
        context.sendBroadcast(i);
    }

    /**
     * 设置后台播放状态监听器
     * @param listener
     */
    public void setIBackendPlayListener(IBackendPlayListener listener){
        this.mPlayListener = listener;
    }

    /**
     * 绑定适配器，当音频播放状态发生改变后，将自动通知适配器更新UI
     * @param adapter
     */
    public void bindBackendAdapter(IBackendPlayAdapter adapter){
        // Only one adapter is held; a later call replaces the earlier one.
        this.mAdapter = adapter;
    }

    /**
     * Order is listener, adapter callback, then the helper's stored index and state with a full
     * adapter refresh.
     */
    private void notifyPlayStateChanged(byte state, int index, String uri)
    {
        if (mPlayListener != null)
        {
            mPlayListener.onPlayStateChanged(state, index, uri);
        }

        if(mAdapter != null){
            mAdapter.onPlayStateChanged(state, index, uri);
        }

        if(mAdapter != null && mAdapter.getBackendHelper() != null){
            mAdapter.getBackendHelper().notifyPlayState(index, state);
        }
    }

    /**
     * Progress reaches only mPlayListener; the adapter and its helper are not told.
     */
    private void notifyPlayingProgress(int index, int position, int duration) {
        if(mPlayListener != null){
            mPlayListener.onPlaying(index, position, duration);
        }

        if(mPlayListener != null){
            mPlayListener.onPlaying(index, position, duration);
        }
    }

    private void notifyServiceStopped(){
        if(mPlayListener != null){
            mPlayListener.onPlayServiceStopped();
        }

        if(mAdapter != null){
            mAdapter.onPlayServiceStopped();
        }

        if(mAdapter != null && mAdapter.getBackendHelper() != null){
            // Resets the helper to index -1 after both callbacks, so every row's getPlayState
            // returns -1.
            mAdapter.getBackendHelper().resetState();
        }
    }
}
