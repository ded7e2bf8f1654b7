/*
 * Plays a panoramic video, live or on demand, for the movie id passed in the intent, using the
 * panframe PFAsset and PFView. onStart checks the network, then startPlayback either fetches the
 * video set through VideoQuery or loads the chosen video into a new PFView inside rootLayout. A
 * 500 ms TimerTask polls the playback time to infer playing, buffering, completion and error, and
 * setPlayStatus applies each change to the UI on the main thread. restorePlaybackTime carries the
 * position across pauses, quality switches and recreation, and is reapplied when playback starts
 * and again on the next PLAYING transition.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.log.Log;
import com.brivezo.model.PanoramaVideo;
import com.brivezo.model.VideoSet;
import com.brivezo.net.Callback;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.VideoQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.VideoLayoutBase;
import com.brivezo.widget.VideoLayoutLandscape;
import com.panframe.android.lib.PFAsset;
import com.panframe.android.lib.PFAssetObserver;
import com.panframe.android.lib.PFAssetStatus;
import com.panframe.android.lib.PFNavigationMode;
import com.panframe.android.lib.PFObjectFactory;
import com.panframe.android.lib.PFView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @file ActivityPanoramaVideoPlayer.java
 * @description 全景播放页面(直播、点播)
 */
public class ActivityPanoramaVideoPlayer extends CommonActivity implements
		VideoLayoutBase.OnScreenOrientationChangedListener, PFAssetObserver {

	private static final String TAG = "PanoramaPlayer";

	/**
	 * Compared with PanoramaVideo.getVideoQuality to find the standard-quality variant, both to
	 * hide the slow-network hint and to decide whether that hint is worth showing.
	 */
	private static final String QUALITY_STANDARD = "标清";// 标清
	private static final String KEY_RESTORE_PLAYBACK_TIME = "restorePlaybackTime";

	// 播放器状态：错误、初始化、加载、缓冲、播放、暂停、恢复、完成
	private static final byte STATUS_ERROR = 0;
	private static final byte STATUS_INIT = 1;
	private static final byte STATUS_LOADING = 2;
	private static final byte STATUS_BUFFERING = 3;
	private static final byte STATUS_PLAYING = 4;
	private static final byte STATUS_PAUSED = 5;
	private static final byte STATUS_RESUMED = 6;
	private static final byte STATUS_COMPLETE = 7;

	private VideoLayoutLandscape videoLayout;

	/**
	 * Shared by every PFView that loadVideo creates and by touchListener, which consumes touches
	 * only in MOTION mode.
	 */
	private PFNavigationMode navigationMode = PFNavigationMode.MOTION;

	private View loadingView;
	private FrameLayout rootLayout;
	private PanoramaVideo currentVideo;
	/**
	 * Position to seek to once playback starts; any value of 0 or below means nothing to restore,
	 * and -1 is the reset value.
	 */
	private float restorePlaybackTime;
	private VideoSet videoSet;
	private String movieId;

	/**
	 * Created in onResume and cancelled by stopTimers; both fields are nulled after cancelling
	 * because a cancelled Timer or TimerTask cannot be scheduled again.
	 */
	private Timer timer;
	private VideoStatusTimerTask statusTimerTask;
	/**
	 * True from onPause until onResume; the timer thread reads it so a stall while paused is not
	 * treated as buffering.
	 */
	private boolean isPaused;

	/**
	 * Limits showNetInfo to one call until a seek clears the flag.
	 */
	private boolean netInfoShown;

	private PFAsset asset;
	private PFView pfView;
	/**
	 * Last position the timer accepted as progress; it starts at -1 so the first positive reading
	 * counts as playing.
	 */
	private float lastPlaybackTime = -1;
	/**
	 * Millisecond timestamps from which the buffering and error durations are measured.
	 */
	private long bufferingStartTime = -1L;
	private long errorTime = -1L;

	private byte playStatus = STATUS_INIT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only works before setContentView, so the window is set up before
		// anything is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION exists only from API 16.
		if(Build.VERSION.SDK_INT >= 16)
	        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION );

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_panorama_video_player);
		// The inherited extra1 value, when not empty, takes precedence over the intent extra.
		movieId = getIntent().getStringExtra("extra_movie");
		if (!TextUtils.isEmpty(extra1)) {
			movieId = extra1;
		}
		initViews();
		
		// A bundle without the key yields -1, so nothing is restored.
		if (savedInstanceState != null) {
			restorePlaybackTime = savedInstanceState.getFloat(
					KEY_RESTORE_PLAYBACK_TIME, -1);
			Log.e(TAG, "***** onCreate, restorePlaybackTime: "
					+ restorePlaybackTime);
		}
	}

	/**
	 * Must run after setContentView; the loading view stays hidden until a load begins, and the
	 * layout's controls report back through mediaListener.
	 */
	private void initViews() {
		rootLayout = (FrameLayout) this
				.findViewById(com.brivezo.core.R.id.lay_root);

		loadingView = this.findViewById(R.id.lay_progress_loading);
		loadingView.setVisibility(View.GONE);

		videoLayout = (VideoLayoutLandscape) this
				.findViewById(R.id.lay_video_landscape);
		videoLayout.setNavigationMode(navigationMode);
		videoLayout.setPfMediaListener(mediaListener);
		videoLayout.setOnScreenOrientationChangedListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i(TAG, "***** onStart");

		// Runs every time the screen becomes visible; with no network only a dialog is shown, on
		// mobile data playback waits for the dialog's confirm button, and on Wi-Fi it starts at
		// once.
		if (!NetworkManager.isAvailable(mContext)) {
			showNetworkUnavailableDialog();
		} else if (!NetworkManager.isWifi(mContext)) {
			showMobileDataDialog();
		} else {
			startPlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		isPaused = false;

		// Resume status listener timer task
		if (timer == null) {
			timer = new Timer();
		}
		// 缓冲时暂停不会停止计时任务，已调度的任务不能再次调度
		if (statusTimerTask == null) {
			statusTimerTask = new VideoStatusTimerTask();
			timer.schedule(statusTimerTask, 500, 500);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		isPaused = true;

		videoLayout.onPause();

		// The position is read before releasePlayer nulls the asset, so the next startPlayback can
		// seek back to it.
		if (asset != null) {
			restorePlaybackTime = asset.getPlaybackTime();
			Log.e(TAG, "***** onPause, restorePlaybackTime: "
					+ restorePlaybackTime);
		}

		releasePlayer();

		// While buffering the timers keep running, but with the asset released each tick does
		// nothing, and onResume reuses the live task instead of scheduling another.
		if (playStatus != STATUS_BUFFERING) {
			stopTimers();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 此时不需要更新播放位置
		Log.e(TAG, "***** onDestroy, reset restorePlaybackTime");
		restorePlaybackTime = -1;
		// Any other status returns to INIT, so togglePlay would start a new playback.
		if (playStatus != STATUS_BUFFERING) {
			Log.w(TAG, "***** reset play status to STATUS_INIT");
			playStatus = STATUS_INIT;
		}

		stopTimers();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Holds the position captured in onPause, so a recreated activity resumes from it.
		outState.putFloat(KEY_RESTORE_PLAYBACK_TIME, restorePlaybackTime);

		super.onSaveInstanceState(outState);

		Log.w(TAG, "***** onSaveInstanceState");
	}

	private void stopTimers() {
		if (statusTimerTask != null) {
			statusTimerTask.cancel();
			statusTimerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void showNetworkUnavailableDialog() {
		// No click listener is passed, so this dialog never starts playback.
		MovieDialog.showDialog(this, "无法访问服务器，请检查网络连接",
				com.brivezo.core.R.string.confirm, null, -1, null);
	}

	private void showMobileDataDialog() {
		MovieDialog.showDialog(this, "正在使用移动网络观看内容，这可能产生流量费用。",
				com.brivezo.core.R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming plays over mobile data with the spinner shown; cancelling
						// leaves with RESULT_CANCELED.
						startPlayback();
						loadingView.setVisibility(View.VISIBLE);
					}
				}, com.brivezo.core.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						performBack(RESULT_CANCELED);
					}
				});
	}

	/**
	 * Tells taps from drags: an up or cancel event within 300 ms and under 50 px in each axis
	 * toggles the controls, e.g. 200 ms and 30 px; anything longer or farther, e.g. 400 ms or 60
	 * px, only schedules hiding. ACTION_DOWN cancels any pending hide.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		private long downTime = 0;
		private PointF downPoint = new PointF();

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				downPoint.set(event.getX(), event.getY());
				videoLayout.removeHideRunnable();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				long time = System.currentTimeMillis() - downTime;
				// 被判定为点击事件
				if (time <= 300
						&& Math.abs(downPoint.x - event.getX()) < 50.0f
						&& Math.abs(downPoint.y - event.getY()) < 50.0f) {
					if (!videoLayout.isShowControls()) {
						videoLayout.showControls();
					} else {
						videoLayout.hideControls();
					}
				} else {
					videoLayout.hideControlsDelayed();
				}
				break;
			}

			// Returning false outside MOTION mode leaves the event to the view's own handling.
			return navigationMode == PFNavigationMode.MOTION;
		}
	};

	private VideoLayoutBase.PFMediaListener mediaListener = new VideoLayoutBase.PFMediaListener() {

		@Override
		public void togglePlay() {
			// Only INIT, PLAYING and PAUSED act; during loading, buffering, error or the RESUMED
			// gap before the timer sees progress, a tap does nothing.
			if (playStatus == STATUS_INIT) {
				startPlayback();
			} else {
				if (playStatus == STATUS_PLAYING) {
					pausePlayback();
				} else if (playStatus == STATUS_PAUSED) {
					resumePlayback();
				}
			}
		}

		@Override
		public void seek(float percent) {
			if (asset != null) {
				// percent is a fraction of the duration, e.g. 0.25 of 120 gives 30.
				float duration = asset.getDuration();
				float time = percent * duration;

				// Lets the slow-network hint show again after a seek; when not yet playing, storing the
				// target makes the next PLAYING transition reapply it, except a seek to 0, which is not
				// above 0.
				netInfoShown = false;
				if (playStatus != STATUS_PLAYING) {
					restorePlaybackTime = time;
				}

				asset.setPLaybackTime(time);

				videoLayout.setPlaybackTime(time, duration);
			}
		}

		@Override
		public void reLoadVideo(String quality) {
			// Finds the first video with the requested quality, keeps the current position,
			// releases the old asset and restarts with the new video; an empty quality, no video
			// set or no match changes nothing.
			if (QUALITY_STANDARD.equals(quality)) {
				videoLayout.hideNetInfo();
			}

			if (!TextUtil.isEmpty(quality) && videoSet != null) {
				int size = CollectionUtil.size(videoSet.getVideos());
				for (int i = 0; i < size; i++) {
					PanoramaVideo video = videoSet.getVideos().get(i);
					if (quality.equals(video.getVideoQuality())) {
						if (asset != null) {
							restorePlaybackTime = asset.getPlaybackTime();
						}
						currentVideo = video;
						releasePlayer();
						startPlayback();
						break;
					}
				}

			}
		}

		@Override
		public void onNavigationModeChanged(PFNavigationMode pfNavigationMode) {
			// Stored as well as applied, so the next PFView from loadVideo and the touch
			// listener's return value use the new mode.
			ActivityPanoramaVideoPlayer.this.navigationMode = pfNavigationMode;
			if (pfView != null) {
				pfView.setNavigationMode(ActivityPanoramaVideoPlayer.this.navigationMode);
			}
		}
	};

	private void queryVideos() {
		// On success the default video, or the first one, becomes current, and startPlayback then
		// passes its null check and loads it; an empty result only toasts and hides the spinner.
		VideoQuery.queryVideos(mContext, movieId, new Callback<VideoSet>() {

			@Override
			public void onSuccess(VideoSet result, HttpResponse response) {
				if (result == null || CollectionUtil.isEmpty(result.getVideos())) {
					toast("获取视频失败，请您稍后重试..");
					loadingView.setVisibility(View.GONE);
				} else {
					videoSet = result;
					
					currentVideo = result.getDefaultVideo();
					if (currentVideo == null) {
						currentVideo = result.getVideos().get(0);
					}

					// 显示清晰度
					ArrayList<String> qualityNames = new ArrayList<String>();
					int size = CollectionUtil.size(result.getVideos());
					for (int i = 0; i < size; i++) {
						String name = result.getVideos().get(i)
								.getVideoQuality();
						if (!TextUtils.isEmpty(name)) {
							if (!qualityNames.contains(name)) {
								qualityNames.add(name);
							}
						}
					}
					videoLayout.setVideoQualities(qualityNames,
							currentVideo.getVideoQuality());
					videoLayout.setVideoName(currentVideo.getVideoName());

					// 请求成功后，开始播放
					startPlayback();
				}
			}
		});
	}

	@Override
	public void onScreenOrientationChanged(int orientation) {
		performBackPressed();
	}

	/**
	 * Pauses and stops, then releases; asset is nulled only if release does not throw.
	 */
	private void releasePlayer() {
		stopAsset();

		if (asset != null) {
			try {
				asset.release();
				asset = null;
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Each call has its own try, so a failing pause still lets stop run.
	 */
	private void stopAsset() {
		if (asset != null) {
			// 暂停播放
			try {
				asset.pause();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		if (asset != null) {
			// 停止播放
			try {
				asset.stop();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		// Volume keys change the stream volume through the layout and are consumed; other keys go
		// to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (videoLayout != null) {
				videoLayout
						.adjustStreamVolume(AudioManager.ADJUST_LOWER);
			}
			ret = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (videoLayout != null) {
				videoLayout
						.adjustStreamVolume(AudioManager.ADJUST_RAISE);
			}
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}



	/**
	 * Runs on the Timer's background thread and infers state from successive readings, skipping
	 * INIT, PAUSED and COMPLETE. With last 10.0, a reading of 10.5 means PLAYING and updates the
	 * progress bar; a second 10.5 means a stall and switches to BUFFERING; a reading below last,
	 * as after a backward seek, only resets last. In ERROR, a stall only logs the time since
	 * errorTime, while new progress moves back to PLAYING.
	 */
	class VideoStatusTimerTask extends TimerTask {

		private VideoStatusTimerTask() {
		}

		@Override
		public void run() {
			// Read once, as the UI thread may null the field while this task runs.
			final PFAsset currentAsset = asset;
			if (currentAsset != null) {
				Log.i(TAG, "********** timer task, status: " + playStatus);

				if (playStatus != STATUS_INIT && playStatus != STATUS_PAUSED
						&& playStatus != STATUS_COMPLETE) {
					final float currentPlaybackTime = currentAsset.getPlaybackTime();
					final float duration = currentAsset.getDuration();

					Log.i(TAG, "********** timer task, currentPlaybackTime: "
							+ currentPlaybackTime + ", lastPlaybackTime: "
							+ lastPlaybackTime + ", duration: "
							+ duration);

					if (currentPlaybackTime <= 0
							|| currentPlaybackTime == lastPlaybackTime) {
						if (playStatus == STATUS_ERROR) {
							long interval = System.currentTimeMillis()
									- errorTime;
							logBufferError(interval);
						} else {
							// 点播结束
							if (currentVideo.getLive() == 0 && duration > 0
									&& currentPlaybackTime == duration) {
								Log.i(TAG,
										"********** status changed to STOPPED,  duration: "
												+ duration
												+ ", currentPlaybackTime: "
												+ currentPlaybackTime);
								setPlayStatus(STATUS_COMPLETE);
								bufferingStartTime = -1;
							} else {
								// A stall switches to buffering only once and never while paused;
								// the interval is measured from the start time set on entering
								// buffering and reported on every tick while buffering.
								if (playStatus != STATUS_BUFFERING
										&& !isPaused) {
									setPlayStatus(STATUS_BUFFERING);
									bufferingStartTime = System
											.currentTimeMillis();
								}
								if (playStatus == STATUS_BUFFERING) {
									long interval = System
											.currentTimeMillis()
											- bufferingStartTime;
									onBuffering(interval);
								}
								Log.w(TAG, "******************* startBufferingTime: "+ bufferingStartTime);
							}
						}
					} else if (currentPlaybackTime > lastPlaybackTime) {
						Log.w(TAG, "******************* in playing status");
						lastPlaybackTime = currentPlaybackTime;
						if (playStatus != STATUS_PLAYING) {
							setPlayStatus(STATUS_PLAYING);
						}
						
						onPlaybackProgress(currentPlaybackTime);
					} else if (lastPlaybackTime > currentPlaybackTime) {
						lastPlaybackTime = currentPlaybackTime;
					}
				}
			}
		}
	}

	/**
	 * The status is stored at once on the caller's thread, while the UI work is posted to the main
	 * thread. LOADING shows the spinner and resets the progress bar to 0; COMPLETE stops the
	 * timers and closes with RESULT_OK.
	 */
	private void setPlayStatus(final byte status) {
		playStatus = status;
		Log.i(TAG, "***** onPlayStatusChanged: " + status);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (status == STATUS_ERROR) {
					loadingView.setVisibility(View.VISIBLE);
				} else if (status == STATUS_LOADING) {
					loadingView.setVisibility(View.VISIBLE);
					videoLayout.onPlayStatusChanged(PFAssetStatus.PLAYING);
					// The duration is scaled by 1000 and truncated, e.g. 95.5 becomes 95500.
					long duration = (long) (asset.getDuration() * 1000);
					videoLayout.setDuration(duration);
					videoLayout.setPlaybackTime(0, duration);
					videoLayout.hideControlsDelayed();
				} else if (status == STATUS_BUFFERING) {
					loadingView.setVisibility(View.VISIBLE);
				} else if (status == STATUS_PLAYING) {
					if (isPaused) {
						releasePlayer();

						stopTimers();
					} else {
						// Playback is torn down if the screen is paused or another activity class
						// is in front.
						boolean isCurrentShown = (MovieApp.sCurrentActivity == ActivityPanoramaVideoPlayer.this
								.getClass());
						Log.i(TAG,
								"***** onPlayStatusChanged, PLAYING, isCurrentShown: "
										+ isCurrentShown);
						if (!isCurrentShown) {
							releasePlayer();

							stopTimers();
							return;
						}

						// The asset may have been released between posting this Runnable and
						// running it.
						if (asset == null) {
							releasePlayer();
							stopTimers();
							return;
						}

						// Applied once, then reset, so later PLAYING transitions do not seek
						// again.
						if (restorePlaybackTime > 0) {
							Log.w(TAG,
									"**** STATUS_PLAYING restorePlaybackTime>0, "
											+ restorePlaybackTime);
							asset.setPLaybackTime(restorePlaybackTime);

							restorePlaybackTime = -1;
						}

						long duration = (long) (asset.getDuration() * 1000);
						videoLayout.setDuration(duration);

						loadingView.setVisibility(View.GONE);
						videoLayout.onPlayStatusChanged(PFAssetStatus.PLAYING);
					}
				} else if (status == STATUS_PAUSED) {
					loadingView.setVisibility(View.GONE);
					videoLayout.onPlayStatusChanged(PFAssetStatus.PAUSED);
				} else if (status == STATUS_RESUMED) {
					loadingView.setVisibility(View.GONE);
					videoLayout.onPlayStatusChanged(PFAssetStatus.PLAYING);
				} else if (status == STATUS_COMPLETE) {
					loadingView.setVisibility(View.GONE);
					stopTimers();
					performBack(RESULT_OK);
				}
			}
		});
	}

	/**
	 * Posted to the UI thread; the hint appears once when buffering has lasted over 10 000 ms,
	 * e.g. 10 500 but not 9 500, and only if a standard-quality variant exists.
	 */
	private void onBuffering(final long interval) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (currentVideo != null) {

					Log.w(TAG, "***** Buffering, interval: " + interval / 1000
							+ "s");

					if (!netInfoShown && interval > 10 * 1000
							&& isStandardQualityAvailable()) {
						Log.w(TAG, "***** Buffering, show net info");
						netInfoShown = true;
						videoLayout.showNetInfo();
					}
				}
			}
		});
	}

	/**
	 * False when the current video is already standard quality; otherwise true if any video in the
	 * set has that quality. Both currentVideo and videoSet are set together in queryVideos.
	 */
	private boolean isStandardQualityAvailable() {
		boolean standardAvailable = false;
		if (!QUALITY_STANDARD.equals(currentVideo.getVideoQuality())) {
			int size = CollectionUtil.size(videoSet.getVideos());
			for (int i = 0; i < size; i++) {
				PanoramaVideo video = videoSet.getVideos().get(i);
				if (QUALITY_STANDARD.equals(video.getVideoQuality())) {
					standardAvailable = true;
					break;
				}
			}
		}
		return standardAvailable;
	}

	private void onPlaybackProgress(final float time) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.w(TAG, "***** Playing, current: " + time + "s");

				// The asset may be released before this Runnable runs.
				if (asset != null) {
					videoLayout.setPlaybackTime(time, asset.getDuration());
				}
			}
		});
	}

	private void logBufferError(long interval) {
		Log.e(TAG, "***** Error, interval: " + interval / 1000 + "s");
	}

	/**
	 * Callback from the panframe library, registered when loadVideo creates the asset. PLAYING
	 * here only tears down a paused or hidden screen without changing playStatus, which the timer
	 * sets.
	 */
	@Override
	public void onStatusMessage(PFAsset asset, PFAssetStatus status) {
		if (asset != null) {
			switch (status) {
			case LOADED:
				Log.i(TAG, "----- Loaded");
				break;

			case PLAYING:
				Log.i(TAG, "----- Playing");
				if (isPaused) {
					releasePlayer();

					stopTimers();
				} else {
					boolean isCurrentShown = (MovieApp.sCurrentActivity == ActivityPanoramaVideoPlayer.this
							.getClass());
					Log.i(TAG, "***** onStatusMessage, PLAYING, isCurrentShown: "
							+ isCurrentShown);
					if (!isCurrentShown) {
						releasePlayer();

						stopTimers();
                    }
                }
				break;

			case PAUSED:
				Log.i(TAG, "----- Paused");
				break;

			case STOPPED:
				Log.i(TAG, "----- Stopped");
				break;

			case COMPLETE:
				Log.i(TAG, "----- Complete");
				setPlayStatus(STATUS_COMPLETE);
				break;

			case ERROR:
				Log.i(TAG, "----- Error");
				// Only the first error sets errorTime, so logBufferError measures from when the
				// error began.
				if (playStatus != STATUS_ERROR) {
					setPlayStatus(STATUS_ERROR);
					errorTime = System.currentTimeMillis();
				}
				break;

			default:
				Log.i(TAG, "----- Status: " + status);
				break;
			}
		}
	}
	
	/**
	 * Without a video set it fetches one first and the callback calls back in; otherwise it loads,
	 * plays, seeks to any saved position and seeds lastPlaybackTime so the timer measures progress
	 * from there. A missing asset is reported as ERROR once.
	 */
	private void startPlayback() {
		Log.i(TAG, "**** start Player");
		
		if (currentVideo == null || videoSet == null) {
			loadingView.setVisibility(View.VISIBLE);
			queryVideos();
			Log.w(TAG, "**** need query videos");
		} else {
			loadVideo(currentVideo);
			
			if (asset != null) {
				setPlayStatus(STATUS_LOADING);

				try {
					asset.play();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (restorePlaybackTime > 0) {
					Log.w(TAG, "**** startPlayer restorePlaybackTime>0, " + restorePlaybackTime);
					asset.setPLaybackTime(restorePlaybackTime);
				}
				
				lastPlaybackTime = asset.getPlaybackTime();
			} else {
				if (playStatus != STATUS_ERROR) {
					setPlayStatus(STATUS_ERROR);
					errorTime = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * Each call stops the old asset and builds a new asset and PFView, replacing everything in
	 * rootLayout; a null video does nothing. A video mode of 1 is passed to setMode as 0 and any
	 * other as 1.
	 */
	private void loadVideo(PanoramaVideo video) {
		if (video != null) {
			Log.i(TAG, "**** load video");
			
			videoLayout.setVideoLive(video.getLive()==1);
			stopAsset();
			
			asset = PFObjectFactory.assetFromUri(this, Uri.parse(video.getVideoPath()), this);
			
			pfView = PFObjectFactory.view(this);
			pfView.setNavigationMode(navigationMode);
			pfView.setMode(video.getVideoMode()==1?0:1, 1.78f);
			pfView.displayAsset(asset);
			
			rootLayout.removeAllViews();
			rootLayout.addView(pfView.getView(),
					new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
			
			// The listener goes on each new view because the view is rebuilt for every load.
			pfView.getView().setOnTouchListener(touchListener);
			
			Log.i(TAG, "**** load video succeed");
		}
	}

	private void pausePlayback() {
		// The status changes before the asset pauses, so the timer skips this state instead of
		// reading the halt as buffering.
		setPlayStatus(STATUS_PAUSED);
		
		if (asset != null) {
			try {
				asset.pause();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}
	
	private void resumePlayback() {
		// RESUMED is not skipped by the timer, so new progress moves it to PLAYING and a stall to
		// BUFFERING.
		setPlayStatus(STATUS_RESUMED);
		
		if (asset != null) {
			try {
				asset.play();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}

}
