/*
 * Drives the landscape full-screen player overlay. It has a top bar with the title and a back
 * button, and a bottom bar with the play button, seek slider and times. It also has a volume bar
 * at the left edge, a quality picker and a closable network notice. showControls and hideControls
 * slide the three bars together over 300 ms, then show or hide the system navigation bar 100 ms
 * after posting; its visibility callback can bring the controls back. setDuration sets the slider
 * range and setPlaybackTime moves the slider, while manual drags become a seek fraction for the
 * media listener.
 */
package com.brivezo.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.anim.SimpleAnimatorListener;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.panframe.android.lib.PFAssetStatus;
import com.panframe.android.lib.PFNavigationMode;

import java.util.List;

public class VideoLayoutLandscape extends VideoLayoutBase implements View.OnSystemUiVisibilityChangeListener,
		View.OnTouchListener, Slider.IOnPositionChangeListener, VideoQualityLayout.OnVideoQualityChanged {
	private View netInfoLayout;
	private View closeButton;
	private View topLayout;
	private View bottomLayout;
	private View voiceLayout;
	private Slider slider;
	private ImageView playButton;
	private TextView playTimeText;
	private TextView videoTimeText;
	private TextView videoNameText;
	private ImageView voiceIcon;
	private VideoQualityLayout qualityLayout;
	private VerticalSeekBar voiceSeekBar;
	private PFNavigationMode navigationMode;
	private View controlsLayout;

	/**
	 * Pixel offsets for the slide animations: the top bar moves up by topLayoutHeight, the bottom
	 * bar's bottom margin goes down to minus bottomLayoutHeight, and the volume bar moves left by
	 * voiceLayoutWidth.
	 */
	private int topLayoutHeight;
	private int bottomLayoutHeight;
	private int voiceLayoutWidth;

	/**
	 * Height of the system navigation bar in pixels, read only on API 16 and above; otherwise it
	 * stays 0, which turns off every padding change that checks it.
	 */
	private int navigationBarHeight;

	public VideoLayoutLandscape(Context context) {
		super(context);
	}

	public VideoLayoutLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoLayoutLandscape(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		inflate(context, R.layout.fragment_video_landscape, this);

		// The volume bar's range and start value come from the base-class volume helpers, so bar
		// progress maps one to one to volume steps.
		voiceSeekBar = (VerticalSeekBar) findViewById(R.id.seek_bar_voice);
		voiceSeekBar.setOnSeekBarChangeListener(this);
		voiceSeekBar.setMax(getMaxVolume());
		voiceSeekBar.setProgress(getVolume());
		voiceIcon = (ImageView) findViewById(R.id.iv_voice);
		qualityLayout = (VideoQualityLayout) findViewById(R.id.lay_video_quality);
		qualityLayout.setOnVideoQualityChanged(this);

		controlsLayout = findViewById(R.id.lay_controls);
		slider = (Slider) findViewById(R.id.seek_bar_video);
		slider.setIOnPositionChangeListener(this);
		// The touch listener on the slider only pauses and restarts the auto-hide of the controls;
		// seeking is handled by the position listener.
		slider.setOnTouchListener(this);
		playButton = (ImageView) findViewById(R.id.iv_play);
		playButton.setOnClickListener(this);
		videoNameText = (TextView) findViewById(R.id.tv_video_name);
		playTimeText = (TextView) findViewById(R.id.tv_play_time);
		videoTimeText = (TextView) findViewById(R.id.tv_video_time);
		findViewById(R.id.btn_back).setOnClickListener(this);
		setOnSystemUiVisibilityChangeListener(this);

		bottomLayout = findViewById(R.id.lay_bottom);
		topLayout = findViewById(R.id.lay_top);
		voiceLayout = findViewById(R.id.lay_voice);
		// Fixed dimension resources, converted to pixels, set how far each bar moves when hidden;
		// a bar larger than its value stays partly on screen.
		topLayoutHeight = ResourceUtil
				.dimen2px(context, com.brivezo.core.R.dimen.dp56);
		bottomLayoutHeight = ResourceUtil
				.dimen2px(context, com.brivezo.core.R.dimen.dp60);
		voiceLayoutWidth = ResourceUtil
				.dimen2px(context, com.brivezo.core.R.dimen.dp48);

		netInfoLayout = findViewById(R.id.lay_net_info);
		closeButton = findViewById(R.id.iv_close);
		closeButton.setOnClickListener(this);

		// When the device has a soft navigation bar, the top and bottom bars get right padding
		// equal to that bar's height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			navigationBarHeight = getNavigationBarHeight();
			if (navigationBarHeight > 0
					&& hasNavigationBar(this.getContext())) {
				topLayout.setPadding(0, 0, navigationBarHeight, 0);
				bottomLayout.setPadding(0, 0, navigationBarHeight, 0);
			
			}
		}
	}

	public void showNetInfo() {
		if (netInfoLayout.getVisibility() != View.VISIBLE) {
			netInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideNetInfo() {
		if (netInfoLayout.getVisibility() == View.VISIBLE) {
			netInfoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSystemUiVisibilityChange(int uiVisibility) {
		if (View.SYSTEM_UI_FLAG_VISIBLE == uiVisibility
				|| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION == uiVisibility) {
			showControls();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && navigationBarHeight > 0
					&& hasNavigationBar(this.getContext())) {
				netInfoLayout.setPadding(0, 0, navigationBarHeight, 0);
			}
		}else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && navigationBarHeight > 0
					&& hasNavigationBar(this.getContext())) {
				netInfoLayout.setPadding(0, 0,0, 0);
			}
		}
	}

	// true when the device has neither a permanent menu key nor a back key, i.e. uses a soft navigation bar
	private static boolean hasNavigationBar(Context context) {
		boolean hasMenuKey = false;
		// Before API 14 the menu-key check is skipped and hasMenuKey stays false, so only the
		// back-key test decides.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		}
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		if (hasMenuKey || hasBackKey) {
			return false;
		}
		return true;
	}

	private int getNavigationBarHeight   () {
		// Looks up the platform's navigation_bar_height dimension by name in the android package.
		int i = getResources().getIdentifier("navigation_bar_height","dimen", "android");
		return  getResources().getDimensionPixelSize(i);
	}

	public void setNavigationMode(PFNavigationMode navigationMode) {
		this.navigationMode = navigationMode;
	}

	@Override
	public void onVideoQualityChanged(String quality) {
		// A new quality choice goes to the media listener to reload the video; without a listener
		// the choice only changes the picker's label.
		if (mPFMediaListener != null) {
			mPFMediaListener.reLoadVideo(quality);
		}
	}

	@Override
	protected void onVolumeChanged() {
		// Keeps the volume bar in step with volume changes reported through the base class;
		// skipped when initView has not yet created the bar.
		if (voiceSeekBar != null) {
			int volume = getVolume();
			voiceSeekBar.progressUp(volume);
		}
	}

	@Override
	public void onPlayStatusChanged(PFAssetStatus status) {
		if (status != null) {
			// Any status other than PAUSED shows the pause icon; a null status leaves the icon
			// unchanged.
			if (status == PFAssetStatus.PAUSED) {
				playButton.setImageResource(R.drawable.ic_player_play);
			} else {
				playButton.setImageResource(R.drawable.ic_player_pause);
			}
		}
	}

	@Override
	public void setVideoLive(boolean isLive) {
		super.setVideoLive(isLive);
		// For live streams the slider is hidden and the total time cleared; setPlaybackTime and
		// setDuration also check isLiveVideo before touching them.
		if (isLive) {
			slider.setVisibility(View.GONE);
			videoTimeText.setText("");
		} else {
			slider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showControls() {
		// The flag is set before the animation starts, so it reports the target state while the
		// bars are still moving.
		isShowControls = true;

		ObjectAnimator animator1 = ObjectAnimator.ofFloat(topLayout,
				"translationY", -topLayoutHeight, 0);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(voiceLayout,
				"translationX", -voiceLayoutWidth, 0);
		// The bottom bar moves by animating its bottom margin, not a translation, and layout is
		// requested on each frame; the cast needs its layout params to be MarginLayoutParams.
		ValueAnimator va = ValueAnimator.ofInt(-bottomLayoutHeight, 0);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				((ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams()).bottomMargin = (int) value;
				bottomLayout.requestLayout();
			}
		});

		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.playTogether(animator1, va, animator2);
		set.start();

		// The pending hide runnable is removed before another is scheduled, then the navigation
		// bar is revealed 100 ms later.
		removeHideRunnable();
		hideControlsDelayed();
		showSystemUiDelayed();
	}

	@Override
	public void hideControls() {
		isShowControls = false;
		// The quality list is collapsed first so it is not left open while the bars are hidden.
		qualityLayout.hideVideoQuality();

		ObjectAnimator animator1 = ObjectAnimator.ofFloat(topLayout,
				"translationY", 0, -topLayoutHeight);
		// Quality clicks are blocked while the top bar slides out and enabled again when the slide
		// ends.
		animator1.addListener(new SimpleAnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				qualityLayout.setClickEnable(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				qualityLayout.setClickEnable(true);
			}
		});
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(voiceLayout,
				"translationX", 0, -voiceLayoutWidth);
		ValueAnimator va = ValueAnimator.ofInt(0, -bottomLayoutHeight);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				((ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams()).bottomMargin = (int) value;
				bottomLayout.requestLayout();
			}
		});

		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.playTogether(animator1, va, animator2);
		set.start();

		removeHideRunnable();
		hideSystemUiDelayed();
	}

	/**
	 * Both system UI changes are posted with a 100 ms delay and apply only on API 14 and above;
	 * hiding sets exactly HIDE_NAVIGATION, which replaces any other flags.
	 */
	private void hideSystemUiDelayed() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				}
			}
		}, 100L);
	}

	private void showSystemUiDelayed() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Acts only when some flag is set. On API 14 and 15 the flag stays 0 and
					// clears all flags. API 16 and above keeps the layout stable and drawn behind
					// the navigation bar while it shows.
					if (getSystemUiVisibility() != View.SYSTEM_UI_FLAG_VISIBLE) {
						int flag = 0;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
						}
						setSystemUiVisibility(flag);
					}
				}
			}
		}, 100L);
	}

	@Override
	public void setPlaybackTime(float currentTime, float totalTime) {
		// The slider position is the played fraction: 30 s of 120 s gives 0.25, and a total of 0
		// or less resets the slider to 0. The time text is updated even for live video, converting
		// seconds to milliseconds, so 12.5 s becomes 12500.
		if (!isLiveVideo) {
			if (totalTime > 0) {
				slider.setPosition(currentTime / totalTime, false);
			} else {
				slider.setValue(0, false);
			}
		}

		playTimeText.setText(formatPlaybackTime((long) (currentTime * 1000)));
	}

	@Override
	public void setDuration(long duration) {
		if (duration <= 0 || isLiveVideo) {
			videoTimeText.setText("");
			return;
		}

		// The slider range is the duration rounded down to a multiple of 100 and clamped to
		// 100..500: 347 gives 300, 50 gives 0 and then 100, 90000 gives 500. This only sets the
		// slider's resolution, since seeks use a fraction of the range.
		int realDuration = (int) (duration / 100 * 100);
		if (realDuration < 100) {
			realDuration = 100;
		} else if (realDuration > 500) {
			realDuration = 500;
		}
		slider.setValueRange(0, realDuration, false);
		String string = String.format(" / %1$s", formatPlaybackTime(duration));
		videoTimeText.setText(string);
	}

	@Override
	public void onClick(View v) {
		// The back button asks the orientation listener for portrait, the close icon hides the
		// network notice, and play toggles through the media listener when one is set.
		switch (v.getId()) {
		case R.id.btn_back:
			onScreenOrientationChangedListener
					.onScreenOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.iv_close:
			hideNetInfo();
			break;
		case R.id.iv_play:
			if (mPFMediaListener != null) {
				mPFMediaListener.togglePlay();
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the slider still gets the touch; pressing cancels the pending
		// auto-hide, and releasing or cancelling schedules it again.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			hideControlsDelayed();
			break;
		case MotionEvent.ACTION_DOWN:
			removeHideRunnable();
			break;
		}
		return false;
	}

	@Override
	public void onPositionChanged(Slider slider, boolean isManual, float x,
			float y, int oldPosition, int curPosition) {
		// Changes reported as not manual are ignored. A manual change seeks to position over max
		// value, so 150 of 300 seeks to 0.5.
		if (!isManual) {
			return;
		}

		if (mPFMediaListener != null) {
			mPFMediaListener.seek(curPosition * 1.0f
					/ this.slider.getMaxValue());
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only the volume bar is handled: position 0 shows the muted icon, and every change,
		// whether user or programmatic, is applied through setVolume.
		switch (seekBar.getId()) {
		case R.id.seek_bar_voice:
			if (progress == 0) {
				voiceIcon.setImageResource(R.drawable.ic_voice_off);
			} else {
				voiceIcon.setImageResource(R.drawable.ic_voice_on);
			}
			setVolume(progress);
			break;
		}
	}

	public void setVideoQualities(List<String> qualities, String currentQuality) {
		qualityLayout.setVideoQuality(qualities, currentQuality);
	}

	public void setVideoName(String name) {
		// A null or empty name is shown as blank text.
		videoNameText.setText(TextUtil.isEmpty(name) ? "" : name);
	}
}
