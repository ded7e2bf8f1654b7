/*
 * Draws a play-button drawable centred over an ImageButton's image while playable is true,
 * shrinking it to fit the view. Its size comes from the trv_playButtonWidth and
 * trv_playButtonHeight attributes, or from the drawable's intrinsic size. onDraw computes the
 * bounds lazily, and they are recomputed after a resize or any setter call.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.brivezo.core.R;

/**
 * 可在中央绘制播放按钮的预告片视图
 */
public class TrailerView extends ImageButton {
	private boolean playable; // 视频是否可播放
	private int playButtonWidth;
	private int playButtonHeight;
	private Drawable playButton;
	/**
	 * Cleared by a resize or a setter, which makes onDraw recompute the bounds before drawing.
	 */
	private boolean boundsValid;

	public TrailerView(Context context) {
		super(context);
		initAttributes(context, null, 0);
	}

	public TrailerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public TrailerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	private void initAttributes(Context context, AttributeSet attrs,
								int defStyle) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TrailerView, defStyle, 0);
		playButton = typedArray.getDrawable(R.styleable.TrailerView_trv_playButton);
		// -1 means unset, and updatePlayButtonBounds then falls back to the drawable's intrinsic
		// size.
		playButtonWidth = typedArray.getDimensionPixelOffset(R.styleable.TrailerView_trv_playButtonWidth, -1);
		playButtonHeight = typedArray.getDimensionPixelOffset(R.styleable.TrailerView_trv_playButtonHeight, -1);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (playButton != null&&playable) {
			if (!boundsValid) {
				updatePlayButtonBounds();
			}
			playButton.draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		boundsValid = false;
	}
 
	private void updatePlayButtonBounds() {
		int width = getWidth();
		int height = getHeight();

		int w = playButtonWidth > 0 ? playButtonWidth : playButton
				.getIntrinsicWidth();
		int h = playButtonHeight > 0 ? playButtonHeight : playButton
				.getIntrinsicHeight();

		// Fits the button inside the view minus 10 px, scaling both sides by the larger ratio to
		// keep the aspect; a view of 210x110 and a button of 400x100 give ratios 2 and 1, so the
		// button becomes 200x50 at left 5 and top 30.
		float ratioW = w * 1f / (width - 10);
		float ratioH = h * 1f / (height - 10);
		float ratio = ratioW > ratioH ? ratioW : ratioH;
		if (ratio > 1) {
			h = (int) (h / ratio);
			w = (int) (w / ratio);
		}

		// Shifting right by one halves the free space to centre the button.
		int left = (width - w) >> 1;
		int top = (height - h) >> 1;
		playButton.setBounds(left, top, left + w, top + h);
		boundsValid = true;
	}

	/**
	 * 设置播放按钮
	 * @param resId 按钮图片id
	 */
	public void setPlayButton(int resId) {
		this.playButton = getResources().getDrawable(resId);
		boundsValid = false;
		invalidate();
		requestLayout();
	}

	/**
	 * 设置播放按钮尺寸
	 * @param w 按钮宽度
	 * @param h 按钮高度
	 */
	public void setPlayButtonDimens(int w, int h) {
		this.playButtonWidth = w;
		this.playButtonHeight = h;
		boundsValid = false;
		invalidate();
		requestLayout();
	}

	/**
	 * 设置视频是否可以播放
	 * @param playable true 可以播放;false 不可播放
	 */
	public void setPlayable(boolean playable) {
		this.playable = playable;
		boundsValid = false;
		invalidate();
		requestLayout();
	}
}
