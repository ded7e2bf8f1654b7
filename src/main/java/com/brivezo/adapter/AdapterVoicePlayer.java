/*
 * Base list adapter that fetches each row's voice clip and plays it through one shared Player,
 * either for a single row or for every row in sequence. Single-row play downloads the clip via
 * getVoicePath and an async download task, then the finish listener hands the local file to the
 * Player. Sequential play is a chain: download finished, start the clip, clip completed, download
 * the next index, until the last row. Public calls and the listeners share the mode flags and the
 * three indices, and each change calls notifyDataSetChanged so rows can redraw. Mode changes go to
 * an optional IAdapterVoicePlayListener as PLAY_STATE_* codes.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brivezo.app.MovieApp;
import com.brivezo.core.preference.Preferences;
import com.brivezo.log.Log;
import com.brivezo.media.IOnPlayListener;
import com.brivezo.media.Player;
import com.brivezo.net.async.AsyncDownloadTask;
import com.brivezo.net.async.AsyncDownloadTask.IAsyncDownloadTaskListener;
import com.brivezo.util.ToastUtil;
import com.brivezo.ptr.adapter.AdapterBase;

public abstract class AdapterVoicePlayer<T> extends AdapterBase<T>{

	private static final String TAG = "adapter.AdapterVoicePlayer";
	
	/** 播放状态-开始 */
	public static final int PLAY_STATE_START = 1;
	/** 播放状态-暂停 */
	public static final int PLAY_STATE_PAUSE = 2;
	/** 播放状态-重播 */
	public static final int PLAY_STATE_RESTART = 3;
	/** 播放状态-结束 */
	public static final int PLAY_STATE_FINISH = 4;

	public static interface IAdapterVoicePlayListener {
		
		public void onPlayStateChanged(int state);
	}
	
	protected IAdapterVoicePlayListener mAdapterVoicePlayListener;
	
	/** 正在下载的音频索引 */
	protected int mDownIndex = -1;
	/** 播放的索引 */
	protected int mPlayIndex = -1;
	/** 按顺序播放时保存的索引 */
	protected int mPlayByOrderIndex = -1;

	/** 是否播放全部, 与{@link #isPlayingOnce}互斥 */
	protected boolean isPlayingAll;
	/** 是否播放列表内的任意一条 */
	private boolean isPlayingOnce;
	/** 是否播放音频, 如果用户调用了{@link #stopPlay()}
	 * 方法, 则该值变为false, 此时下载的音频文件不起作用, 
	 * 如果有下载的文件, 则不做播放处理 */
	protected boolean isPlayEnable;
	/** 当前播放, 是否已经暂停 */
	protected boolean isPlayPausing;
	
	protected Player mPlayer;

	/** 播放所有音频, 并设置监听 */
	private IOnPlayListener mOnPlayAllByOrderListener = new IOnPlayListener() {	
		@Override
		public void onStartPlay(MediaPlayer mediaPlayer) {
			boolean isPlayInHeadphone = Preferences.isVoiceHandsetPlay();
			if (isPlayInHeadphone && mPlayIndex == 1) {
				// 使用听筒播放提示
				ToastUtil.showLong(mContext, "\u6b63\u5728\u4f7f\u7528\u8bdd\u7b52\u64ad\u653e\u8bed\u97f3");
			}
		}

		@Override
		public void onCompletePlay(MediaPlayer mediaPlayer, boolean isCancel) {
			// When the clip that just ended is the last row, checkPlayingLastVoice resets
			// everything and reports finish; otherwise the next row is fetched.
			if (checkPlayingLastVoice()) {
				return;
			}
			Log.i(TAG, "play all by order, complete: " + mPlayIndex);
			downloadNextVoice();
		}		
	};
	
	private IAsyncDownloadTaskListener mDownloadVoiceByOrderListener = new IAsyncDownloadTaskListener() {	
		@Override
		public void onProgressUpdate(long cur, long total) {
			
		}
		
		@Override
		public void onFinished(boolean success, String result) {
			Log.i(TAG, "download voice by order, success: " + success);
			// The download marker is cleared before deciding, and isPlayEnable is rechecked
			// because stopPlay may have run while the download was in flight; in that case the
			// file is not played.
			resetDownloadIndex();
			if (success && isPlayEnable && isPlayingAll) {
				// 检查音量设置
				checkVoiceSetting();
				
				mPlayer.startPlay(result);
			} else if (!success) {
				Log.w(TAG, "download voice by order error.");
				if (isPlayEnable && isPlayingAll) {
					ToastUtil.showShort(mContext, "\u4e0b\u8f7d\u8bed\u97f3\u8bc4\u8bba\u5931\u8d25");
					// A failed row does not end the sequence; the next row is tried unless this
					// was the last one.
					if (!checkPlayingLastVoice()) {
						downloadNextVoice();
					}
				}
			}
		}
	};

	/** 播放一条音频, 并设置监听 */
	private IOnPlayListener mOnPlayerOnceListener = new IOnPlayListener() {	
		@Override
		public void onStartPlay(MediaPlayer mediaPlayer) {
			boolean isPlayInHeadphone = Preferences.isVoiceHandsetPlay();
			if (isPlayInHeadphone) {
				// 使用听筒播放提示
				ToastUtil.showLong(mContext, "\u6b63\u5728\u4f7f\u7528\u8bdd\u7b52\u64ad\u653e\u8bed\u97f3");
			}
		}

		@Override
		public void onCompletePlay(MediaPlayer mediaPlayer, boolean isCancel) {
			mPlayIndex = -1;
			onPlayStopped();
			notifyDataSetChanged();
		}				
	};

	private IOnPlayListener mUrlOnPlayerOnceListener = new IOnPlayListener() {
		@Override
		public void onStartPlay(MediaPlayer mediaPlayer) {
			boolean isPlayInHeadphone = Preferences.isVoiceHandsetPlay();
			if (isPlayInHeadphone) {
				// 使用听筒播放提示
				ToastUtil.showLong(mContext, "\u6b63\u5728\u4f7f\u7528\u8bdd\u7b52\u64ad\u653e\u8bed\u97f3");
			}
		}

		@Override
		public void onCompletePlay(MediaPlayer mediaPlayer, boolean isCancel) {
			mPlayIndex = -1;
			onPlayStopped();
			notifyDataSetChanged();
		}
	};
	
	private  MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Streaming skips the download step, so the download marker is cleared here once the
			// stream is ready and playing.
			mp.start();
			mPlayer.setPlaying(true);
			resetDownloadIndex();
		}
	};
	
	private IAsyncDownloadTaskListener mDownloadVoiceOnceListener = new IAsyncDownloadTaskListener() {
		@Override
		public void onProgressUpdate(long cur, long total) {
		}
		
		@Override
		public void onFinished(boolean success, String filePath) {
			resetDownloadIndex();
			// The else branch covers both a failed download and a finished download that arrived
			// after playback was stopped or switched to sequential mode, so the row's play marker
			// is reset either way.
			if (success && isPlayEnable && isPlayingOnce) {
				// 检查音量设置
				checkVoiceSetting();
				
				mPlayer.startPlay(filePath);
			} else {
				resetPlayIndex();
				
				ToastUtil.showShort(mContext, "\u4e0b\u8f7d\u8bed\u97f3\u8bc4\u8bba\u5931\u8d25");
			}		
		}
	};
		
	private boolean hadToastUserVoice = false;
	
	public AdapterVoicePlayer(Context context) {
		super(context);
		
		mPlayer = new Player(mContext, Preferences.getVoicePlayMode());
	}
	
	/**
	 * 播放/停止音频
	 */
	protected void playVoice(int position, T t) {
		// Tapping the row that is already playing stops it; any other row switches to single-row
		// playback.
		if (mPlayIndex == position) {
			// 如果当前的音频正在播放, 则停止
			stopPlay();
		} else {
			// 播放音频
			playVoiceOnce(position, t);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 停止播放并重置播放索引
	 */
	public void stopPlay() {
		if (mPlayer != null) {
			mPlayer.stopPlay();
		}
		
		onPlayStopped();
		
		// Clearing isPlayEnable makes any download still running be ignored when it finishes;
		// isPlayingAll is left as is so a sequential pause can resume.
		isPlayEnable = false;
		mPlayIndex = -1;
		mDownIndex = -1;
		notifyDataSetChanged();
	}
	
    public boolean isPlaying() {
    	return mPlayer.isPlaying();
    }
    
    /**
     * 当前音频是否处于暂停状态
     */
    public boolean isPause() {
    	return mPlayer.isPause();
    }
    
    public void pause() {
    	mPlayer.pause();

    }

    public void start() {
		mPlayer.start();
    }
    
	/**
	 * 当音频播放停止(包括播放完成和手动停止)后会调用该方法,
	 * 以便进行相应的操作
	 */
	protected void onPlayStopped() {}

	protected abstract String getVoicePath(T t);
	
	/**
	 * 按顺序播放所有音频
	 */
	public void playAllVoiceByOrder() {
		// An empty list changes no state and reports nothing.
		if (getCount() == 0)
			return;
		
		// 不是单独播放音频
		isPlayingOnce = false;
		
		// Repeated calls act as a toggle: start, then pause, then resume. For example, pausing
		// while row 3 plays saves 3 in mPlayByOrderIndex; the next call finds isPlayingAll and
		// isPlayPausing both true, falls through and fetches row 3 again.
		if(!isPlayingAll) {
			// 尚未开始播放, 设置播放标志位
			Log.d(TAG, "start play by order");
			isPlayingAll = true;
			isPlayEnable = true;
			isPlayPausing = false;
			
			performPlayStateChanged(PLAY_STATE_START);
		} else if (isPlayingAll && !isPlayPausing){
			// 正在播放音频并且不是暂停状态, 则设置为暂停
			Log.w(TAG, "pause play by order");
			// 保存之前停止的order索引
			mPlayByOrderIndex = mPlayIndex;
			
			isPlayPausing = true;
			
			// 停止播放
			stopPlay();
			
			performPlayStateChanged(PLAY_STATE_PAUSE);
			
			return;
		}
		
		if (isPlayPausing) {
			// 重新播放
			isPlayEnable = true;
			isPlayPausing = false;
			
			performPlayStateChanged(PLAY_STATE_RESTART);
		}
		
		// -1 means no sequential position is saved, so the run starts at row 0.
		if (mPlayByOrderIndex == -1) {
			// 没有下载过按顺序播放的音频, 从头开始下载
			mPlayByOrderIndex = 0;
		}
		
		mPlayIndex = mPlayByOrderIndex;
		Log.i(TAG, "play all by order, play: " + mPlayIndex);
		
		mPlayer.setIOnPlayListener(mOnPlayAllByOrderListener);
		
		downloadVoiceForByOrder();
		
		notifyDataSetChanged();
	}
	
	private boolean checkPlayingLastVoice() {
		// With 5 rows, index 4 or higher counts as last; isPlayingAll is cleared before stopPlay
		// so a later call starts afresh.
		if (mPlayIndex >= getCount() - 1) {
			// 播放最后一个音频, 直接停止播放
			mPlayIndex = -1;
			mPlayByOrderIndex = -1;
			isPlayingAll = false;
			notifyDataSetChanged();
			
			// 修改状态
			stopPlay();
			
			performPlayStateChanged(PLAY_STATE_FINISH);
			
			return true;
		}
		
		return false;
	}
	
	private void downloadNextVoice() {
		
		mPlayIndex += 1;
		
		// If the list shrank below the next index, indices are reset and onPlayStopped runs
		// without reporting PLAY_STATE_FINISH.
		if (mPlayIndex < getCount()) {
			downloadVoiceForByOrder();
		} else {
			mPlayIndex = -1;
			mPlayByOrderIndex = -1;
			onPlayStopped();
		}	
		
		notifyDataSetChanged();
	}
	
	private void downloadVoiceForByOrder() {
		T t = getItem(mPlayIndex);
		downloadVoice(mPlayIndex, t, mDownloadVoiceByOrderListener);
	}
	
	private void downloadVoice(int position, T t,
			IAsyncDownloadTaskListener listener) {
		
		// Set before the task starts so rows can show which item is downloading; with a null
		// download directory a toast is shown and no task runs.
		mDownIndex = position;
		
		final String url = getVoicePath(t);

		String downPath = MovieApp.getVoiceCommentDirectory();
		if (downPath != null) {
			AsyncDownloadTask task = new AsyncDownloadTask(mContext, url, downPath);
			task.setIAsyncDownloadTaskListener(listener);
			task.execute();
		} else {
			ToastUtil.showShort(mContext, "\u8bf7\u68c0\u67e5SD\u5361\u7684\u72b6\u6001");
		}
	}
	
	protected void playVoiceOnce(int position, T t) {

		isPlayingOnce = true;
		isPlayingAll = false;
		isPlayEnable = true;
		mPlayByOrderIndex = -1;
		
		// Starting a single row ends any sequential run, so listeners receive PLAY_STATE_FINISH
		// and the saved sequential position is discarded.
		performPlayStateChanged(PLAY_STATE_FINISH);
		
		mPlayer.setIOnPlayListener(mOnPlayerOnceListener);
		
		mPlayIndex = position;
		
		downloadVoice(position, t, mDownloadVoiceOnceListener);
	}

	protected void playVoiceByUrl(int position,String url) {

		isPlayingOnce = true;
		isPlayingAll = false;
		isPlayEnable = true;
		mPlayByOrderIndex = -1;
		
		performPlayStateChanged(PLAY_STATE_FINISH);
		
		mPlayer.setIOnPlayListener(mUrlOnPlayerOnceListener);
		
		mPlayIndex = position;
		
		mDownIndex = position;
		
		// The URL is streamed directly instead of downloaded; preparedListener starts it once
		// ready.
		mPlayer.startPlay(Uri.parse(url),preparedListener);
	}
	
	private void checkVoiceSetting() {
		// The volume warning is shown at most once per adapter instance. With a maximum of 15, the
		// threshold is 15/2 = 7, so volume 6 warns and 7 does not.
		if (!hadToastUserVoice) {
			AudioManager audioService = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			int max = audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int current = audioService
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (current < max / 2) {
				// 提醒用当前音量过小
				ToastUtil.showShort(
						mContext, 
						"\u5f53\u524d\u5a92\u4f53\u97f3\u91cf\u8bbe\u7f6e\u8f83\u4f4e, \u5efa\u8bae\u60a8\u8c03\u9ad8\u5a92\u4f53\u97f3\u91cf");
			}

			hadToastUserVoice = true;
		}	
	}
	
	private void resetPlayIndex() {
		mPlayIndex = -1;
		notifyDataSetChanged();
	}
	
	private void resetDownloadIndex() {
		mDownIndex = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * 是否正在按照顺序播放, 并且处于暂停状态
	 */
	public boolean isPlayPausing() {
		// True only while sequential playback is paused; a single-row play never sets both flags.
		return isPlayingAll && isPlayPausing;
	}
	
	protected void performPlayStateChanged(int newState) {
		if (mAdapterVoicePlayListener != null) {
			mAdapterVoicePlayListener.onPlayStateChanged(newState);
		}
	}
	
	public void setIAdapterVoicePlayListener(IAdapterVoicePlayListener listener) {
		mAdapterVoicePlayListener = listener;
	}
}
