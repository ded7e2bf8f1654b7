/*
 * Extends EditText with a clear button, an optional password visibility toggle and optional
 * automatic grouping of the text. computeBounds places the icons at the right edge. onDraw paints
 * them and widens the right padding so text does not run under them. onTouchEvent arms a press on
 * ACTION_DOWN and acts on it at ACTION_UP. Icons are drawn only while the field is focused and not
 * empty, and losing focus re-hides a shown password. Each text change runs updateSplitText, which
 * rewrites the text with split characters inserted and guards against its own setText calling it
 * again.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brivezo.core.R;
import com.brivezo.util.ResourceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A clearable edit text with split mode.
 * <p>
 * A <code>ClearableEditText</code> is a {@link android.widget.EditText} which has an optional clear button.
 * The clear button is only displayed when the edit text has focus and the text is not empty.
 * <p>
 * If
 * passwdInput and clearButton both define on the view, the tail elements order is:
 * <code>[passwdToggle][clearButton]</code>.
 * See each of these attributes for more information.
 * <p>
 * This EditText also has an optional split mode:<br>
 * <ul>
 * <li>Match mode: the text is split once by the given section lengths; text beyond them is dropped.
 * <li>Circle mode: the section lengths are repeated over the whole text. Can be used for credit card
 * input, split into 4 digits.
 * </ul>
 */
public class ClearableEditText extends EditText {

    // Split mode
    public static final int SPLIT_MODE_NONE = 0;
    public static final int SPLIT_MODE_MATCH = 1;
    public static final int SPLIT_MODE_CIRCLE = 2;
    /**
     * Source-only marker so lint can check that an int is one of the three split constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SPLIT_MODE_NONE, SPLIT_MODE_MATCH, SPLIT_MODE_CIRCLE})
    public @interface SplitMode {
    }

    // Clear button
    private AtomicBoolean clearPressed = new AtomicBoolean();
    private Drawable clearButton;
    private boolean needsRecalc;
    /**
     * Where the clear icon is drawn, before the horizontal scroll offset is added.
     */
    private Rect clearButtonBounds = new Rect();
    /**
     * Wider than the icon: from one margin left of it to the right edge, over the full height.
     */
    private Rect clearTouchArea = new Rect();
    /**
     * -1 means not yet captured. computeBounds stores the layout's right padding once, because
     * updatePadding later replaces the real right padding with a larger value that must not feed
     * back into the next calculation.
     */
    private int rightPadding = -1;

    // Password
    private boolean passwdInput = false; // default false
    private AtomicBoolean passwdTogglePressed = new AtomicBoolean();
    private Rect passwdToggleBounds = new Rect(); // the bounds you touch
    private Rect passwdToggleDrawBounds = new Rect(); // the bounds to draw
    private Drawable passwdShowButton; // button when password is visible
    private Drawable passwdHideButton; // button when password is hidden
    private boolean focused; // is this edit text focused
    /**
     * Starts true; togglePasswordVisibility flips it and onDraw uses it to choose which icon to
     * show.
     */
    private boolean passwdHidden = true;

    // Text split
    private boolean splitUpdating; // used to prevent unlimited loop
    /**
     * Set just before updateSplitText calls setText; the nested onTextChanged sees it, clears it
     * and returns without splitting again.
     */
    private int splitMode = SPLIT_MODE_NONE; // default none
    private String splitChar = " "; // default space char
    /**
     * Section lengths in characters, not offsets; for example {4} in circle mode groups every four
     * characters.
     */
    private int[] splitPositions;

    public ClearableEditText(final Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ClearableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Defaults to the clearableEditTextStyle theme attribute so a theme can style every
        // instance built from XML.
        initAttributes(context, attrs, R.attr.clearableEditTextStyle);
    }

