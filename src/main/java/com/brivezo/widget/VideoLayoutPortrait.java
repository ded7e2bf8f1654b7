/*
 * Portrait player overlay with a volume bar, a 0..100 video seek bar, play and small-screen
 * buttons and a title. Showing and hiding controls, duration and playback time are empty here, so
 * the seek bar moves only through progressUpdate. The small-screen button asks the orientation
 * listener for landscape, and the play icon and volume follow the same rules as the landscape
 * layout.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivezo.android.R;
import com.panframe.android.lib.PFAssetStatus;

public class VideoLayoutPortrait extends VideoLayoutBase {
	private View shareButton;
	private View backButton;
	private TextView movieNameText;
	private SeekBar videoSeekBar;
	private ImageView playButton;
	private TextView playTimeText;
	private TextView videoTimeText;
	private ImageView smallScreenButton;
	private ImageView voiceIcon;
	private SeekBar voiceSeekBar;

	private View controlsLayout;

	public VideoLayoutPortrait(Context context) {
		super(context);
	}

	public VideoLayoutPortrait(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoLayoutPortrait(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		inflate(context, R.layout.fragment_video_portait, this);

		voiceSeekBar = (SeekBar) findViewById(R.id.seek_bar_voice);
		voiceIcon = (ImageView) findViewById(R.id.iv_voice);
		voiceSeekBar.setOnSeekBarChangeListener(this);
		// Same volume mapping as in landscape: the bar's range and start value come from the
		// base-class volume helpers.
		voiceSeekBar.setMax(getMaxVolume());
		voiceSeekBar.setProgress(getVolume());

		shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
		controlsLayout = findViewById(R.id.lay_controls);
		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		movieNameText = (TextView) findViewById(R.id.tv_movie_name);
		videoSeekBar = (SeekBar) findViewById(R.id.seek_bar_video);
		videoSeekBar.setOnSeekBarChangeListener(this);
		// The video bar counts in percent, matching the percent passed to progressUpdate.
		videoSeekBar.setMax(100);
		playButton = (ImageView) findViewById(R.id.iv_play);
		playButton.setOnClickListener(this);
		playTimeText = (TextView) findViewById(R.id.tv_play_time);
		videoTimeText = (TextView) findViewById(R.id.tv_video_time);
		smallScreenButton = (ImageView) findViewById(R.id.iv_small);
		smallScreenButton.setOnClickListener(this);
	}

	@Override
	public void showControls() {

	}

	@Override
	public void hideControls() {

	}

	@Override
	public void setDuration(long duration) {

	}

	@Override
	public void setPlaybackTime(float currentTimeInSeconds,
			float endTimeInSeconds) {

	}

	/**
	 * Only the first percent is shown, so 42 puts the bar at 42 of 100; the second percent and the
	 * play time are not used.
	 */
	public void progressUpdate(int percent, int secondPercent, long playTime) {
		videoSeekBar.setProgress(percent);
	}

	@Override
	public void onPlayStatusChanged(PFAssetStatus status) {
		if (status != null) {
			if (status == PFAssetStatus.PAUSED) {
				playButton.setImageResource(R.drawable.ic_player_play);
			} else {
				playButton.setImageResource(R.drawable.ic_player_pause);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Play toggles through the media listener; the small-screen button requests landscape
		// orientation.
		switch (v.getId()) {
		case R.id.iv_play:
			mPFMediaListener.togglePlay();
			break;
		case R.id.iv_small:
			onScreenOrientationChangedListener
					.onScreenOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// A volume bar change to 0 shows the muted icon, and every change sets the volume; video
		// bar changes are not handled here.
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
}
