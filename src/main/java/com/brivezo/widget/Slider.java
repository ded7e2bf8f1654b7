/*
 * A hand-drawn horizontal seek bar. Its position is a float from 0 to 1, and an int value range (0
 * to 100 by default) maps onto it. Every change passes through updatePosition, which redraws and
 * tells the listener the old and new positions plus the matching rounded values; fromUser is true
 * only for touches. Moves from code go through setPosition, optionally animated over 200 ms, and
 * are ignored while a drag is under way; a touch down cancels any running animation.
 */
package com.brivezo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动条：位置为0~1，拖动滑块时以fromUser=true通知IOnPositionChangeListener。
 * <p>
 * The position maps onto the value range (0~100 unless setValueRange), reported as oldStep/newStep.
 */
public class Slider extends View {

    /**
     * The default top of the value range.
     */
    private static final int STEP_COUNT = 100;
    private static final int COLOR_TRACK = Color.parseColor("#66ffffff");
    private static final int COLOR_PROGRESS = Color.parseColor("#008cff");
    private static final int COLOR_THUMB = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float position;
    /**
     * True from touch down until up or cancel, and setPosition does nothing during that time.
     */
    private boolean dragging;
    private ValueAnimator animator;
    private IOnPositionChangeListener listener;
    private int minValue = 0;
    private int maxValue = STEP_COUNT;

    public interface IOnPositionChangeListener {
        void onPositionChanged(Slider slider, boolean fromUser, float oldPosition, float newPosition,
                               int oldStep, int newStep);
    }

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIOnPositionChangeListener(IOnPositionChangeListener listener) {
        this.listener = listener;
    }

    public float getPosition() {
        return position;
    }

    /**
     * Moves the thumb without the fromUser flag. A drag in progress keeps its position.
     */
    public void setPosition(float pos, boolean animation) {
        if (dragging) {
            return;
        }
        if (animator != null) {
            // Cancelling keeps an older animation from writing stale positions over this move.
            animator.cancel();
        }
        // For example, 1.4 becomes 1 and -0.2 becomes 0.
        pos = clamp(pos);
        // Animation runs only while the view is attached; otherwise the thumb jumps straight to
        // pos.
        if (animation && getWindowToken() != null) {
            // Animates from the current position, and each frame goes through updatePosition, so
            // the listener hears every step with fromUser false.
            animator = ValueAnimator.ofFloat(position, pos);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updatePosition((Float) animation.getAnimatedValue(), false);
                }
            });
            animator.start();
        } else {
            updatePosition(pos, false);
        }
    }

    /**
     * Sets the values the ends of the track stand for; the current value is kept, clamped to the
     * new range.
     */
    public void setValueRange(int min, int max, boolean animation) {
        // The current value in the old range, rounded. For example, position 0.5 in 0~100 gives
        // 50; setValueRange(0, 40) then clamps 50 to 40 and moves the thumb to position 1.
        int value = minValue + Math.round(position * (maxValue - minValue));
        minValue = min;
        maxValue = max;
        setValue(Math.max(min, Math.min(max, value)), animation);
    }

    public void setValue(int value, boolean animation) {
        // For example, value 25 in 0~100 gives position 0.25; setPosition clamps a value outside
        // the range to an end.
        setPosition((value - minValue) / (float) (maxValue - minValue), animation);
    }

    public int getMaxValue() {
        return maxValue;
    }

    private void updatePosition(float pos, boolean fromUser) {
        float old = position;
        // Equal positions report nothing, so repeated move events at one spot do not fire the
        // listener.
        if (old == pos) {
            return;
        }
        position = pos;
        invalidate();
        if (listener != null) {
            // Steps are rounded to the nearest value; for example, position 0.257 in 0~100 gives
            // 26.
            listener.onPositionChanged(this, fromUser, old, pos,
                    minValue + Math.round(old * (maxValue - minValue)),
                    minValue + Math.round(pos * (maxValue - minValue)));
        }
    }

    private static float clamp(float pos) {
        return pos < 0 ? 0 : (pos > 1 ? 1 : pos);
    }

    private float thumbRadius() {
        // At most 8dp, and smaller on short views: half of the content height.
        return Math.min(dp2px(8), (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        // The track length between the thumb centres at the two ends, so the thumb stays inside
        // the padding box.
        float width = getWidth() - getPaddingRight() - r - left;
        // Zero or negative when the view is too narrow; touches are then not taken.
        if (width <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (animator != null) {
                    animator.cancel();
                }
                // Keeps scrolling parents from taking over the gesture while it drags.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A down moves the thumb straight to the touch point; for example, with left 20,
                // width 200 and x 70, the position becomes 0.25.
                updatePosition(clamp((event.getX() - left) / width), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updatePosition(clamp((event.getX() - left) / width), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release only ends the drag; the position stays where the last move put it.
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 24dp unless the parent's spec requires otherwise; width follows the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp2px(24), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float left = getPaddingLeft() + r;
        float right = getWidth() - getPaddingRight() - r;
        if (right <= left) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = left + (right - left) * position;
        // When disabled, progress and thumb are drawn at 40% opacity (102 of 255).
        int alpha = isEnabled() ? 255 : 102;

        paint.setStrokeWidth(dp2px(2));
        paint.setColor(COLOR_TRACK);
        // The track line runs only from the thumb to the right end, and the progress line from the
        // left end to the thumb.
        canvas.drawLine(x, cy, right, cy, paint);
        paint.setColor(COLOR_PROGRESS);
        // setColor resets the alpha, so the enabled alpha must be set again after each colour.
        paint.setAlpha(alpha);
        canvas.drawLine(left, cy, x, cy, paint);
        paint.setColor(COLOR_THUMB);
        paint.setAlpha(alpha);
        canvas.drawCircle(x, cy, r, paint);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
