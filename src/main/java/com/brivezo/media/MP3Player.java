/*
 * Streams audio from a URI with a MediaPlayer that prepares asynchronously and starts itself in
 * onPrepared. Each startPlay releases the previous player and builds a new one. Completion and
 * error also release the player and report the outcome through IOnPlayListener. isPaused and
 * isStopped are flags kept beside the player's own state.
 */
package com.brivezo.media;

import com.brivezo.log.Log;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class MP3Player implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
	
	private MediaPlayer mPlayer;
	private boolean isPaused;
	private boolean isStopped;
	
	private IOnPlayListener mOnPlayerListener;
	private IOnMediaPlayListener mOnMediaPlayListener;
	
	public MP3Player() {
		initMediaPlayer();
	}
	
	private void initMediaPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnPreparedListener(this);
	}
	
	public void startPlay(Context context, String url) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		// stopPlay leaves mPlayer null, so a new player is created for each URL.
		if (mPlayer != null) {
			stopPlay();
		}
		try {
			if (mPlayer == null) {
				initMediaPlayer();
			}
			mPlayer.setDataSource(context, Uri.parse(url));
			// Returns at once, and playback begins in onPrepared.
			mPlayer.prepareAsync();
			isPaused = false;
			isStopped = false;
			Log.i("start play, URL: " + url);
		} catch (Exception e) {
			Log.e("prepare() failed. exception: " + e.getMessage());

			if (mOnPlayerListener != null) {
				mOnPlayerListener.onCompletePlay(mPlayer, false);
			}
		}
		
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			mPlayer.start();
		} catch (Exception e) {
			Log.e("start() failed. exception: " + e.getMessage());
			
			if (mOnPlayerListener != null) {
				mOnPlayerListener.onCompletePlay(mPlayer, false);
			}
		}
		// The media listener is notified even when start() threw.
		if (mOnMediaPlayListener != null) {
			mOnMediaPlayListener.onPrepared();
		}
	}
	
	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPaused = true;
		}
	}
	
	public void restart() {
		if (mPlayer != null) {
			mPlayer.start();
			isPaused = false;
		}
	}
	
	public void stopPlay() {
		releasePlay();
		isStopped = true;
	}
	
	private void releasePlay() {
		if (mPlayer != null) {
			try {
				// stop() throws IllegalStateException in states such as Idle, and catching it lets
				// release still run.
				mPlayer.stop();
			} catch (IllegalStateException e) {
				Log.e("stop() failed. exception: " + e.getMessage());
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}
	
	public boolean isPaused() {
		return this.isPaused;
	}
	
	public boolean isStopped() {
		return this.isStopped;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i("onError.");
		stopPlay();
		if (mOnPlayerListener != null) {
			mOnPlayerListener.onCompletePlay(mp, false);
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i("onCompletion.");
		// The player is released before the listener hears of it, so the mp passed on is already
		// released.
		stopPlay();
		if (mOnPlayerListener != null) {
			mOnPlayerListener.onCompletePlay(mp, true);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i("buffer update ------ " + percent);
		if (percent == 100) {
			// Unregisters at 100 percent, so a fully buffered stream stops producing updates.
			mp.setOnBufferingUpdateListener(null);
		}
	}
	
	public void setIOnPlayListener(IOnPlayListener listener) {
		this.mOnPlayerListener = listener;
	}
	
	public void setIOnMediaPlayListener(IOnMediaPlayListener listener) {
		this.mOnMediaPlayListener = listener;
	}
	
	
	
	public interface IOnMediaPlayListener {
		/**
		 * 指定播放的内容已经准备完毕
		 */
		public void onPrepared();
	}

}
