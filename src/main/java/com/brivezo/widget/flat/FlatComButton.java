package com.brivezo.widget.flat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.brivezo.core.R;

/**
 * the FlatComButton if support image+text
 */
public class FlatComButton extends FlatButton {

	private int imageWidth;
	private int imageHeight;

	public FlatComButton(Context context) {
		this(context, null);
	}

	public FlatComButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public FlatComButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlatComButton, 0, defStyle);

		int imageId = a.getResourceId(R.styleable.FlatComButton_imageDrawable, -1);
		imageWidth = a.getDimensionPixelSize(R.styleable.FlatComButton_imageWidth, -1);
		imageHeight = a.getDimensionPixelSize(R.styleable.FlatComButton_imageHeight, -1);

		if (imageId != -1) {
			Drawable drawable = getResources().getDrawable(imageId);
			// Bounds come from imageWidth and imageHeight when both are given in XML, else from the drawable's own size.
			if (null != drawable && imageWidth != -1 && imageHeight != -1) {
				drawable.setBounds(0, 0, imageWidth, imageHeight);
			} else if (null != drawable) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}

			SpannableString styled = new SpannableString("  " + getText());
			// There are two leading spaces. The ImageSpan replaces only the first character with
			// the image, and the second stays as a gap before the text.
			styled.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			setText(styled);
		}
		a.recycle();
	}

	public void setImageDrawable(Drawable drawable) {
		if (null != drawable) {
			// The size comes from the XML imageWidth and imageHeight when both are given, else from
			// the drawable itself. The image goes to the left compound slot, not to a text span.
			if (imageWidth != -1 && imageHeight != -1) {
				drawable.setBounds(0, 0, imageWidth, imageHeight);
			} else {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
		}
		setCompoundDrawables(drawable, null, null, null);
	}

}
