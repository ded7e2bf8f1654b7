/*
 * Base class for video player overlays that provides volume control on the music stream, an
 * auto-hide timer for the playback controls and a clock-style time formatter. It also supplies
 * empty defaults for the gesture, seek bar and player-state callbacks. Subclasses build their
 * views in initView and implement showing and hiding the controls and the time display. They reach
 * the player through the PFMediaListener and orientation listener set on them.
 */
package com.brivezo.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brivezo.util.TimeUtil;
import com.panframe.android.lib.PFAssetStatus;
import com.panframe.android.lib.PFNavigationMode;

/**
 * 视频播放layout基类
 * 
 */
public abstract class VideoLayoutBase extends RelativeLayout implements
		GestureDetector.OnGestureListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	protected boolean isLiveVideo;// 是否为直播视频
	/**
	 * When false, hideControlsDelayed schedules nothing.
	 */
	protected boolean isShowControls = true;
	private AudioManager audioManager;// 全局音量调节器

	// 屏幕方向变化回调
	protected OnScreenOrientationChangedListener onScreenOrientationChangedListener;
	protected PFMediaListener mPFMediaListener;
	/**
	 * A fixed midnight timestamp; adding a playback offset to it and printing only hours, minutes
	 * and seconds shows the offset as elapsed time.
	 */
	private long baseTime = TimeUtil.formatTime("2015-10-12 00:00:00",
			"yyyy-MM-dd HH:mm:ss");

	private final Runnable hideControlsRunnable = new Runnable() {
		@Override
		public void run() {
			// 隐藏播放控制
			hideControls();
		}
	};

	// /////////////////////////////////////// Constructor
	public VideoLayoutBase(Context context) {
		super(context);
		initialize(context);
	}

	public VideoLayoutBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public VideoLayoutBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	// /////////////////////////////////////// Methods
	private void initialize(Context context) {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// This is called from the superclass constructor, so a subclass's initView runs before
		// that subclass's own field initializers and constructor body.
		initView(context);
	}

	/**
	 * 获取当前音量
	 * 
	 * @return
	 */
	protected int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 最大音量
	 * 
	 * @return
	 */
	protected int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 设置音量
	 * 
	 * @param value
	 */
	protected void setVolume(int value) {
		// FLAG_PLAY_SOUND asks the system to play its volume feedback tone.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value,
				AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * 调节音量
	 * 
	 * @param direction
	 */
	public void adjustStreamVolume(int direction){
		// direction takes AudioManager's ADJUST_ values; subclasses learn of the change through
		// onVolumeChanged.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction,
				AudioManager.FLAG_PLAY_SOUND);

		onVolumeChanged();
	}

	protected abstract void initView(Context context);

	protected void onVolumeChanged() {
	}

	/**
	 * 设置直播视频
	 * 
	 * @param isLiveVideo
	 *            true:直播；false:非直播，计算时间轴
	 */
	public void setVideoLive(boolean isLiveVideo) {
		// The flag is stored before the settingLiveVideo hook runs, so subclasses can read it
		// there.
		this.isLiveVideo = isLiveVideo;
		settingLiveVideo();
	}

	protected void settingLiveVideo() {

	}

	/**
	 * 暂停时取消自动隐藏控制条
	 */
	public void onPause() {
		removeHideRunnable();
	}

	/**
	 * 显示视频播放控制
	 */
	public abstract void showControls();

	/**
	 * 隐藏播放控制
	 */
	public abstract void hideControls();

	/**
	 * 设置视频总时长
	 * 
	 * @param duration
	 */
	public abstract void setDuration(long duration);

	/**
	 * 设置当前播放位置
	 * 
	 * @param currentTime
	 */
	public abstract void setPlaybackTime(float currentTime, float duration);

	/**
	 * 格式化显示时间
	 * 
	 * @param playbackTime
	 * @return 00:00:00
	 */
	protected String formatPlaybackTime(long playbackTime) {
		// Negative times print as all zeros, and durations over 24 hours wrap, since only the time
		// of day is printed.
		if (playbackTime < 0) {
			return "00:00:00";
		}

		return TimeUtil.formatTime(baseTime + playbackTime, "HH:mm:ss");
	}

	/**
	 * 延迟5秒自动隐藏视频控制条
	 */
	public void hideControlsDelayed() {
		if (isShowControls) {
			// Each call posts another copy of the task, and earlier copies still fire unless
			// removeHideRunnable runs first; the delay is 5000 ms.
			postDelayed(hideControlsRunnable, 5000);
		}
	}

	/**
	 * 取消自动隐藏控制条
	 */
	public void removeHideRunnable() {
		// Removes every pending copy of the hide task.
		removeCallbacks(hideControlsRunnable);
	}

	/**
	 * 视频状态切换
	 * 
	 * @param newState
	 */
	public void onPlayStatusChanged(PFAssetStatus newState) {
	}

	/**
	 * 是否显示操作控制条
	 * 
	 * @return
	 */
	public boolean isShowControls() {
		return isShowControls;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Empty gesture callbacks that consume nothing; subclasses override the ones they use.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * 设置屏幕方向变化回调
	 * 
	 * @param onScreenOrientationChangedListener
	 */
	public void setOnScreenOrientationChangedListener(
			OnScreenOrientationChangedListener onScreenOrientationChangedListener) {
		this.onScreenOrientationChangedListener = onScreenOrientationChangedListener;
	}

	/**
	 * 设置播放回调事件监听
	 * 
	 * @param pfMediaListener
	 */
	public void setPfMediaListener(PFMediaListener pfMediaListener) {
		this.mPFMediaListener = pfMediaListener;
	}

	/**
	 * 屏幕方向变化回调接口
	 * 
	 */
	public interface OnScreenOrientationChangedListener {
		/**
		 * 横竖屏旋转
		 * 
		 * @param screenOrientation
		 *            屏幕方向
		 */
		void onScreenOrientationChanged(int screenOrientation);
	}

	/**
	 * 播放按钮event监听
	 * 
	 * 
	 */
	public interface PFMediaListener {
		/**
		 * 跳转位置
		 * 
		 * @param offset
		 */
		void seek(float offset);


		/**
		 * 播放&暂停
		 */
		void togglePlay();
		/**
		 * 重新加载视频
		 */
		void reLoadVideo(String url);


		/**
		 * Called with the new PFNavigationMode when the player's navigation mode changes.
		 */
		void onNavigationModeChanged(PFNavigationMode navMode);
	}

}
