/*
 * Runs audio playback in a started Android service that holds a list of Audio items and an index
 * into it. Commands arrive as intent actions in onStartCommand and go to play, pause, resume,
 * toggle, stop, previous, next and clear helpers, which all drive one shared Player. The Player
 * reports back through onPlayStateChanged and onPlayFailed. Those callbacks rebroadcast state
 * through BackendAudioReceiver, update the notification and, when a track completes, move on to
 * the next item. When progress monitoring is on, a one-second Timer broadcasts position and
 * duration, and bound clients can ask for the current URI through the binder.
 */
package com.brivezo.lib.media.audio.backend;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.brivezo.lib.media.audio.Audio;
import com.brivezo.lib.media.audio.IOnPlayListener;
import com.brivezo.lib.media.audio.Player;
import com.brivezo.lib.media.util.MediaLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台连接式媒体播放器，主要用来实现手机后台的音频播放
 */
public class BackendAudioService extends Service implements IOnPlayListener {

	private static final String TAG = "kkz.media.BackendAudioService";

	public static final String EXTRA_PLAY_INDEX = "com.brivezo.android.extra.AUDIO_PLAY_INDEX";
	public static final String EXTRA_AUDIO_LIST = "com.brivezo.android.extra.AUDIO_PLAY_LIST";
	public static final String EXTRA_NOTIFICATION_SMALL_ICON = "com.brivezo.android.extra.notification_small_icon";
	/**
	 * 是否上报播放进度
	 */
	public static final String EXTRA_MONITOR_PLAY = "com.brivezo.android.extra.MONITOR_PLAY";
	
	/**
	 * 索引未知
	 */
	private static final int INVALID_PLAY_INDEX = -1;
	
	
	/**
	 * Playlist and the index being played; playPre and playNext move the index, playClear sets it
	 * to -1, and state, error and progress broadcasts carry it.
	 */
	private List<Audio> mPlayAudios;
	private int         mPlayIndex;

	// 是否观察当前播放进度
	private boolean     isObserveProgress;

	private Player mPlayer;

	// 服务与Activity绑定，以方便操作音频播放
	private AIDLServiceBinder mBinder = new AIDLServiceBinder();
	
	// 定时更新播放进度
	private Timer mTimer;
	
	// 控制通知栏
	private BackendAudioNotification mNotification;
	
	/**
	 * Binder handed to bound clients; its single call answers with getPlayingUri.
	 */
	class AIDLServiceBinder extends IBackendAudioService.Stub {

		@Override
		public String getPlayUri() throws RemoteException {
			return getPlayingUri();
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		MediaLogger.i(TAG, "....onCreate");

		mPlayer = new Player(BackendAudioService.this);
		// Registering the service as listener is what routes Player events into onPlayStateChanged
		// and onPlayFailed.
		mPlayer.setIOnPlayListener(this);
		
		// 初始化通知栏
		mNotification = new BackendAudioNotification(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MediaLogger.i(TAG, "....onStartCommand, startId: " + startId);
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.brivezo.android.action.ACTION_PLAY".equals(action)) {
				// A play intent without a list leaves an empty list, which play() answers with an
				// error broadcast of code -1; the previous index is kept in that case.
				mPlayAudios = new ArrayList<Audio>();
				if (intent.hasExtra(EXTRA_AUDIO_LIST)) {
					mPlayAudios = intent.getParcelableArrayListExtra(EXTRA_AUDIO_LIST);
					mPlayIndex = intent.getIntExtra(EXTRA_PLAY_INDEX, 0);
				}
				
				isObserveProgress = intent.getBooleanExtra(EXTRA_MONITOR_PLAY, false);
				play();
			} else if ("com.brivezo.android.action.ACTION_PAUSE".equals(action)) {
				pause();
			} else if ("com.brivezo.android.action.ACTION_RESTART".equals(action)) {
				restart();
			} else if ("com.brivezo.android.action.ACTION_TOGGLE".equals(action)) {
				togglePlay();
			} else if ("com.brivezo.android.action.ACTION_STOP".equals(action)) {
				stop();
			} else if ("com.brivezo.android.action.ACTION_PRE_AUDIO".equals(action)) {
				playPre();
			} else if ("com.brivezo.android.action.ACTION_NEXT_AUDIO".equals(action)) {
				playNext();
			} else if ("com.brivezo.android.action.ACTION_CLEAR_NOTIFICATION".equals(action)) {
				// 清除播放
				playClear();
			} else if ("com.brivezo.android.action.ACTION_AUDIO_STATE".equals(action)) {
				// Reports 3 while playing, 4 while paused and -1 otherwise, for example after a
				// stop or before any play.
				int playState = -1;
				if (mPlayer != null && mPlayer.isPlaying()) {
					playState = 3;
				} else if (mPlayer != null && mPlayer.isPaused()) {
					playState = 4;
				}
				BackendAudioReceiver.broadcastStateChange(this, (byte) playState, mPlayIndex, null);
			}
		}
		// START_NOT_STICKY: if the system kills the service it is not recreated until another
		// command is sent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaLogger.e(TAG, "------ onDestroy...");
		
