/*
 * Draws a single sine wave on a Canvas whose height follows a volume value, animating by
 * invalidating itself from onDraw. updateVolume clamps input to 15..90. Each frame, onDraw moves
 * the drawn volume at most one unit toward that target, builds the path under a parabolic
 * envelope, shifts the phase and invalidates again. onPause and onResume stop and restart that
 * loop.
 */
package com.brivezo.lib.media.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.lib.media.R;
import com.brivezo.lib.media.util.Utils;

/**
 * Siri-like waveform view.
 *
 * @see SiriWaveformView
 * @see SiriGLWaveformView
 */
public class SiriWaveView extends View {

    private static final int MIN_VOLUME = 10; // 最小音量
    private static final int MAX_VOLUME = 90; // 最大音量
    private static final float MIN_AMPLITUDE = 0.0575f; // 振幅的最小值
    private static final int DENSITY = 2; // 波形密度, 横坐标采样步长
    /**
     * The largest change of the drawn volume per frame; bigger jumps are spread over several
     * frames.
     */
    private static final float VOLUME_CHANGE_RANGE = 1.0f; // 音量突变时波形平滑幅度
    private static final float PHASE_SHIFT = -0.1875f; // 相位偏移量
    private static final float FREQUENCY = 0.1875f; // 频率, 值越大正弦波越密

    private float mVolume = MIN_AMPLITUDE; // 音量
    /**
     * Volume drawn in the previous frame, the starting point for the per-frame step.
     */
    private float mLastVolume;
    private float mPhase = PHASE_SHIFT; // 相位
    private float mPrimaryWidth;
    private int mWaveColor;

    private Paint mPrimaryPaint;
    private Path mPath;

    private boolean isPaused;

    public SiriWaveView(Context context) {
        this(context, null);
    }

    public SiriWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SiriWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SiriWaveView, defStyleAttr, 0);
        mPrimaryWidth = a.getDimension(
                R.styleable.SiriWaveView_siriv_primaryLineWidth, Utils.dp2px(context, 2));
        mWaveColor = a.getColor(R.styleable.SiriWaveView_siriv_waveColor, 0xffffffff);
        a.recycle();

        init();
    }

    private void init() {
        mPrimaryPaint = new Paint();
        mPrimaryPaint.setStrokeWidth(mPrimaryWidth);
        mPrimaryPaint.setAntiAlias(true);
        mPrimaryPaint.setStyle(Paint.Style.STROKE);
        mPrimaryPaint.setColor(mWaveColor);

        mPath = new Path();

        // 初始化音量
        mVolume = 0.0575f;
        // Both start far below the 10 to 90 scale, so until updateVolume is called the normalized
        // volume is about -0.12 and a small inverted wave is drawn.
        mLastVolume = 0.0575f;
    }

    /**
     * 更新音量
     *
     * @param volume 音量大小, 限制在15-90之间
     */
    public void updateVolume(float volume) {
        // MIN_VOLUME + 5 is the real floor, so 0 becomes 15 and 120 becomes 90.
        mVolume = Math.min(Math.max(MIN_VOLUME + 5, volume), MAX_VOLUME);
    }

    public void onResume() {
        isPaused = false;
        invalidate();
    }

    public void onPause() {
        isPaused = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When paused, nothing is drawn and invalidate() is skipped, so the animation loop stops.
        // onResume restarts it.
        if (isPaused) {
            super.onDraw(canvas);
            return;
        }

        int width = getWidth();
        float height = getHeight() / 2.0f;
        float xHalf = width / 2.0f;
        float yMax = 5 * height / 6; // 最大振幅
        float volume;

        // For example, a jump from 15 to 50 draws 16, 17, 18 and so on, reaching 50 after 35
        // frames; differences under 1 are taken at once.
        if (Math.abs(mVolume - mLastVolume) < VOLUME_CHANGE_RANGE) {
            volume = mVolume;
        } else if (mVolume > mLastVolume) {
            volume = mLastVolume + VOLUME_CHANGE_RANGE;
        } else {
            volume = mLastVolume - VOLUME_CHANGE_RANGE;
        }

        // The normalization below maps 10..90 to 0..1, so 15 gives 0.0625 and 90 gives 1.
        mLastVolume = volume;
        // 音量归一化, 范围0 - 1
        float normalizedVolume = (volume - MIN_VOLUME) * 1.0f / (MAX_VOLUME - MIN_VOLUME);
        float w = 0.0f;

        mPath.reset();

        while (w < width + DENSITY) {
            // 包络: 中点处为1, 两端衰减为0
            float scaling = 1.0f - (float) Math.pow(1.0f / xHalf * (w - xHalf), 2);
            // Adding height, which holds half the view height, puts the wave's midline at the
            // vertical centre.
            float y = scaling * yMax * normalizedVolume
                    * (float) Math.sin(180 * w * FREQUENCY / (width * Math.PI) + mPhase) + height;
            if (w == 0) {
                mPath.moveTo(w, y);
            } else {
                mPath.lineTo(w, y);
            }

            w += DENSITY;
        }

        canvas.drawPath(mPath, mPrimaryPaint);

        mPhase += PHASE_SHIFT;

        // Requests the next frame right away, so the animation runs until onPause.
        invalidate();
    }
}
