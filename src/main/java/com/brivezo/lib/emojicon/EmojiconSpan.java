/*
 * A text span that draws one emoji image from a drawable resource, scaled to a given height and
 * vertically centred in a line of a given container height. getDrawable loads and sizes the
 * drawable once. draw fetches it through a weakly referenced cache and translates the canvas so
 * the image sits in the middle of the line.
 */
package com.brivezo.lib.emojicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

class EmojiconSpan extends DynamicDrawableSpan {

	private final Context context;

	private final int resourceId;

	private final int size;
	private int drawHeight;
	private int drawWidth;
	private int verticalOffset;
	
	private Drawable drawable;
	
	private final int containerHeight;

	public EmojiconSpan(Context context, int resourceId, int size, int containerHeight) {
		// ALIGN_BASELINE is fixed here, so draw always takes the centring branch below.
		super(DynamicDrawableSpan.ALIGN_BASELINE);
		this.context = context;
		this.resourceId = resourceId;
		this.size = size;
		drawHeight = size;
		drawWidth = size;
		this.containerHeight = containerHeight;
	}

    private WeakReference<Drawable> drawableRef;
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getCachedDrawable();
		canvas.save();
		
        int transY = bottom - d.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // Line middle minus half the drawable height, less the offset already built into the
            // bounds. For top 0, bottom 60, a drawable 48 high and offset 6, this gives 30 - 24 -
            // 6 = 0, and the image then lands at 6 to 54.
            transY = (bottom - top) / 2 + top
            		- (d.getBounds().bottom - d.getBounds().top) / 2 - verticalOffset; // Center emoji
        }
        
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}

	@Override
	public Drawable getDrawable() {
		// The drawable is loaded once and its sizes are fixed on first use.
		if (drawable == null) {
			try {
				drawable = context.getResources().getDrawable(resourceId);
				drawHeight = size;
				// The width is scaled to keep the aspect ratio. For size 48 and an intrinsic size
				// of 64 by 72, the width is 48 * 64 / 72 = 42.
				drawWidth = drawHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(); // Keep the aspect ratio
				// Half the spare height of the container. A container of 60 and a size of 48 give
				// 6.
				verticalOffset = (containerHeight - drawHeight) / 2;
				
				drawable.setBounds(0, verticalOffset, drawWidth, verticalOffset + drawHeight);
			} catch (Exception e) {
				// swallow
			}
		}
		return drawable;
	}

}
