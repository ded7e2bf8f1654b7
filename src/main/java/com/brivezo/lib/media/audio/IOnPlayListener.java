/*
 * Callbacks from Player: each state change with the current MediaPlayer and Uri, and each failure
 * with a PlayError code.
 */
package com.brivezo.lib.media.audio;

import android.media.MediaPlayer;
import android.net.Uri;

public interface IOnPlayListener {

    /**
     * 播放状态改变
     *
     * @param state
     *            播放器状态
     * @param mediaPlayer
     *            MediaPlayer对象，链接错误及停止时为null
     */
    void onPlayStateChanged(byte state, MediaPlayer mediaPlayer, Uri uri);

    void onPlayFailed(MediaPlayer mediaPlayer, int errorCode);

    /**
     * No-op implementation, so a subclass overrides only the callbacks it needs.
     */
    class SimpleOnPlayListener implements IOnPlayListener {
        @Override
        public void onPlayStateChanged(byte state, MediaPlayer mediaPlayer, Uri uri) {
        }

        @Override
        public void onPlayFailed(MediaPlayer mediaPlayer, int errorCode) {

        }
    }
}