		// Teardown runs in this order: notification, playlist, progress timer, then the player.
		mNotification.onDestroy();
		
		mPlayAudios = null;

		// 停止更新定时器
		stopUpdateTimer();
		
		if (mPlayer != null) {
			mPlayer.stop();
		}
		
		stopSelf();
	}

	@Override
	public void onPlayStateChanged(byte playState, MediaPlayer mPlayer, Uri playUri) {
		// A null URI is broadcast as an empty string rather than null.
		final String uri = playUri == null ? "" : playUri.toString();
		BackendAudioReceiver.broadcastStateChange(this, playState, mPlayIndex, uri);

		// Every state is broadcast first; only start, pause, resume and completion also touch the
		// notification or timer, and completion (6) advances the list until isLastAudio holds.
		if (playState == 1) {					// 播放开始
			mNotification.updatePlayState((byte) 1);

		} else if (playState == 4) {			// 暂停播放
			mNotification.updatePlayState((byte) 4);
			stopUpdateTimer();
			 
		} else if (playState == 5) {			// 继续播放
			mNotification.updatePlayState((byte) 5);

		} else if (playState == 6) {			// 当前音频播放完毕
			if (isLastAudio()) {
				// 当前播放列表最后一条
				onPlayStopped();
			} else {
				playNext();
			}
			
		}
	}

	@Override
	public void onPlayFailed(MediaPlayer mPlayer, int errorCode) {
		// 通知播放出错的广播
		BackendAudioReceiver.broadcastError(this, mPlayIndex, errorCode);

		// 停止播放进度更新
		stopUpdateTimer();
		// 更新通知栏
		mNotification.updatePlayState((byte) -1);
	}
	
	/**
	 * 返回当前播放的音频地址（在当前后台服务未关闭之前）
	 */
	public String getPlayingUri() {
		// A URI comes back only when the index is inside the list, the entry is non-null and the
		// player is playing, so a paused track yields null.
		if (mPlayAudios != null && mPlayIndex >= 0 && mPlayIndex < mPlayAudios.size()) {
			Audio audio = mPlayAudios.get(mPlayIndex);
			if (audio != null && mPlayer != null && mPlayer.isPlaying()) {
				return audio.playUri;
			}
		}
		return null;
	}

	/**
	 * 当前播放停止
	 */
	private void onPlayStopped() {
		stopUpdateTimer();
		mNotification.updatePlayState((byte) -1);
	}
	
	/**
	 * 是否是最后一个音频
	 */
	private boolean isLastAudio() {
		// True when the index is at or past the last slot: with size 3, index 2 gives 2 >= 2,
		// true, and index 1 gives false. An empty list gives size-1 = -1, so any index from -1 up
		// counts as last.
		return mPlayAudios != null && mPlayIndex >= mPlayAudios.size() - 1;
	}