    public ClearableEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        // Values come from the layout attributes first, then the defStyle style. The show and hide
        // icons are read only when passwdInput is true, so otherwise they stay null and the toggle
        // is never laid out or drawn.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText, defStyle, 0);
        this.clearButton = a.getDrawable(R.styleable.ClearableEditText_clearButton);
        passwdInput = a.getBoolean(R.styleable.ClearableEditText_passwdInput, false);
        if (passwdInput) {
            passwdShowButton = a.getDrawable(R.styleable.ClearableEditText_passwdShowButton);
            passwdHideButton = a.getDrawable(R.styleable.ClearableEditText_passwdHideButton);
        }
        a.recycle();
    }

    public void setClearButton(final int resId) {
        this.clearButton = getResources().getDrawable(resId);
        invalidate();
    }

    public void setClearButton(final Drawable drawable) {
        this.clearButton = drawable;
        invalidate();
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction,
                                  final Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Cached for onDraw, which shows the icons only while this is true.
        focused = gainFocus;
        if (!gainFocus) {
            // hide passwd always
            toHiddenPasswd();
        }
        invalidate();
    }

    /**
     * Hide the password if it is currently shown.
     */
    public void toHiddenPasswd() {
        if (!passwdHidden) {
            // togglePasswordVisibility only flips the state, so this guard makes the call one-way.
            togglePasswordVisibility();
        }
    }

    void markDirty() {
        // onDraw reuses non-empty bounds, so this is the way to make computeBounds run again after
        // a size or drawable change.
        needsRecalc = true;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        // Recomputed when marked dirty or while the bounds are still empty, such as on the first
        // draw after layout, when getWidth and getHeight are known.
        if (needsRecalc || //
                clearButtonBounds.width() <= 0 || //
                clearButtonBounds.height() <= 0) {
            computeBounds();
            needsRecalc = false;
        }

        updatePadding();

        if (focused //
                && getText().length() > 0) {
            // Bounds are in view coordinates; adding scrollX keeps the icons pinned to the right
            // edge while the canvas is scrolled for long text.
            final int dx = getScrollX();

            final int left = dx + clearButtonBounds.left;
            final int top = clearButtonBounds.top;
            final int right = dx + clearButtonBounds.right;
            final int bottom = clearButtonBounds.bottom;

            if (clearButton != null) {
                clearButton.setBounds(left, top, right, bottom);
                clearButton.draw(canvas);
            }

            if (passwdInput
                    && passwdShowButton != null
                    && passwdHideButton != null) {
                // if there have toggle button
                passwdToggleDrawBounds.set( //
                        dx + passwdToggleBounds.left, //
                        passwdToggleBounds.top, //
                        dx + passwdToggleBounds.right, //
                        passwdToggleBounds.bottom//
                );

                passwdShowButton.setBounds(passwdToggleDrawBounds);
                passwdHideButton.setBounds(passwdToggleDrawBounds);
                // The show icon appears while the password is visible, the hide icon while it is
                // masked.
                if (!passwdHidden) {
                    passwdShowButton.draw(canvas);
                } else {
                    passwdHideButton.draw(canvas);
                }
            }
        }

        // Icons are painted first and the text is drawn by super on top; the padding set above
        // keeps the two apart.
        super.onDraw(canvas);
    }

    private void updatePadding() {
        // Padding only changes once there is text; with empty text the previous padding stays.
        if (length() > 0) {
            final int margin = ResourceUtil.dp2px(getContext(), 6.0f);
            // Example: a margin of 18px and an original right padding of 10px give a base of 18.
            // With a 48px clear icon and no password this becomes 18 + 18 + 48 = 84. With a 48px
            // toggle as well it becomes 18 + 54 + 96 = 168.
            int padding = rightPadding < margin ? margin : rightPadding;
            if (passwdInput) {
                padding += 3 * margin + (clearButtonBounds.width() + passwdToggleBounds.width());
            } else {
                padding += margin + clearButtonBounds.width();
            }
            setPadding(getPaddingLeft(), getPaddingTop(), padding, getPaddingBottom());
        }
    }

    private void computeBounds() {
        int top, left;
        final int margin = ResourceUtil.dp2px(getContext(), 6.0f);
        final int marginDouble = margin << 1;

        final int w = getWidth();
        final int h = getHeight();

        if (clearButton != null) {
            // compute bounds
            final int bw = clearButton.getIntrinsicWidth();
            final int bh = clearButton.getIntrinsicHeight();

            final int realWidth = bw;
            // This works out to bh, so the height starts from the icon's intrinsic height.
            final int realHeight = (bw * bh) / bw;

            // Icons taller than the view height minus two margins are scaled down, keeping their
            // aspect ratio. Example: a 60x60 icon with h 80 and margin 18 gives a limit of 44, so
            // it becomes 44x44; with h 100 the limit is 64 and it stays 60x60.
            final int finalWidth = realHeight > (h - marginDouble) ? realWidth
                    * (h - marginDouble) / bh
                    : realWidth;

            final int finalHeight = realHeight > (h - marginDouble) ? (h - marginDouble) : realHeight;

            // Captured here, before updatePadding first overwrites the padding.
            if (rightPadding == -1) {
                rightPadding = getPaddingRight();
            }

            // Right-aligned inside the larger of rightPadding and margin, and centered vertically.
            left = w - (rightPadding < margin ? margin : rightPadding) - finalWidth;
            top = (h - finalHeight) / 2;

            clearButtonBounds.set(left, top, left + finalWidth, top + finalHeight);
            // With no clear button the touch area is empty and never contains a touch.
            clearTouchArea.set(left - margin, 0, w, h);
        } else {
            clearTouchArea.set(0, 0, 0, 0);
        }

        // compute bounds for password input toggle
        if (passwdInput
                && passwdShowButton != null
                && passwdHideButton != null) {//
            final int finalWidth = passwdShowButton.getIntrinsicWidth();
            // The toggle keeps the show icon's intrinsic size without scaling, and the hide icon
            // is drawn in the same box.
            final int finalHeight = (passwdShowButton.getIntrinsicHeight() * finalWidth) / finalWidth;

            if (rightPadding == -1) {
                rightPadding = getPaddingRight();
            }
            // Placed two margins left of the clear icon, or where the clear icon would go if there
            // is none.
            left = clearButton != null ? clearButtonBounds.left - finalWidth - marginDouble
                    : w - (rightPadding < margin ? margin : rightPadding) - finalWidth;
            top = (h - finalHeight) / 2;

            final Rect toggleBounds = new Rect(left, top, left + finalWidth, top + finalHeight);

            passwdToggleBounds.set(toggleBounds);
        } else {
            // An empty rect makes the toggle hit test in onTouchEvent always fail.
            passwdToggleBounds.set(0, 0, 0, 0);
        }

    }

    @Override
    public boolean onTouchEvent(@NonNull final MotionEvent event) {
        // Press state is tracked only while focused, and every event still goes to super so normal
        // cursor and selection handling runs.
        if (isFocused()) {
            // When both icons exist their hit areas don't overlap: the toggle ends two margins
            // left of the clear icon, while the clear touch area starts one margin left of it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final int tx = (int) event.getX();
                final int ty = (int) event.getY();

                if (clearTouchArea.contains(tx, ty)) {
                    clearPressed.set(true);
                }

                if (passwdToggleBounds.contains(tx, ty)) {
                    passwdTogglePressed.set(true);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (clearPressed.get()) {
                    clearText();
                    clearPressed.set(false);
                }

                if (passwdTogglePressed.get()) {
                    passwdTogglePressed.set(false);
                    togglePasswordVisibility();
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                clearPressed.set(false);
                passwdTogglePressed.set(false);
            }
        }

        return super.onTouchEvent(event);
    }

    private void clearText() {
        setText("");
    }

    private void togglePasswordVisibility() {
        if (passwdInput) {
            // after setTransformationMethod, the cursor will move to
            // start,
            // need to be moved to the end
            if (passwdHidden) {
                // Switches to plain text; the other branch masks it again.
                setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwdHidden = !passwdHidden;
            // The icon swaps on the next draw, which reads the flipped passwdHidden.
            postInvalidate();

            final Editable text = getText();
            if (text != null) {
                Selection.setSelection(text, text.length());
            }
        }
    }

    /**
     * Set split mode, and the fragment positions.
     *
     * @param splitMode
     *         the split mode to set
     * @param positions
     *         the positions of each section to split
     * @see #setSplitChar(String) for setting the split char.
     */
    public void setSplitMode(final int splitMode, final @Size(min = 1) int... positions) {
        this.splitMode = splitMode;
        // The array is stored as passed and the current text is split again right away.
        this.splitPositions = positions;
        updateSplitText();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore,
                                 final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Runs on every change, including the one caused by updateSplitText's own setText.
        updateSplitText();
    }

    /**
     * Set the split char, default one space char.
     *
     * @param splitChar the split char
     */
    public void setSplitChar(final String splitChar) {
        // Applies only to later splitting; the current text is not split again here.
        this.splitChar = splitChar;
    }

    /**
     * Update the edit text split.
     */
    private void updateSplitText() {
        if (splitMode == SPLIT_MODE_NONE) {
            return;
        }
        if (splitPositions == null
                || splitPositions.length <= 0) {
            return;
        }

        // Second entry, from the nested onTextChanged: clear the flag and stop so the rewritten
        // text is not processed twice.
        if (splitUpdating) {
            splitUpdating = false;
            return;
        }

        splitUpdating = true;
        final String text = getText().toString();
        if (splitMode == SPLIT_MODE_MATCH) {
            // remove all splitChar first
            final String temp = text.replace(splitChar, "");

            String finished = "";
            int all = 0, start = 0, end = 0, len;
            // Example with {3, 4} and "12345": the first length takes "123" and appends the split
            // char because 3 < 5; the second takes "45" with end capped at 5 and appends nothing
            // because 7 is not below 5, giving "123 45". Characters past the sum of the lengths
            // are never copied.
            for (final int position : splitPositions) {
                len = position;
                end = Math.min(end + len, temp.length());

                // start goes past end once earlier sections have used up the text, which ends the
                // loop.
                if (start > end) {
                    break;
                }

                finished += temp.substring(start, end);
                all += len; // total length of the sections so far
                if (all < temp.length()) {
                    finished += splitChar;
                }
                start += len;
            }

            setText(finished);
            // Puts the cursor after the rewritten text.
            setSelection(finished.length());
        } else if (splitMode == SPLIT_MODE_CIRCLE) {
            // remove all splitChar first
            final String temp = text.replace(splitChar, "");

            String finished = "";
            int all, start, end;
            // Example with {4} and "123456789": each outer pass applies every length from first,
            // giving "1234 ", "5678 " and "9", so the result is "1234 5678 9". first jumps to the
            // running total, which passes the text length to end the loop.
            for (int first = 0; first < temp.length(); ) {
                all = start = first;
                end = first;
                for (final int len : splitPositions) {
                    end = Math.min(end + len, temp.length());

                    if (start > end) {
                        break;
                    }

                    finished += temp.substring(start, end);
                    all += len; // current circle length
                    if (all < temp.length()) {
                        finished += splitChar;
                    }
                    start += len;
                }
                first = all;
            }

            setText(finished);
            setSelection(finished.length());
        }
    }

}
