/*
 * A CheckBox with no standard button. The image from setImageButtonResource is shown as the left
 * compound drawable, and a second image takes the place of the text through an ImageSpan over one
 * space. Every setter calls updateDrawables, which reapplies the bounds of both images, so images
 * and sizes can be set in any order.
 */
package com.brivezo.widget.compoundbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 带图片的选择框：左边是选中状态的按钮图，其后隔一段距离是一张图片（如支付方式的标志）。
 * 两张图都按给定的尺寸显示。
 */
public class ImageCheckBox extends CheckBox {

	private Drawable mButton;
	/**
	 * A width or height of 0 or less means the drawable's intrinsic size is used.
	 */
	private int mButtonWidth;
	private int mButtonHeight;

	private Drawable mImage;
	private int mImageWidth;
	private int mImageHeight;

	public ImageCheckBox(Context context) {
		this(context, null);
	}

	public ImageCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The state image is drawn as the left compound drawable, at the size given.
		setButtonDrawable(null);
	}

	public void setImageButtonResource(int resId) {
		mButton = ContextCompat.getDrawable(getContext(), resId);
		updateDrawables();
	}

	public void setImageButtonDimensions(int width, int height) {
		mButtonWidth = width;
		mButtonHeight = height;
		updateDrawables();
	}

	public void setImageDrawable(int resId) {
		mImage = ContextCompat.getDrawable(getContext(), resId);
		updateDrawables();
	}

	public void setImageDrawableDimensions(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
		updateDrawables();
	}

	/**
	 * 按钮图与图片之间的距离
	 */
	public void setImagePaddingLeft(int padding) {
		setCompoundDrawablePadding(padding);
	}

	private void updateDrawables() {
		setBounds(mButton, mButtonWidth, mButtonHeight);
		setBounds(mImage, mImageWidth, mImageHeight);
		// Compound drawables need bounds set first, which setBounds has just done; a null button
		// clears the left slot.
		setCompoundDrawables(mButton, null, null, null);
		// The image takes the place of the text, right after the button.
		if (mImage != null) {
			// The single space is the character the ImageSpan draws over.
			SpannableString image = new SpannableString(" ");
			image.setSpan(new ImageSpan(mImage, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The text is replaced only when there is an image; without one, the existing text
			// stays.
			setText(image);
		}
	}

	private static void setBounds(Drawable drawable, int width, int height) {
		if (drawable != null) {
			// For example, width 0 and height 40 give the intrinsic width and a height of 40.
			drawable.setBounds(0, 0, width > 0 ? width : drawable.getIntrinsicWidth(),
					height > 0 ? height : drawable.getIntrinsicHeight());
		}
	}
}
