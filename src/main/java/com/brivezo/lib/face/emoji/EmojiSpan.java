/*
 * Draws an emoji drawable as a text span. The image is scaled to emojiSize in height, keeps the
 * drawable's aspect ratio and is centred in a line of the given height. getDrawable loads and
 * sizes the drawable once and keeps it in a field, and draw reads it through getCachedDrawable and
 * shifts the canvas so the image sits mid-line.
 */
package com.brivezo.lib.face.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class EmojiSpan extends DynamicDrawableSpan {

    private final Context context;
    private final int drawableRes;
    private final int emojiSize;
    private final int lineHeight;

    private Drawable drawable;
    private int iconHeight;
    private int iconWidth;
    private int verticalOffset;
    private WeakReference<Drawable> drawableRef;

    public EmojiSpan(Context context, int drawable, int emojiSize, int lineHeight) {
        super(ALIGN_BASELINE);
        this.context = context;
        drawableRes = drawable;
        this.emojiSize = emojiSize;
        iconHeight = emojiSize;
        iconWidth = emojiSize;
        this.lineHeight = lineHeight;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            try {
                drawable = context.getResources().getDrawable(drawableRes);
                if (drawable != null) {
                    iconHeight = emojiSize;
                    // With emojiSize 40, lineHeight 48 and a 64×64 drawable, width is 40 and
                    // verticalOffset is 4, giving bounds (0, 4, 40, 44).
                    iconWidth = iconHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                    verticalOffset = (lineHeight - iconHeight) / 2;

                    drawable.setBounds(0, verticalOffset, iconWidth, verticalOffset + iconHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return drawable;
    }

    /**
     * With baseline alignment the emoji is drawn centered between top and bottom
     * of the line; otherwise it is drawn at the bottom of the line.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE) {
            // The constructor always passes ALIGN_BASELINE, so this branch is the one taken. With
            // bounds (0, 4, 40, 44), top 0 and bottom 60, transY is 30 - 20 - 4 = 6. The bounds'
            // own offset of 4 then places the image at 10..50, so subtracting verticalOffset
            // cancels the offset built into the bounds.
            transY = (bottom - top) / 2 + top
                    - (b.getBounds().bottom - b.getBounds().top) / 2
                    - verticalOffset;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        // The drawable field holds a strong reference, so this weak reference is filled only on
        // first use.
        if (drawableRef == null || drawableRef.get() == null) {
            drawableRef = new WeakReference<Drawable>(getDrawable());
        }

        return drawableRef.get();
    }
}
