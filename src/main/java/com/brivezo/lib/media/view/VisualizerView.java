/*
 * Shows an audio spectrum as columns of stacked rounded blocks, fed by an android Visualizer.
 * setVisualizer registers the view for FFT captures. Each capture turns byte pairs into
 * magnitudes, converts them to levels and updates mData, where a column rises at once and falls
 * one level per capture, then posts a redraw. onLayout sizes one block from the gaps and the
 * column and level counts, and onDraw stacks blocks upward from the bottom or from the centre.
 */
package com.brivezo.lib.media.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.lib.media.R;

/**
 * @see {@link android.media.audiofx.Visualizer}
 */
public class VisualizerView extends View implements Visualizer.OnDataCaptureListener {
    private static final int DEFAULT_CYLINDER_COUNT = 20;
    private static final int DEFAULT_MAX_LEVEL = 12;
    private static final int GRAVITY_BOTTOM = 1;
    private static final int GRAVITY_CENTER = 2;

    private Paint mPaint = new Paint();
    private RectF mDrawRect = new RectF();
    private Visualizer mVisualizer;

    /**
     * Current level of each column, one byte per column; captures write it and onDraw reads it.
     */
    private byte[] mData;
    private int levelStep; // 每一级对应的幅值

    private int mMinLevel;
    private int mMaxLevel;
    private int mCylinderCount;
    private int mGravity;
    private int mColor;

    private int mHorizontalGap;
    private int mVerticalGap;

    private float mRectWidth;
    private float mRectHeight;
    private float mRectRadius;

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VisualizerView, 0, 0);
        mMinLevel = a.getInt(R.styleable.VisualizerView_visual_minLevel, 0);
        mMaxLevel = a.getInt(R.styleable.VisualizerView_visual_maxLevel, DEFAULT_MAX_LEVEL);
        mCylinderCount = a.getInt(R.styleable.VisualizerView_visual_cylinderCount, DEFAULT_CYLINDER_COUNT);
        mGravity = a.getInt(R.styleable.VisualizerView_visual_gravity, GRAVITY_BOTTOM);
        mColor = a.getColor(R.styleable.VisualizerView_visual_color, 0xffffffff);
        mHorizontalGap = a.getDimensionPixelOffset(R.styleable.VisualizerView_visual_horizontalGap, 1);
        mVerticalGap = a.getDimensionPixelOffset(R.styleable.VisualizerView_visual_verticalGap, 1);
        a.recycle();

        init();
    }

    private void init() {
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);

        mData = new byte[mCylinderCount];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int h = bottom - top;
        float width = right - left - getPaddingLeft() - getPaddingRight();
        // Center gravity gives the blocks only the top half, since they grow upward from the
        // midline.
        float height = mGravity == GRAVITY_BOTTOM
                ? h - getPaddingTop() - getPaddingBottom() : h * 1.0f / 2.0f - getPaddingTop();
        // Columns get equal widths after the gaps, for example (400 - 19 * 1) / 20 = 19.05 px for
        // a 400 px content width with 20 columns.
        mRectWidth = (width - mHorizontalGap * (mCylinderCount - 1)) * 1.0f / mCylinderCount;
        mRectHeight = (height - mVerticalGap * (mMaxLevel - 1)) / mMaxLevel;
        mRectRadius = Math.min(mRectWidth, mRectHeight) / 4.0f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final float startLeft = (float) getPaddingLeft();
        float bottom = (float) height;
        if (mGravity == GRAVITY_BOTTOM) {
            bottom -= getPaddingBottom();
        } else if (mGravity == GRAVITY_CENTER) {
            bottom = getHeight() * 0.5f;
        }

        for (int i = 0; i < mCylinderCount; i++) {
            byte level = mData[i];
            // Columns are never drawn with fewer than mMinLevel blocks; mData itself keeps the
            // lower value.
            if (level < mMinLevel) {
                level = (byte) mMinLevel;
            }
            final float l = startLeft + (mHorizontalGap + mRectWidth) * i; // Rect左边位置
            final float r = l + mRectWidth; // Rect右边位置

            for (int j = 0; j < level; j++) {
                final float b = bottom - (mVerticalGap + mRectHeight) * j; // Rect下边位置
                final float t = b - mRectHeight; // Rect上边位置
                mDrawRect.set(l, t, r, b);
                canvas.drawRoundRect(mDrawRect, mRectRadius, mRectRadius, mPaint);
            }
        }
    }

    public void setVisualizer(Visualizer visualizer) {
        if (visualizer != null) {
            if (!visualizer.getEnabled()) {
                // Capture size is changed only on a disabled Visualizer, because it rejects the
                // change while enabled; the smallest supported size is used.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            }

            // Byte magnitudes are treated as 0..128, so 12 levels give a step of 10.
            levelStep = 128 / mMaxLevel; // 0 - 128
            // Half the maximum capture rate, with waveform capture off and FFT capture on, so only
            // onFftDataCapture receives data.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);

        } else if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
            mVisualizer.release();
        }
        mVisualizer = visualizer;
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] data, int samplingRate) {
        // data.length / 2 + 1
        byte[] model = new byte[data.length / 2 + 1];

        // In Visualizer FFT output, data[0] and data[1] are the real parts at 0 Hz and at half the
        // sampling rate; model[0] keeps the second.
        model[0] = (byte) Math.abs(data[1]);
        for (int i = 2, j = 1; i < data.length; ) {
            // Later bytes are real and imaginary pairs, one pair per frequency bin; each magnitude
            // is cast back to a byte.
            model[j] = (byte) Math.hypot(data[i], data[i + 1]); // 频率
            i += 2;
            j++;
        }

        for (int i = 0; i < mCylinderCount; i++) {
            // Column i reads bin mCylinderCount - i, so with 20 columns the leftmost shows bin 20
            // and the rightmost bin 1; a magnitude of 57 with a step of 10 gives level 5.
            byte value = (byte) (Math.abs(model[mCylinderCount - i]) / levelStep);
            // A higher level is taken at once; otherwise the column drops one level per capture,
            // so peaks decay gradually.
            if (value > mData[i]) {
                mData[i] = value;
            } else if (mData[i] > 0) {
                mData[i]--;
            }
        }

        // 通知重绘
        postInvalidate();
    }

    /**
     * Left empty because waveform capture is turned off in setVisualizer.
     */
    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] data, int samplingRate) {
    }
}
