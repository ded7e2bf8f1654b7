/*
 * Plays one audio Uri at a time through a MediaPlayer, handling audio focus and audio mode.
 * startPlay() requests focus and builds a fresh MediaPlayer that uses this object as its prepared,
 * buffering, completion and error listener. It then prepares the player asynchronously, and
 * onPrepared starts playback. The isStopped and isPaused flags, together with whether mMediaPlayer
 * is null, gate pause(), restart() and the query methods. stop() releases the player, gives up
 * focus, restores normal mode and clears the Uri, so setDataSource must be called again before the
 * next startPlay().
 */
package com.brivezo.lib.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brivezo.lib.media.util.MediaLogger;

/**
 * 音频播放类
 */
public class Player implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private final static String TAG = "kkz.media.Player";

    private IOnPlayListener mOnPlayListener;

    private Context mContext;
    private AudioManager mAudioManager;

    private boolean isLooping;
    private boolean isPaused;
    private boolean isStopped;
    private boolean isPausedByFocusLoss;// 是否因短暂失去焦点而暂停

    protected MediaPlayer mMediaPlayer;
    private Uri mUri;

    /**
     * Holds one of AudioManager's MODE_ constants; left unset it is 0, which equals MODE_NORMAL,
     * so resetAudioModeNormal then leaves the device mode alone.
     */
    private int mAudioMode;

    public Player(Context context) {
        this.mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 设置是否循环
     */
    public void setLooping(boolean looping) {
        this.isLooping = looping;
    }

    public void setDataSource(Uri uri) {
        this.mUri = uri;
    }

    /**
     * Builds an android.resource Uri from the app's package name and a raw resource id, which
     * MediaPlayer.setDataSource(Context, Uri) can open.
     */
    public static Uri convertRawResource(Context context, int resId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    public void startPlay() {
        // A missing Uri is reported as COMPLETED followed by onPlayFailed with ERROR_EMPTY_URI,
        // without touching focus or the player.
        if (mUri == null) {
            notifyPlayStopped(false, PlayError.ERROR_EMPTY_URI);
            return;
        }

        // stop() gives up audio focus, so a playing player is stopped before focus is requested.
        if (!isStopped) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                Uri uri = mUri;
                stop();// Force stop media player
                mUri = uri;// stop() clears the uri that is about to play
            }
        }

        final int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {// Fail to get permission
            notifyPlayStopped(false, PlayError.ERROR_REQUEST_FAILED);
            return;
        }

        MediaLogger.i(TAG, "requestAudioFocus successfully.");

        // Any earlier player is reset and released before a new one is built, so only one
        // MediaPlayer exists at a time.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
            }
            initMediaPlayer();
            settingAudioMode();

            // Listeners hear STARTED before the data source is set; PLAYING follows only from
            // onPrepared.
            notifyPlayStateChanged(PlayState.STARTED);
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.prepareAsync();

            // onPrepared checks isStopped, so a stop() call made before preparation finishes keeps
            // playback from starting.
            isPaused = false;
            isStopped = false;
            MediaLogger.i(TAG, "start play, uri: " + mUri);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the player is reset and stop() releases it, drops focus and clears the
            // Uri, so the failure callback receives a null player.
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
            stop();
            notifyPlayStopped(false, PlayError.ERROR_PREPARE_FAILED);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Gaining focus resumes only what a transient loss paused; a pause by the user stays.
        // Both transient losses, including the duck case, pause instead of lowering the volume.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            /**
             * 获得焦点
             */
            if (isPausedByFocusLoss) {
                restart();
            }
            isPausedByFocusLoss = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            /**
             * 焦点暂时丢失
             * 只会暂时丢失，比如来电，闹钟等，很快会恢复焦点
             */
            boolean wasPlaying = isPlaying();
            // wasPlaying is read before pause() because pause() clears isPausedByFocusLoss;
            // assigning it afterwards marks the pause as focus-caused only if audio was actually
            // playing.
            pause();
            isPausedByFocusLoss = wasPlaying;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            /**
             * 焦点暂时丢失
             * 得到焦点后可以降低声音播放
             */
            boolean wasPlaying = isPlaying();
            pause();
            isPausedByFocusLoss = wasPlaying;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            /**
             * 完全失去了焦点
             * 唯一的便是你知道这个焦点不会很快恢复
             */
            stop();
            // A permanent loss ends playback and reports ERROR_PLAY_INTERRUPT, so a later focus
            // gain does not resume it.
            notifyPlayStopped(false, PlayError.ERROR_PLAY_INTERRUPT);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.
     * MediaPlayer)
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        if (!isStopped) {// Avoid this method to be invoked while stop is invoked before prepared finish
            try {
                mMediaPlayer.start();
                notifyPlayStateChanged(PlayState.PLAYING);
            } catch (Exception e) {
                e.printStackTrace();
                stop();
                notifyPlayStopped(false, PlayError.ERROR_START_FAILED);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.media.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate(android.media.
     * MediaPlayer, int)
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        MediaLogger.i(TAG, "MediaPlayer buffering: " + percent);
        if (percent == 100) {// Stop when load finish
            // At 100 percent the listener unregisters itself, so buffering progress is no longer
            // logged for this player.
            mediaPlayer.setOnBufferingUpdateListener(null);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int,
     * int)
     */
    @Override
    public boolean onError(final MediaPlayer mediaPlayer, int what, final int errorCode) {
        MediaLogger.i(TAG, "MediaPlayer error, what: " + what + ", errorCode: " + errorCode);
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not called for this error.
        stop();
        notifyPlayStopped(false, PlayError.ERROR_PLAY_ERROR);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        MediaLogger.i(TAG, "MediaPlayer completed");
        if (isLooping) {// Loop, otherwise stop MediaPlayer and reset isStopped to true
            player.start();
        } else {
            stop();
            // A normal completion sends COMPLETED with no onPlayFailed call; the error code 0 is
            // unused here.
            notifyPlayStopped(true, 0);
        }
    }

    /**
     * 停止播放并重置单个MediaPlayer
     */
    public void stop() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reached when stop() or reset() threw before the null assignment, so the player is
            // still released and dropped.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        mAudioManager.abandonAudioFocus(this);
        resetAudioModeNormal();

        isPaused = false;
        isStopped = true;
        // INIT is sent after mMediaPlayer is nulled but before mUri is cleared, so listeners get a
        // null player together with the old Uri.
        notifyPlayStateChanged(PlayState.INIT);
        mUri = null;
    }

    public void pause() {
        if (!isStopped) {
            // Only a playing player can be paused; this counts as a user pause, so the focus-loss
            // mark is cleared here, and onAudioFocusChange sets it again when a focus loss caused
            // the pause.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                isPaused = true;
                isPausedByFocusLoss = false;
                notifyPlayStateChanged(PlayState.PAUSED);
            }
        }
    }

    public void togglePlay() {
        // With no player it starts; a playing player is paused and a paused one resumed;
        // otherwise, for example while still preparing, startPlay() runs again.
        if (mMediaPlayer == null) {
            startPlay();
        } else if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            restart();
        } else {
            startPlay();
        }
    }

    public void restart() {
        // Resumes only a player paused by pause(); after stop() isStopped is true and nothing
        // happens.
        if (isPaused && !isStopped) {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
                isPaused = false;
                notifyPlayStateChanged(PlayState.RESTARTED);
            }
        }
    }

    public boolean isPlaying() {
        return !isStopped && mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return !isStopped && isPaused;
    }

    public int getCurrentPosition() {
        // Returns 0 unless audio is actually playing, so a paused player reports 0 rather than its
        // paused position.
        if (isStopped || mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
            return 0;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (isStopped || mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    /**
     * 设置语音模式，依赖于AudioManager
     * 
     * @param audioMode
     *            通常为一下三种模式： {@link AudioManager#MODE_NORMAL} <br/>
     *            普通模式：铃声，电子邮件通知声，音乐。如果无耳机就播放到外放，或听筒。 {@link AudioManager#MODE_IN_CALL}
     *            <br/>
     *            回话模式：类似接电话，游戏的音效。无耳机一律播放到听筒。 {@link AudioManager#MODE_RINGTONE} <br/>
     *            手机铃声：来电铃声，除非来电铃声，否则无法播放音乐
     */
    public void setAudioMode(int audioMode) {
        mAudioMode = audioMode;
    }

    /**
     * 设置音频播放回调接口,在MediaPlayer打开，关闭或状态改变时接收
     */
    public void setIOnPlayListener(IOnPlayListener listener) {
        this.mOnPlayListener = listener;
    }

    protected void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();// new MediaPlayer instance for reset setting
        mMediaPlayer.setLooping(isLooping);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    private void notifyPlayStateChanged(byte state) {
        if (mOnPlayListener != null) {
            mOnPlayListener.onPlayStateChanged(state, mMediaPlayer, mUri);
        }
    }

    /**
     * Each stop notification, success or not, first sends COMPLETED; onPlayFailed follows only for
     * failures.
     */
    private void notifyPlayStopped(boolean success, int errorCode) {
        notifyPlayStateChanged(PlayState.COMPLETED);
        if (!success && mOnPlayListener != null) {
            mOnPlayListener.onPlayFailed(mMediaPlayer, errorCode);
        }
    }

    private void settingAudioMode() {
        if (mAudioManager != null) {
            // For MODE_IN_CALL the speakerphone is turned off before the mode is applied.
            if (mAudioMode == AudioManager.MODE_IN_CALL) {
                mAudioManager.setSpeakerphoneOn(false);
            }
            mAudioManager.setMode(mAudioMode);
        }
    }

    private void resetAudioModeNormal() {
        if (mAudioManager != null) {
            // Only a configured non-normal mode is set back to normal.
            if (mAudioMode != AudioManager.MODE_NORMAL) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
    }
}
