/*
 * Turns a SeekBar vertical by measuring and sizing it with width and height swapped and rotating
 * its canvas. It maps touches itself so that the top is the maximum. Progress changes go to a
 * listener kept here in place of SeekBar's own, and are reported only when the value differs from
 * the last one reported.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.brivezo.log.Log;

/**
 * {@link SeekBar}侧过来变成垂直方向
 * 
 */
public class VerticalSeekBar extends SeekBar {
	/**
	 * Each new progress is compared with this value, so repeated values trigger no callback.
	 */
	private int lastProgress = 0;// 上一次回调的进度，进度与之不同时才回调
	// 回调进度变化、开始和结束变化事件

	private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	};

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Measures with the specs swapped and reports the swapped result, so the base class lays
		// out a horizontal bar whose length is this view's height.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// Rotating by -90 degrees and then shifting by -height maps the horizontal drawing into
		// the view, with its start at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);

		Log.e("ThumbOffset", "thumb offset: " + getThumbOffset()
				+ ", height: " + getHeight());
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {

		// Replaces the no-op default; the base SeekBar never receives this listener, so only the
		// calls made in this class reach it.
		seekBarListener = l;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			seekBarListener.onStartTrackingTouch(this);

			setPressed(true);

			setSelected(true);

			updateProgressFromTouch(event);

			break;

		case MotionEvent.ACTION_MOVE:

			super.onTouchEvent(event);

			setPressed(true);

			setSelected(true);

			updateProgressFromTouch(event);

			break;

		case MotionEvent.ACTION_UP:

			seekBarListener.onStopTrackingTouch(this);

			setPressed(false);

			setSelected(false);

			updateProgressFromTouch(event);

			break;

		case MotionEvent.ACTION_CANCEL:

			super.onTouchEvent(event);

			setPressed(false);

			setSelected(false);

			break;

		}

		return true;

	}

	public void progressUp(int currentProgress) {

		setProgress(currentProgress);

		if (currentProgress != lastProgress) {
			seekBarListener.onProgressChanged(this, currentProgress, true);
			lastProgress = currentProgress;
		}

		// Re-runs the size path with the current size, which this class passes on to SeekBar
		// swapped.
		onSizeChanged(getWidth(), getHeight(), 0, 0);

	}

	private void updateProgressFromTouch(MotionEvent event) {

		float y = event.getY();

		// Y grows downward, so the top maps to max; with max 100 and height 200, a touch at y 50
		// gives 100 - 25 = 75, and points outside the view clamp to 0..max.
		int currentProgress = getMax() - (int) (getMax() * y / getHeight());
		currentProgress = Math.max(0, Math.min(getMax(), currentProgress));

		setProgress(currentProgress);

		if (currentProgress != lastProgress) {
			seekBarListener.onProgressChanged(this, currentProgress, true);
			lastProgress = currentProgress;
		}

		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