	/**
	 * 开始播放传入的音频列表
	 */
	private void play() {
		if (mPlayAudios == null || mPlayAudios.size() == 0) {
			BackendAudioReceiver.broadcastError(this, mPlayIndex, -1);
			onPlayStopped();
			return;
		}

		// A one-item list always plays element 0 whatever index was passed, and the notification
		// is marked single-audio.
		final boolean isSingle = mPlayAudios != null && mPlayAudios.size() == 1; 		// 是否只播放单条
		final Audio audio = isSingle ? mPlayAudios.get(0) : mPlayAudios.get(mPlayIndex);
		// A null entry is skipped: for [A, null, C] at index 1, playNext moves to 2 and recurses
		// into play() for C.
		if (audio == null) {
			if (isLastAudio()) {
				onPlayStopped();
			} else {
				// 播放下一条
				playNext();
			}
		} else {
			mPlayer.setDataSource(Uri.parse(audio.playUri));
			mPlayer.startPlay();
			// 设置是否是单条播放
			mNotification.setSingleAudio(isSingle);
			// 显示
			mNotification.showAudioNotification(audio);
			
			MediaLogger.i(TAG, "observer play progress: " + isObserveProgress);
			// 观察播放进度
			if (isObserveProgress) {
				// The timer starts only when the play intent asked for progress monitoring.
				startUpdateTimer();
			}
		}
	}

	/**
	 * 暂停播放(Service中自动处理是否能暂停)
	 */
	private void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();	
		}
		// 暂停播放进度更新
		if (isObserveProgress) {
			stopUpdateTimer();
		}
	}

	/**
	 * 继续播放上次暂停的音频(Service中自动处理是否能继续播放)
	 */
	private void restart() {
		if (mPlayer != null && mPlayer.isPaused()) {
			mPlayer.restart();
		}

		// 观察播放进度
		if (isObserveProgress) {
			startUpdateTimer();
		}
	}
	
	
	/**
	 * 播放、暂停、重播等操作(Service中自动处理自动状态)
	 */
	private void togglePlay() {
		// Chooses by state: paused resumes, playing pauses, and anything else starts the current
		// list from mPlayIndex.
		if (mPlayer.isPaused()) {
			// 继续播放
			mPlayer.restart();
			// 观察播放进度
			if (isObserveProgress) {
				startUpdateTimer();
			}
		} else if (mPlayer.isPlaying()) {
			// 暂停播放
			mPlayer.pause();
		} else {
			// 开始播放
			play();
		}
	}
	
	
	/**
	 * 停止播放，并停止服务
	 */
	private void stop() {
		MediaLogger.w(TAG, "stop");
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();	
		}
		
		// 停止播放进度更新
		this.stopUpdateTimer();

		// 关闭后台Service
		this.stopSelf();
	}

	
	/**
	 * 播放上一条音频
	 */
	private void playPre() {
		// At index 0 nothing happens; there is no wrap to the end.
		if (mPlayIndex > 0) {
			mPlayIndex--;
			play();
		}
	}
	
	
	/**
	 * 播放下一条音频
	 */
	private void playNext() {
		// At the last item nothing happens, so the end of the final track is handled by
		// onPlayStopped in the state callback.
		if (!isLastAudio()) {
			mPlayIndex++;
			play();
		}
	}
	
	
	/**
	 * 删除(清除)当前播放信息
	 */
	private void playClear() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		
		// Index -1 makes getPlayingUri return null until a new play intent sets an index.
		mPlayIndex = INVALID_PLAY_INDEX;

		// 清除播放进度更新
		stopUpdateTimer();

		// 发送广播，清空播放条
		BackendAudioReceiver.broadcastStopped(this);
		this.stopSelf();
	}
	
	
	/**
	 * 开启计时器，每秒更新一下播放进度
	 */
	private void startUpdateTimer() {
		// Only one timer exists at a time, and repeated calls while it runs are ignored. The first
		// tick is immediate, then one follows every 1000 ms.
		if (mTimer == null) {
			mTimer = new Timer();
		
			mTimer.schedule(new PlayProgressTask(), 0L, 1000L);
		}
	}
	
	
	/**
	 * 停止计时器
	 */
	private void stopUpdateTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			// A cancelled Timer cannot be rescheduled, so the field is cleared and the next start
			// builds a new one.
			mTimer = null;
		}
	}

	
	/**
	 * Runs on the Timer thread and broadcasts position and duration only while playing, so ticks
	 * during a pause or stop send nothing.
	 */
	class PlayProgressTask extends TimerTask {

		private PlayProgressTask() {
		}

		@Override
		public void run() {
			MediaLogger.w(TAG, "update timer ...");
			if (mPlayer.isPlaying()) {
				final int current = mPlayer.getCurrentPosition();
				final int duration = mPlayer.getDuration();
								
				BackendAudioReceiver.broadcastPlaying(BackendAudioService.this, mPlayIndex, current, duration);
			}
		}

	}
	
}
