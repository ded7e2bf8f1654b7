/*
 * A hand-drawn on/off switch: switchOn holds the state, and thumbOffset holds where the thumb is
 * drawn. applySwitch moves the thumb to 0 or 1, either at once or by a 200 ms animation. Clicks on
 * an enabled button go through toggle and setSwitched, which notify the listener only when the
 * state really changed; switchQuietly sets the state without any notice. onDraw blends the track
 * colour from thumbOffset, so the colour follows the animation.
 */
package com.brivezo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 开关按钮：点击切换开关状态，状态变化时通知IOnSwitchChangedListener。
 * <p>
 * toggle() and setSwitched() notify the listener; switchQuietly() changes the state without
 * notifying.
 */
public class SwitchButton extends View implements View.OnClickListener {

    private static final int COLOR_ON = Color.parseColor("#4cd964");
    private static final int COLOR_OFF = Color.parseColor("#dddddd");
    private static final int COLOR_THUMB = Color.WHITE;
    private static final long ANIM_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    /**
     * applySwitch updates this at once; thumbOffset may lag behind it while animating.
     */
    private boolean switchOn;
    /**
     * Thumb position, 0 at the off end and 1 at the on end.
     */
    private float thumbOffset;
    private ValueAnimator animator;
    private IOnSwitchChangedListener listener;

    public interface IOnSwitchChangedListener {
        void onSwitchChanged(SwitchButton button, boolean switchOn);
    }

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(this);
    }

    public void setIOnSwitchChangedListener(IOnSwitchChangedListener listener) {
        this.listener = listener;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    /**
     * 切换开关状态并通知
     */
    public void toggle() {
        setSwitched(!switchOn);
    }

    /**
     * 设置开关状态并通知
     */
    public void setSwitched(boolean on) {
        // Read before applySwitch changes switchOn. Setting the same state still re-runs the thumb
        // move but notifies nobody.
        boolean changed = (switchOn != on);
        applySwitch(on, true);
        if (changed && listener != null) {
            listener.onSwitchChanged(this, on);
        }
    }

    /**
     * 设置开关状态，不通知
     */
    public void switchQuietly(boolean on) {
        switchQuietly(on, true);
    }

    /**
     * 设置开关状态，不通知
     *
     * @param animate false moves the thumb at once
     */
    public void switchQuietly(boolean on, boolean animate) {
        applySwitch(on, animate);
    }

    private void applySwitch(boolean on, boolean animate) {
        switchOn = on;
        if (animator != null) {
            // A new switch stops the old animation, so the two never fight over thumbOffset.
            animator.cancel();
        }
        float target = on ? 1f : 0f;
        // Without a window, for example when set before the view is attached, the thumb jumps
        // straight to the end.
        if (animate && getWindowToken() != null) {
            // Starts from the current offset, so switching back mid-animation turns around from
            // where the thumb is.
            animator = ValueAnimator.ofFloat(thumbOffset, target);
            animator.setDuration(ANIM_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    thumbOffset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            thumbOffset = target;
            invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // A disabled button ignores clicks but can still be switched from code.
        if (isEnabled()) {
            toggle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 50 by 30dp unless the parent's spec requires otherwise.
        int width = resolveSize(dp2px(50), widthMeasureSpec);
        int height = resolveSize(dp2px(30), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        // Half the height rounds the track ends into semicircles.
        float radius = height / 2;
        // When disabled, both track and thumb are drawn at 40% opacity.
        int alpha = isEnabled() ? 255 : 102;

        // track: off colour blending into the on colour as the thumb moves
        paint.setColor(blend(COLOR_OFF, COLOR_ON, thumbOffset));
        // setColor replaced the alpha, so the enabled alpha is applied after it.
        paint.setAlpha(alpha);
        trackRect.set(left, top, right, bottom);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // thumb
        float inset = height / 15;
        // Leaves a gap of one fifteenth of the height around the thumb; for example, height 30
        // gives radius 15 and a thumb radius of 13.
        float thumbRadius = radius - inset;
        // The thumb centre travels the width less one height, from left+radius to right-radius;
        // for example, left 0, right 50, height 30 and offset 0.5 give cx 25.
        float cx = left + radius + (right - left - height) * thumbOffset;
        paint.setColor(COLOR_THUMB);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    private static int blend(int from, int to, float ratio) {
        // A linear mix per channel that drops alpha, so setAlpha is applied afterwards. Ratio 0
        // gives from and ratio 1 gives to; 0.5 between the off and on colours gives rgb(148, 219,
        // 160).
        float inverse = 1 - ratio;
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.rgb(r, g, b);
    }

    private int dp2px(float dp) {
        // Truncates to int, so any fraction of a pixel is dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
