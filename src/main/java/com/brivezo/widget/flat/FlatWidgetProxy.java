/*
 * Builds a StateListDrawable of rounded GradientDrawables from flat color settings and sets it as
 * the background of one view. The constructor reads the FlatWidget attributes into fields, and
 * refresh derives the pressed colors and swaps in a new background. Every setter updates fields
 * and then calls refresh, so the latest call wins. The owning view must call refresh itself after
 * construction, because the constructor does not.
 */
package com.brivezo.widget.flat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.core.R;

/**
 * Flat widget proxy, used for generating a flat background and set to widget.
 * 
 * 说明: drawableshape 和 selector 使用这个来完成
 *
 */
@SuppressWarnings("deprecation")
public class FlatWidgetProxy {
	/**
	 * All defaults are 0, which as a color is fully transparent.
	 */
	private static final int DEFAULT_COLOR = 0;
	private static final int DEFAULT_STROKE_COLOR = 0;
	private static final int DEFAULT_CORNER_RADIUS = 0;

	private int cornerRadius;
	private int borderWidth;
	private boolean selectorEnabled = true;
	/**
	 * True when the pressed fill was given explicitly; otherwise refresh derives it from mColor.
	 */
	private boolean shadowColorSet = false;
	private boolean borderShadowColorSet = false;
	private boolean strokeEnabled = true;
	/**
	 * Set when either disabled color was given in XML; it switches refresh to the three-state
	 * background.
	 */
	private boolean unableColorEnabled = false;

	/**
	 * The flat color
	 */
	private int mColor;

	/**
	 * The flat stroke color
	 */
	private int mStrokeColor;

	private int shadowColor;
	private int borderShadowColor;
	private int style;
	private int unableColor;
	private int unableBorderColor;

	private int mState;
	private View view;

	FlatWidgetProxy(View view, Context context, AttributeSet attrs, int defStyle, boolean selectorColorEnabled) {
		this.view = view;
		this.style = defStyle;
		// This is only the starting value; an explicit flatSelectorEnabled attribute overrides it.
		this.selectorEnabled = selectorColorEnabled;

		mColor = DEFAULT_COLOR;
		shadowColor = DEFAULT_COLOR;
		cornerRadius = DEFAULT_CORNER_RADIUS;

		loadAttributes(context, attrs, defStyle);
	}

	private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = null;

		if (attrs != null) {
			// Here defStyle is a default style attribute, while in the else branch it is used as a
			// style resource id, which is what setStyle passes.
			a = context.obtainStyledAttributes(attrs, R.styleable.FlatWidget, defStyle, 0);
		} else {
			a = context.obtainStyledAttributes(defStyle, R.styleable.FlatWidget);
		}

