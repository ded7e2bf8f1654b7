/*
 * Plays a local file synchronously, or a URI asynchronously, with a MediaPlayer, and can switch
 * AudioManager to a given mode while doing so. pause and start rely on the isPlaying and isPause
 * flags kept here rather than asking the player. Each start releases the old player first.
 * stopPlay, an error or a completion releases the player and puts the audio mode back to
 * MODE_NORMAL.
 */
package com.brivezo.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public final class Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
	private Context mContext;
	private MediaPlayer mPlayer;
	private boolean isPlaying;
	private boolean isPause;
	
	private int audioMode;
	private AudioManager audioManager;
	
	private IOnPlayListener mOnPlayerListener;
	
	public Player(Context context) {
		// -1 means the audio mode is left unchanged, because setAudioMode skips it.
		this(context, -1);
	}
	
	public Player(Context context, int audioMode) {
		this.mContext = context;
		this.audioMode = audioMode;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		initMediaPlayer();
	}
	
	private void initMediaPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
	}
	
	public void startPlay(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		// Whether playing, paused or still preparing, the old player is released first; stopPlay
		// leaves mPlayer null, so a new one is created below.
		if (mPlayer != null) {
			stopPlay();
		}
		try {
			setAudioMode();
			
			if (mPlayer == null) {
				initMediaPlayer();
			}
			mPlayer.setDataSource(filePath);
			// prepare() blocks until the file is ready, so onStartPlay is called after playback
			// has begun.
			mPlayer.prepare();
			mPlayer.start();
			isPlaying = true;
			isPause = false;
			Logger.i("start play, filePath: " + filePath);
			
			if (mOnPlayerListener != null) {
				mOnPlayerListener.onStartPlay(mPlayer);
			}
		} catch (Exception e) {
			Logger.e("prepare() failed. exception: " + e.getMessage());
			isPlaying = false;
			isPause = false;
			// Undoes any mode change made by setAudioMode before failure is reported.
			resetAudioModeNormal();

			if (mOnPlayerListener != null) {
				mOnPlayerListener.onCompletePlay(mPlayer, false);
			}
		}
	}
	
	private void setAudioMode() {
		if (audioMode != -1 && audioManager != null && mContext != null) {
			audioManager.setMode(audioMode);
		}
	}
	
	private void resetAudioModeNormal() {
		if (audioManager != null && mContext != null) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}
	
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	
	public void startPlay(Uri uri) {
		// The default prepared listener starts playback and sets the flags, so isPlaying stays
		// false until preparation ends.
		startPlay(uri, new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer.start();
				isPlaying = true;
				isPause = false;
			}
			
		});
	}
	
	public void startPlay(Uri uri, MediaPlayer.OnPreparedListener listener) {
		// Cleared even when uri is null and the call returns.
		isPause = false;
		if (uri == null) {
			return;
		}
		// As in startPlay(String): the old player is released whether playing, paused or still
		// preparing.
		if (mPlayer != null) {
			stopPlay();
		}
		try {
			setAudioMode();
			
			if (mPlayer == null) {
				initMediaPlayer();
			}
			mPlayer.setDataSource(mContext, uri);
			mPlayer.prepareAsync();
			// On this path isPlaying is set only by the prepared listener or by setPlaying.
			// onStartPlay below fires before preparation finishes.
			mPlayer.setOnPreparedListener(listener);
			Logger.i("start play, Uri: " + uri.toString());
			
			if (mOnPlayerListener != null) {
				mOnPlayerListener.onStartPlay(mPlayer);
			}
		} catch (Exception e) {
			Logger.e("prepare() failed. exception: " + e.getMessage());
			Logger.i("start play, Uri: " + uri.toString());
			isPlaying = false;
			isPause = false;
			resetAudioModeNormal();

			if (mOnPlayerListener != null) {
				mOnPlayerListener.onCompletePlay(mPlayer, false);
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.i("onError.");
		stopPlay();
		if (mOnPlayerListener != null) {
			mOnPlayerListener.onCompletePlay(mp, false);
		}
		// Returning true marks the error as handled, so onCompletion is not called as well.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.i("onCompletion.");
		stopPlay();
		if (mOnPlayerListener != null) {
			mOnPlayerListener.onCompletePlay(mp, true);
		}
	}
	
	public void stopPlay() {
		isPlaying = false;
		isPause = false;
		releasePlay();
		resetAudioModeNormal();
	}
	
	public void pause() {
		// Example: after pause, isPlaying is false and isPause true, so start resumes playback. A
		// second pause does nothing.
		if (isPlaying) {
			mPlayer.pause();
			isPause = true;
			isPlaying = false;
		}
	}
	
	public void start() {
		if (isPause) {
			mPlayer.start();
			isPlaying = true;
			isPause = false;
		}
	}
	
	/**
	 * The flags are cleared even when no player exists.
	 */
	public void releasePlay() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPlaying = false;
		isPause = false;
	}
	
	public boolean isPause() {
		return this.isPause;
	}
	
	public boolean isPlaying() {
		return this.isPlaying;
	}
	
	public void setIOnPlayListener(IOnPlayListener listener) {
		this.mOnPlayerListener = listener;
	}

}
