/*
 * Canvas version of the multi-wave view. onDraw draws mWaveCount sine waves into one shared Path,
 * the first with the primary paint and the rest thinner and fading. It then advances the phase and
 * invalidates, so the view redraws continuously. updateAmplitude sets the amplitude used by the
 * next frame.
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
 * @see SiriGLWaveformView
 * @see SiriWaveView
 */
public class SiriWaveformView extends View {

    private static final float MIN_AMPLITUDE = 0.0575f; // 振幅的最小值
    private static final int DENSITY = 2; // 波形密度, 横坐标采样步长
    private static final float PHASE_SHIFT = -0.1875f; // 相位偏移量
    private static final float FREQUENCY = 0.1875f; // 频率, 值越大正弦波越密

    /**
     * Scales every wave; updateAmplitude never lets it fall below MIN_AMPLITUDE.
     */
    private float mAmplitude = MIN_AMPLITUDE; // 振幅
    private float mPhase = PHASE_SHIFT; // 相位
    private float mPrimaryWidth;
    private float mSecondaryWidth;
    private int mWaveColor;
    private int mWaveCount;

    private Paint mPrimaryPaint;
    private Paint mSecondaryPaint;
    private Path mPath;

    public SiriWaveformView(Context context) {
        this(context, null);
    }

    public SiriWaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SiriWaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SiriWaveView, defStyleAttr, 0);
        mPrimaryWidth = a.getDimension(
                R.styleable.SiriWaveView_siriv_primaryLineWidth, Utils.dp2px(context, 2));
        mSecondaryWidth = a.getDimension(
                R.styleable.SiriWaveView_siriv_secondaryLineWidth, Utils.dp2px(context, 1));
        mWaveColor = a.getColor(R.styleable.SiriWaveView_siriv_waveColor, 0xffffffff);
        mWaveCount = a.getInt(R.styleable.SiriWaveView_siriv_waveCount, 5);
        a.recycle();

        init();
    }

    private void init() {
        mPrimaryPaint = new Paint();
        mPrimaryPaint.setStrokeWidth(mPrimaryWidth);
        mPrimaryPaint.setAntiAlias(true);
        mPrimaryPaint.setStyle(Paint.Style.STROKE);
        mPrimaryPaint.setColor(mWaveColor);

        // One secondary paint is shared by all secondary waves, and its alpha is reset before each
        // of them is drawn.
        mSecondaryPaint = new Paint();
        mSecondaryPaint.setStrokeWidth(mSecondaryWidth);
        mSecondaryPaint.setAntiAlias(true);
        mSecondaryPaint.setStyle(Paint.Style.STROKE);
        mSecondaryPaint.setColor(mWaveColor);

        // A single Path is reused: it is reset before each wave, then filled and drawn.
        mPath = new Path();
    }

    /**
     * 更新波形振幅
     *
     * @param amplitude 振幅, 不小于最小振幅
     */
    public void updateAmplitude(float amplitude) {
        mAmplitude = Math.max(amplitude, MIN_AMPLITUDE);
    }

    /**
     * 波形方程: y = A * sin(w * x + φ)
     * <p/>
     * A: 振幅
     * w: 角频率,控制一个周期内相位的变化量(周期 = 2 * PI / w)
     * φ: 初相,控制正弦波水平方向的位移
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        for (int i = 0; i < mWaveCount; i++) {
            float yMid = height / 2.0f; // 中线
            float xHalf = width / 2.0f; // 中点
            float yMax = yMid - 4.0f; // 最大振幅
            float progress = 1.0f - i * 1.0f / mWaveCount;
            // With 5 waves the factor 1.5 * progress - 0.5 is 1.0, 0.7, 0.4, 0.1 and -0.2, so the
            // last wave is drawn upside down.
            float amplitude = (1.5f * progress - 0.5f) * mAmplitude; // 当前波形的振幅系数
            // 2/3 * progress + 1/3, capped at 1: 1.0 for wave 0, about 0.87 for wave 1 and 0.47
            // for wave 4.
            float opacity = (float) Math.min(1.0, progress / 3.0f * 2.0f + 1.0f / 3.0f);

            if (i != 0) {
                // 0.87 becomes alpha 221 of 255; the primary paint keeps the color's own alpha.
                mSecondaryPaint.setAlpha((int) (opacity * 255));
            }

            mPath.reset();

            float w = 0.0f;

            // Steps DENSITY pixels and includes one sample at or past the right edge, for example
            // 51 points for a 100 px view.
            while (w < width + DENSITY) {
                // 包络: 中点处为1, 两端衰减为0
                float scaling = 1.0f - (float) Math.pow(1.0f / xHalf * (w - xHalf), 2);
                // The sine spans about 10.7 radians across the view, about 1.7 periods whatever
                // the width; adding yMid centres the wave vertically.
                float y = scaling * yMax * amplitude
                        * (float) Math.sin(180 * w * FREQUENCY / (width * Math.PI) + mPhase) + yMid;
                if (w == 0) {
                    mPath.moveTo(w, y);
                } else {
                    mPath.lineTo(w, y);
                }

                w += DENSITY;
            }

            if (i == 0) {
                canvas.drawPath(mPath, mPrimaryPaint);
            } else {
                canvas.drawPath(mPath, mSecondaryPaint);
            }
        }

        // The phase moves once per frame, not once per wave, so all waves stay in step.
        mPhase += PHASE_SHIFT;

        // Each frame schedules the next, so the view keeps animating.
        invalidate();
    }

}
