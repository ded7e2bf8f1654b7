/*
 * Tracks the audio state of one list item on behalf of a background player. play() either starts a
 * fresh audio list, pauses or stops the current item, or plays it again. The player reports back
 * through onPlayStateChanged, which records the position and state and redraws, so subclasses read
 * each row's state through getPlayState. Only one position is tracked at a time, and subclasses
 * supply the audio list for a position.
 */
package com.brivezo.adapter;

import android.content.Context;

import com.brivezo.android.R;
import com.brivezo.lib.media.PlayState;
import com.brivezo.lib.media.audio.Audio;
import com.brivezo.lib.media.audio.backend.BackendPlayer;
import com.brivezo.lib.media.audio.backend.IBackendPlayListener;
import com.brivezo.ptr.adapter.AdapterBase;

import java.util.ArrayList;

/**
 * 支持播放语音的Adapter基类。
 *
 * @param <T>
 */
public abstract class MP3PlayAdapterBase<T> extends AdapterBase<T> implements
        IBackendPlayListener {

    /**
     * Null means nothing is tracked. Each change replaces it with a new object instead of changing
     * the old one.
     */
    MP3PlayAdapterBase<T>.State state;

    private IAdapterBackendPlayListener playListener;

    public MP3PlayAdapterBase(Context mContext) {
        super(mContext);
    }

    /**
     * 构建播放语音列表
     *
     * @param position 当前播放条目位置
     */
    protected abstract ArrayList<Audio> createPlayAudios(int position);

    /**
     * 是否可以暂停
     */
    protected boolean isPauseEnable() {
        return true;
    }

    /**
     * 返回指定位置音频播放的状态
     */
    protected PlayState getPlayState(int position) {
        // Only the tracked position reports its state; every other row reads None. For example,
        // with state (2, Playing), row 2 is Playing and row 3 is None.
        return state == null || position != state.position ? PlayState.None
                : state.playState;
    }

    protected void notifyPlayState(int position, PlayState playState) {
        state = new State();
        state.position = position;
        state.playState = playState;

        notifyDataSetChanged();
    }

    @Override
    public void onPlaying(int position, int progress, int duration) {
        // 可以添加播放进度回调接口
    }

    @Override
    public void onPlayServiceStopped() {
        if (playListener != null)
            playListener.onPlayServiceStopped();
    }

    @Override
    public void onPlayStateChanged(byte state, int position, String playUrl) {
        // The player's byte code is mapped to a PlayState before it is stored and forwarded.
        PlayState playState = PlayState.of(state);
        notifyPlayState(position, playState);

        if (playListener != null) {
            playListener.onPlayStateChanged(playState);
        }
    }

    /**
     * 播放指定条目的音频，同一位置的音频支持播放暂停或者停止
     */
    protected final void play(int position) {
        // Nothing tracked, or a different row, starts a fresh list. This call also passes
        // R.drawable.ic_launcher, which the replay call below does not.
        if (state == null || state.position != position) {// 当前无播放，直接播放
            ArrayList<Audio> audios = createPlayAudios(position);
            BackendPlayer.play(mContext, audios, position, R.drawable.ic_launcher);
        } else {
            // Tapping the row that is playing pauses it when the subclass allows pausing, and
            // otherwise stops it.
            if (state.playState == PlayState.Playing) {// 暂停或者停止
                if (isPauseEnable()) {
                    BackendPlayer.pause(mContext);
                } else {
                    BackendPlayer.stop(mContext);
                }
            } else {// 继续或重播
                // The same row in any other state rebuilds its audio list and plays it again.
                ArrayList<Audio> audios = createPlayAudios(position);
                BackendPlayer.play(mContext, audios, position);
            }
        }
    }

    /**
     * 重置播放状态
     */
    public final void resetPlayState() {
        // With state cleared, every row reads None on the redraw.
        state = null;
        notifyDataSetChanged();
    }

    public void setIAdapterBackendPlayListener(IAdapterBackendPlayListener playListener) {
        this.playListener = playListener;
    }

    class State {
        PlayState playState;
        int position = -1;
    }

    public interface IAdapterBackendPlayListener {
        // 播放服务停止
        public void onPlayServiceStopped();

        // 播放状态改变
        public void onPlayStateChanged(PlayState playState);
    }
}