		if (a != null) {
			if (a.hasValue(R.styleable.FlatWidget_flatSelectorEnabled)) {
				selectorEnabled = a.getBoolean(R.styleable.FlatWidget_flatSelectorEnabled, selectorEnabled);
			}

			cornerRadius = a.getDimensionPixelSize(R.styleable.FlatWidget_flatCornerRadius, DEFAULT_CORNER_RADIUS);
			mColor = a.getColor(R.styleable.FlatWidget_flatColor, DEFAULT_COLOR);
			shadowColor = a.getColor(R.styleable.FlatWidget_flatShadowColor, DEFAULT_COLOR);
			shadowColorSet = a.hasValue(R.styleable.FlatWidget_flatShadowColor);

			borderWidth = a.getDimensionPixelSize(R.styleable.FlatWidget_flatBorderWidth, DEFAULT_CORNER_RADIUS);
			// The border defaults to the fill color, and its pressed color defaults to the pressed
			// fill, so with no border attributes the stroke blends into the fill.
			mStrokeColor = a.getColor(R.styleable.FlatWidget_flatBorderColor, mColor);
			borderShadowColor = a.getColor(R.styleable.FlatWidget_flatBorderShadowColor, shadowColor);
			borderShadowColorSet = a.hasValue(R.styleable.FlatWidget_flatBorderShadowColor);
			unableColor = a.getColor(R.styleable.FlatWidget_flatUnableColor, DEFAULT_STROKE_COLOR);
			unableBorderColor = a.getColor(R.styleable.FlatWidget_flatUnableBorderColor, DEFAULT_STROKE_COLOR);
			
			unableColorEnabled = a.hasValue(R.styleable.FlatWidget_flatUnableColor) || a.hasValue(R.styleable.FlatWidget_flatUnableBorderColor);

			a.recycle();
		}
	}

	void refresh() {
		if (selectorEnabled) {
			// calculate the shadow color
			if (!shadowColorSet) {
				float[] hsv = new float[3];
				Color.colorToHSV(mColor, hsv);
				// The pressed color keeps the hue, cuts the value to 80% and raises alpha by half,
				// capped at 255. For 0x80FF0000 the value goes from 1.0 to 0.8 and alpha from 128
				// to 192; an opaque color keeps alpha 255.
				hsv[2] *= 0.8f;

				int alpha = (int) (1.5 * Color.alpha(mColor));
				shadowColor = Color.HSVToColor(alpha > 255 ? 255 : alpha, hsv);
			}

			if (!borderShadowColorSet) {
				borderShadowColor = shadowColor;
			}
		} else {
			// With highlighting off, the pressed colors equal the normal ones, and any shadow
			// colors set earlier are discarded.
			shadowColor = mColor;
			borderShadowColor = mStrokeColor;
		}

		StateListDrawable bg = new StateListDrawable();
		if (!unableColorEnabled) {
			bg.addState(new int[] { -android.R.attr.state_pressed }, createGradientDrawable(cornerRadius, mColor, mStrokeColor));
			bg.addState(new int[] { android.R.attr.state_pressed }, createGradientDrawable(cornerRadius, shadowColor, borderShadowColor));
		} else {
			// The three entries cover pressed, unpressed and disabled views without overlap, so a
			// disabled view shows the unable colors whether or not it is pressed.
			bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, createGradientDrawable(cornerRadius, shadowColor, borderShadowColor));
			bg.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled }, createGradientDrawable(cornerRadius, mColor, mStrokeColor));
			bg.addState(new int[] { -android.R.attr.state_enabled }, createGradientDrawable(cornerRadius, unableColor, unableBorderColor));
		}
		
		setBackgroundCompat(bg);
	}

	/**
	 * Set background drawable compatible with all Android versions
	 * 
	 * @param compatDrawable
	 */
	@SuppressLint("NewApi")
	public void setBackgroundCompat(Drawable compatDrawable) {
		if (view == null)
			return;
		// Padding is read before the swap so it can be put back on older platforms, where setting
		// a background drawable can reset it.
		int pL = view.getPaddingLeft();
		int pT = view.getPaddingTop();
		int pR = view.getPaddingRight();
		int pB = view.getPaddingBottom();

		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(compatDrawable);
		} else {
			view.setBackgroundDrawable(compatDrawable);
			if (pL > 0 || pT > 0 || pR > 0 || pB > 0) {
				view.setPadding(pL, pT, pR, pB);
			}
		}
	}

	private GradientDrawable createGradientDrawable(int radius, int color, int sColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		// A stroke is drawn only for a positive width with strokes enabled; otherwise sColor is
		// ignored.
		if (borderWidth > 0 && strokeEnabled) {
			drawable.setStroke(borderWidth, sColor);
		}

		return drawable;
	}

	void setSelectorColors(int... selectorColors) {
		if (null != selectorColors && selectorColors.length > 0) {
			mColor = selectorColors[0];

			// One color clears the explicit pressed fill so refresh derives it, and a second color
			// sets it; null or empty input only redraws.
			shadowColorSet = selectorColors.length > 1 ? true : false;
			if (shadowColorSet) {
				shadowColor = selectorColors[1];
			}
		}
		refresh();
	}

	void setStrokeColors(int... strokeColors) {
		if (null != strokeColors && strokeColors.length > 0) {
			mStrokeColor = strokeColors[0];

			// With one color, the pressed border follows the pressed fill; a second color sets it
			// explicitly.
			borderShadowColorSet = strokeColors.length > 1 ? true : false;
			if (borderShadowColorSet) {
				borderShadowColor = strokeColors[1];
			}
		}
		refresh();
	}

	void setStroke(int width, int... strokeColors) {
		this.borderWidth = width;
		if (null != strokeColors && strokeColors.length > 0) {
			mStrokeColor = strokeColors[0];

			borderShadowColorSet = strokeColors.length > 1 ? true : false;
			if (borderShadowColorSet) {
				borderShadowColor = strokeColors[1];
			}
		}
		refresh();
	}

	/**
	 * 是否绘制边框
	 * 
	 * @param enable
	 */
	void setStrokeEnabled(boolean enable) {
		this.strokeEnabled = enable;
		refresh();
	}

	/**
	 * 设置扁平化圆角半径
	 * 
	 * @param cornerRadius
	 */
	void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		refresh();
	}

	void setStyle(int resid) {
		// A repeated id is skipped. Otherwise corner radius, colors and border width are reloaded
		// from this style resource alone, taking its values or their defaults, so earlier XML or
		// setter values are lost.
		if (style != resid) {
			loadAttributes(view.getContext(), null, resid);
			refresh();
			style = resid;
			view.invalidate();
		}
	}
}
