/*
 * Implements every IOnPlayListener callback as a no-op. A caller can subclass it, override only
 * the events it needs and pass it to setIOnPlayListener.
 */
package com.brivezo.lib.media;

import android.media.MediaPlayer;

/**
 * 空的{@link IOnPlayListener}。<p>
 * 主要用于外部不必实现所有接口方法的情况。
 */
public class SimpleOnPlayListener implements IOnPlayListener {

    @Override
    public void onPlayStart(MediaPlayer mediaPlayer, String audioUri) {
    }
    
    @Override
    public void onPlayPaused(MediaPlayer mediaPlayer) {
    }
    
    @Override
    public void onPlayRestarted(MediaPlayer mediaPlayer) {
    }
    
    @Override
    public void onPlayComplete(MediaPlayer mediaPlayer, boolean isComplete, int errorCode) {
    }

    @Override
    public void onPlayPrepared(MediaPlayer mediaPlayer) {
        
    }

}
