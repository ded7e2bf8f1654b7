/*
 * Plays one audio URI at a time through a MediaPlayer that is rebuilt on every startPlay, tying
 * playback to audio focus. startPlay validates the URI, requests focus, builds a fresh player,
 * applies the optional in-call mode and begins async preparation. onPrepared then starts output.
 * Completion, errors and permanent focus loss all go through stop(), which releases the player,
 * gives up focus, restores the audio mode and sets stopped. The flags stopped, paused and
 * pausedByFocusLoss gate pause, restart, togglePlay and the position queries, which all return
 * early or 0 once stopped.
 */
package com.brivezo.lib.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 音频播放器。<p>
 * 
 * android音频播放控制器。<br>
 * 可播放<a href="http://developer.android.com/guide/appendix/media-formats.html">Android支持的音频媒体格式</a>的绝大多数音频文件，
 *     如mp3、m4a等，常见的视频格式中，其音频部分也能播放。<r>
 * 播放器的功能有<ul>
 * <li>支持播放、暂停、重新播放功能。
 * <li>支持设置缺省音频模式。在{@link AudioMode#ModeInCall}模式下，播放时不会使用扬声器播放音频，而是在听筒中播放。
 * <li>暴露播放事件监听器接口功能。见{@link IOnPlayListener}。
 * <li>自动监控音频焦点。
 * <li>内部维护了一些播放相关状态。
 * </ul>
 * 注：
 * <ul>
 * <li>内部使用的是系统异步播放模式{@link MediaPlayer#prepareAsync()}。
 * <li>在不再使用{@link Player}实例时必须调用{@link #stop()}方法，{@link Player}实例内部才会释放相应资源。
 * </ul>
 * 公共方法有{@link #startPlay(String)}、{@link #pause()}、{@link #restart()}、{@link #togglePlay()}，
 * {@link #isPlaying()}、{@link #isPaused()}、{@link #getCurrentPosition()}、{@link #getDuration()}，
 * {@link #stop()}、{@link #isValid()}、{@link #setIOnPlayListener(IOnPlayListener)}。
 * @see MediaPlayer
 * @see IOnPlayListener
 */
public final class Player implements AudioManager.OnAudioFocusChangeListener, 
                                     MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
                                     MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /** android音频播放模式 */
    public enum AudioMode {
        /** 播放音频时不会使用扬声器播放，音频在电话听筒中播放。 */
        ModeInCall
    }
    
    private static final String TAG = "media.Player";

    private IOnPlayListener listener;
    private AudioMode mode;
    
    private MediaPlayer mediaPlayer;

    private AudioManager audioManager;
    
    /**
     * Starts false. startPlay clears it only after prepareAsync has been called, and stop() sets
     * it.
     */
    private boolean stopped;                // 停止状态
    private boolean paused;                    // 是否被暂停
    /**
     * Set only when a transient focus loss paused a player that was actually playing. pause()
     * clears it, so a pause made by the user is not undone when focus returns.
     */
    private boolean pausedByFocusLoss;         // 是否因短暂失去焦点而暂停
    
    public Player(Context context) {
        this(context, null);
    }
    
    /**
     * 创建播放器。
     * @param mode 播放的音频模式。
     */
    public Player(Context context, AudioMode mode) {
        this.mode = mode;
        
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initPlayer();
    }
    
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }
    
    private void applyAudioMode() {
        if (mode == null || audioManager == null) {
            return;
        }
        // 使用听筒
        if (mode == AudioMode.ModeInCall) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }
    
    /**
     * Sets MODE_NORMAL whenever a mode was given, whatever the system mode was before
     * applyAudioMode.
     */
    private void restoreAudioMode() {
        if (mode == null || audioManager == null) {
            return;
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
    
    /**
     * 获取当前的播放位置。<p>
     * 当正在播放时，该方法返回当前正在播放的位置。<br>
     * 未在播放（暂停或停止）时，其返回0。<p>
     * @return 当前位置。
     */
    public int getCurrentPosition() {
        // Also returns 0 while paused, because a paused MediaPlayer reports that it is not
        // playing. getDuration below behaves the same way.
        if (stopped || mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }
    
    /**
     * 获取音频的时间长度。<p>
     * 当正在播放时，返回时间长度。<br>
     * 如果未在播放，返回0。<p>
     * @return 时间长度。单位毫秒。
     */
    public int getDuration() {
        if (stopped || mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }
    
    public boolean isPaused() {
        return paused;
    }
    
    public boolean isPlaying() {
        return !stopped && null != mediaPlayer && mediaPlayer.isPlaying();
    }
    
    /**
     * Becomes false after stop() nulls the player and true again once startPlay builds a new one.
     */
    public boolean isValid() {
        return null != mediaPlayer;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient loss pauses playback, and a later gain resumes only what the transient loss
        // paused. Ducking and other changes are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // Pause playback
            boolean wasPlaying = isPlaying();
            // isPlaying is read before pause(), because pause() changes playback and resets
            // pausedByFocusLoss. The flag therefore has to be set afterward.
            pause();
            pausedByFocusLoss = wasPlaying;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            stop();
            if (listener != null) {
                // stop() has already nulled the field, so the listener receives null here.
                listener.onPlayComplete(mediaPlayer, false, AudioError.PLAY_INTERRUPT);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (pausedByFocusLoss) {
                restart();
            }
            pausedByFocusLoss = false;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.i(TAG,"MediaPlayerbuffer update ------ "+percent);
        // percent = 100时，关闭回调函数
        if (percent == 100) {
            // Stops the logging for this player only. startPlay registers the listener again on
            // each new player.
            mp.setOnBufferingUpdateListener(null);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion.");
        stop();
        if (listener != null) {
            listener.onPlayComplete(mp, true, 0);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "onError(): what: " + what + ", errorCode: " + extra);
        stop();
        if (listener != null) {
            listener.onPlayComplete(mp, false, AudioError.PLAY_ERROR);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and onPlayComplete fires only once.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Skips a preparation that finishes after stop() was requested, so a stopped player is
        // never started.
        if (stopped) {
            // 已经请求结束播放
            return;
        }
        if (listener != null) {
            listener.onPlayPrepared(mediaPlayer);
        }
            
        Log.e(TAG, "onPrepared() ");
        
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "onPrepared(): mediaplayer.start failed. exception: " + e.getMessage());
            
            // The listener receives a null player here because stop() clears the field first.
            stop();
            if (listener != null){
                listener.onPlayComplete(mediaPlayer, false, AudioError.START_FAIL);
            }
        }
    }
    
    /**
     * 暂停播放。
     * 当处于播放状态且未手动停止时有效。
     */
    public void pause() {
        if (stopped || mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        
        mediaPlayer.pause();
        paused = true;
        pausedByFocusLoss = false;
        if (listener != null) {
            listener.onPlayPaused(mediaPlayer);
        }
    }
    
    /**
     * 在暂停的情况下重新开始播放。
     */
    public void restart() {
        if (!paused || stopped || mediaPlayer == null) {
            return;
        }
        
        mediaPlayer.start();
        paused = false;
        
        if (listener != null) {
            listener.onPlayRestarted(mediaPlayer);
        }
    }
    
    /**
     * 设置播放器监听器。
     */
    public void setIOnPlayListener(IOnPlayListener listener) {
        this.listener = listener;
    }
    
    /**
     * 开始播放音频。<p>
     * 首先会检查资源文件地址的有效性，其后申请音频焦点，成功才会播放。
     * @param audioUri 音频地址。
     * @see #stop()
     * @see #setIOnPlayListener(IOnPlayListener)
     */
    public void startPlay(String audioUri) {
        if (audioUri == null || audioUri.trim().length() == 0) {
            if (listener != null) {
                listener.onPlayComplete(mediaPlayer, false, AudioError.EMPTY_URI);
            }
            return;
        }
        
        // 已在播放，先停止
        if (!stopped && mediaPlayer != null && mediaPlayer.isPlaying()) {
            stop();
        }
        
        // 申请音频焦点
        int ret = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // When focus is refused, nothing is rebuilt, and the previous stopped and paused values
        // stay as they were.
        if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (listener != null) {
                listener.onPlayComplete(mediaPlayer, false, AudioError.REQUEST_PLAY_FAILURE);
            }
            return;
        }
        Log.i(TAG, "requestAudioFocus successfully.");
        
        try {
            if (mediaPlayer != null) {
                // The old player is always discarded, even an idle one, and initPlayer registers
                // this object's callbacks on the new one.
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            initPlayer();
            // The mode is applied before onPlayStart, so the listener already sees the in-call
            // routing.
            applyAudioMode();
            
            if (listener != null) {
                listener.onPlayStart(mediaPlayer, audioUri);
            }
            
            mediaPlayer.setDataSource(audioUri);
            mediaPlayer.prepareAsync();
            
            // The flags change only after setDataSource and prepareAsync succeed. onPrepared,
            // which reads stopped, is called asynchronously after this point.
            paused = false;
            stopped = false;
            
            Log.i(TAG, "start play, uri: " + audioUri);
        } catch (Exception e) {
            Log.e(TAG, "start play failed. exception: " + e.getMessage());
            
            // After stop() the field is null, so onPlayComplete receives null for this failure.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            stop();
            if (listener != null) {
                listener.onPlayComplete(mediaPlayer, false, AudioError.PREPARE_FAIL);
            }
        }
        
    }

    /**
     * 停止播放。<p>
     * 执行停止会释放内部使用的音频资源。<br>
     * 音频播放完成也会执行此操作。
     */
    public void stop() {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            // 捕获异常,防止app直接崩溃
            e.printStackTrace();
        } finally {
            // Reached with a non-null player only when stop() or reset() threw above, so the
            // player is still released.
            if (null != mediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        
        // 还原音频模式
        restoreAudioMode();
        
        paused = false;
        // From here pause, restart, togglePlay and the position queries do nothing until the next
        // startPlay.
        stopped = true;
    }
    
    /**
     * 切换播放。<p>
     * 如果正在播放则会暂停播放，如果暂停播放则会重新开始播放。<br>
     * 主要是对{@link #pause()}和{@link #restart()}方法的封装使用。
     * @return 如果处于暂停或者播放的状态则返回true，否则返回false。
     * @see #pause()
     * @see #restart()
     */
    public boolean togglePlay() {
        // Returns false when stopped, or when the player is neither playing nor paused, for
        // example after it has been prepared but before it has started.
        boolean toggled = true;
        if (!stopped && mediaPlayer != null && mediaPlayer.isPlaying()) {
            pause();
        } else if (paused && !stopped && mediaPlayer != null) {
            restart();
        } else {
            toggled = false;
        }
        return toggled;
    }
}
