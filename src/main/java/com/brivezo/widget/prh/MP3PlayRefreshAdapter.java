/*
 * Tracks which list row is playing audio and in what state, so rows can draw a play, pause or stop
 * look, and passes backend player callbacks on to an optional listener. Each state change from the
 * player replaces the single recorded position and state and redraws the list, and subclasses read
 * it back through getPlayState while binding rows. play(position) toggles: tapping the row that is
 * already playing pauses it (or stops it when pausing is disabled), tapping that row in another
 * state plays it again, and tapping any other row starts a new playlist built by createPlayAudios
 * at that index.
 */
package com.brivezo.widget.prh;

import android.content.Context;

import com.brivezo.android.R;
import com.brivezo.lib.media.audio.Audio;
import com.brivezo.lib.media.audio.PlayState;
import com.brivezo.lib.media.audio.backend.BackendPlayer;
import com.brivezo.lib.media.audio.backend.IBackendPlayListener;

import java.util.ArrayList;

/**
 * 音频播放适配器
 *
 */
public abstract class MP3PlayRefreshAdapter<T> extends RefreshAdapter<T> implements IBackendPlayListener {

    private IBackendPlayListener playListener;


    /**
     * Null until the first state change or after resetPlayState; while null, getPlayState returns
     * -1 for every row.
     */
    State state;

    public MP3PlayRefreshAdapter(Context context) {
        super(context);
    }

    /**
     * 创建list
     * @param position
     * @return
     */
    protected abstract ArrayList<Audio> createPlayAudios(int position);

    /**
     * 获取播放的状态, 不是当前播放的索引时返回 -1
     * @param position
     * @return
     */
    protected byte getPlayState(int position) {
        if(state != null && position == state.position) {
            return state.playState;
        }
        // Rows other than the recorded one, or every row before any state is known, get -1, which
        // subclasses can treat as idle.
        return (byte) -1;
    }

    /**
     * 判断 暂停是否可用
     *
     * @return
     */
    protected boolean isPauseEnable() {
        return true;
    }

    /**
     * 通知播放状态改变
     *
     * @param position
     * @param state
     */
    protected void notifyPlayState(int position, byte state) {
        // A fresh State replaces the old one, so at most one row ever carries a play state and the
        // previous row falls back to -1 on the redraw.
        this.state = new State();
        this.state.position = position;
        this.state.playState = state;
        notifyDataSetChanged();
    }

    class State {
        int position = -1;
        byte playState;
    }

    @Override
    public void onPlayServiceStopped() {
        if (null != playListener) {
            playListener.onPlayServiceStopped();
        }
    }

    @Override
    public void onPlayStateChanged(byte state, int position, String message) {
        // The adapter's own rows are updated before the outside listener hears of the change.
        notifyPlayState(position, state);
        if (null != playListener) {
            playListener.onPlayStateChanged(state, position, message);
        }
    }

    @Override
    public void onPlaying(int position, int time, int totalTime) {
        if (null != playListener) {
            playListener.onPlaying(position, time, totalTime);
        }
    }

    /**
     * 播放当前索引的音频
     *
     * @param position 待播放音频索引
     */
    protected final void play(int position) {
        // Same row again: toggle by its recorded state rather than starting a new playlist.
        if (state != null && state.position == position) {
            // 暂停当前音频 (状态 3: 正在播放)
            if (state.playState == PlayState.PLAYING) {
                if (isPauseEnable()) {
                    BackendPlayer.pause(mContext);
                } else {
                    BackendPlayer.stop(mContext);
                }
            }
            // 若当前未在播放则开始播放
            else {
                // This overload takes no drawable, unlike the call for a newly chosen row below.
                BackendPlayer.play(mContext, createPlayAudios(position), position);
            }
        } else {
            ArrayList<Audio> beans = createPlayAudios(position);
            BackendPlayer.play(mContext, beans, position, R.drawable.ic_launcher);
        }
    }

    /**
     * 重置
     */
    public final void resetPlayState() {
        // Clearing the state and redrawing shows every row as not playing, because getPlayState
        // then returns -1 for all of them.
        state = null;
        notifyDataSetChanged();
    }

    public void setIAdapterBackendPlayListener(IBackendPlayListener listener) {
        playListener = listener;
    }
}
