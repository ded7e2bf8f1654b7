/*
 * An EditText that shows a clear button at its right edge while it has focus and text, and that
 * can regroup its content with spaces as the user types. Text changes reach onTextChanged (the
 * TextView override), which toggles the button and notifies textChangeLinstener; they reach
 * afterTextChanged through an internal watcher, which regroups the text. Focus changes toggle the
 * button and notify onChageListener. A tap released over the button area empties the field, which
 * then hides the button through onTextChanged.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时在右侧显示清除按钮，点击清空内容。
 * <p>
 * With showType set the input is shown in groups separated by spaces: 3-4-4 for a mobile number
 * (showMobileType), otherwise groups of 4. getText() then holds the spaces.
 */
public class ClearEditText extends EditText implements TextWatcher {

    /**
     * 分组显示输入内容
     */
    public boolean showType;
    /**
     * 按手机号格式(3-4-4)分组
     */
    public boolean showMobileType;

    private Drawable clearDrawable;
    /**
     * Set only while afterTextChanged writes the regrouped text, so the nested callback that this
     * write triggers returns at once instead of formatting again.
     */
    private boolean formatting;
    private TextChangeLinstener textChangeLinstener;
    private OnChageListener onChageListener;

    /**
     * 输入内容变化的回调
     */
    public interface TextChangeLinstener {
        void onTextChange(CharSequence s, int start, int before, int count);
    }

    /**
     * 焦点变化的回调
     */
    public interface OnChageListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The right drawable from the layout is the clear button; without one a drawn icon is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            // 18dp converted to pixels, e.g. 54px at density 3, is both the width and the height
            // of the drawn icon.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                    getResources().getDisplayMetrics());
            clearDrawable = new ClearIconDrawable(size);
        }
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds must be set
        // before the icon is first shown.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // onTextChanged already runs as the TextView override, so the watcher forwards only the other callbacks.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ClearEditText.this.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ClearEditText.this.afterTextChanged(s);
            }
        });
        // The button starts hidden. This also hides a right drawable from the layout, which stays
        // in clearDrawable for later.
        setClearIconVisible(false);
    }

    public void setTextChangeLinstener(TextChangeLinstener listener) {
        this.textChangeLinstener = listener;
    }

    public void setOnChageListener(OnChageListener listener) {
        this.onChageListener = listener;
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is replaced; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (clearDrawable != null) {
            // Gaining focus with text shows the button; losing focus always hides it.
            setClearIconVisible(focused && length() > 0);
        }
        if (onChageListener != null) {
            onChageListener.onFocusChange(this, focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Only x is tested: the button area runs from getWidth() - paddingRight - icon width
            // up to getWidth() - paddingRight. Example: width 300, padding 20 and icon 54 give 226
            // to 280. Returning true consumes the release, so the cursor does not move.
            int iconLeft = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && s.length() > 0);
        }
        if (textChangeLinstener != null) {
            textChangeLinstener.onTextChange(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are read on every change, so switching showType or showMobileType takes
        // effect only from the next edit.
        if (!showType || formatting) {
            return;
        }
        String text = s.toString();
        // Spaces are stripped before regrouping, so spaces the user typed are dropped. Text that
        // is already grouped correctly returns early and is not rewritten.
        String formatted = formatGroups(text.replace(" ", ""));
        if (formatted.equals(text)) {
            return;
        }

        // Keeps the cursor after the same number of characters it followed before.
        int cursor = getSelectionEnd();
        // Example: typing 5 after "1234" gives text "12345" with the cursor at 5, so
        // charsBeforeCursor is 5. In "1234 5" the walk counts four digits, skips the space and
        // counts the 5 at index 5, which leaves newCursor at 6, just after the 5.
        int charsBeforeCursor = 0;
        for (int i = 0; i < cursor && i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                charsBeforeCursor++;
            }
        }
        int newCursor = 0;
        int counted = 0;
        while (newCursor < formatted.length() && counted < charsBeforeCursor) {
            if (formatted.charAt(newCursor) != ' ') {
                counted++;
            }
            newCursor++;
        }

        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        // The min keeps the position within the current length, since setSelection throws for a
        // position past the end.
        setSelection(Math.min(newCursor, length()));
    }

    /**
     * Example: mobile "13812345678" gives "138 1234 5678"; otherwise "1234567890" gives
     * "1234 5678 90".
     */
    private String formatGroups(String raw) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            // Mobile mode puts spaces only before indexes 3 and 7, so characters past the eleventh
            // stay in the last group: "138123456789" gives "138 1234 56789". Otherwise a space
            // comes before every fourth character.
            boolean groupStart = showMobileType ? (i == 3 || i == 7) : (i > 0 && i % 4 == 0);
            if (groupStart) {
                builder.append(' ');
            }
            builder.append(raw.charAt(i));
        }
        return builder.toString();
    }

    /**
     * 默认清除按钮：灰色圆形中的白色叉
     */
    private static class ClearIconDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        ClearIconDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The radius is half the shorter side of the bounds. With 54px bounds r is 27, the
            // cross arms reach d = 10.8px from the centre, and the lines are 6.75px wide.
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#bbbbbb"));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(r / 4);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
