/*
 * Reads values from the Context's theme by attribute id and turns them into dimensions or color
 * ints, returning 0 when the attribute does not resolve or the lookup throws. The color shortcuts
 * pick the platform attribute on Lollipop and later and the library's own R.attr otherwise, and
 * every one of them goes through getColor. tintDrawable and toolbarHeight are standalone helpers
 * for tinting a drawable and reading the action bar size.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;

import com.brivezo.core.R;
import com.brivezo.log.Log;

public class ThemeUtil {

	private static final String TAG = "kkz.util.ThemeUtil";

	/**
	 * Resolves with reference following, then branches on the value's type. An integer type
	 * returns its raw data, a dimension is scaled by the display metrics (16dp at density 2.0
	 * gives 32f), and a string type is read through its resourceId as a dimension resource. Any
	 * other type, or an attribute that does not resolve, falls through to 0f.
	 */
	public static float getDimension(@NonNull Context context, @AttrRes int attrResId) {
		try {
			TypedValue typedValue = new TypedValue();
			Resources.Theme theme = context.getTheme();
			if (theme != null && theme.resolveAttribute(attrResId, typedValue, true)) {
				// is raw integer value
				if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
					return typedValue.data;
				} else if (typedValue.type == TypedValue.TYPE_DIMENSION) {
					return typedValue.getDimension(context.getResources().getDisplayMetrics());
				} else if (typedValue.type == TypedValue.TYPE_STRING) {
					return context.getResources().getDimension(typedValue.resourceId);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getDimension failed:\n" + e);
		}

		return 0f;
	}
	
	public static int getColor(@NonNull Context context, @AttrRes int attrResId) {
		// Stays 0 unless a branch sets it, so an unresolved attribute returns 0, which is the same
		// int as fully transparent black.
		int color = 0;

		try {
			TypedValue typedValue = new TypedValue();
			Resources.Theme theme = context.getTheme();
			if (theme != null && theme.resolveAttribute(attrResId, typedValue, true)) {
				// is raw color value
				if (typedValue.type >= TypedValue.TYPE_FIRST_INT && typedValue.type <= TypedValue.TYPE_LAST_INT) {
					color = typedValue.data;
				}
				// is color resource id
				else if (typedValue.type == TypedValue.TYPE_STRING) {
					// A string-typed value is not a color literal, so its resourceId is looked up
					// through the Resources color getter instead.
					color = context.getResources().getColor(typedValue.resourceId);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getColor failed:\n" + e);
		}

		return color;
	}

	public static int colorPrimary(@NonNull Context context) {
		// Lollipop and later define these attributes in the platform; older releases only have the
		// app-defined R.attr copies. Every color shortcut below uses the same split.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getColor(context, android.R.attr.colorPrimary);
		} else {
			return getColor(context, R.attr.colorPrimary);
		}
	}

	public static int colorPrimaryDark(@NonNull Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getColor(context, android.R.attr.colorPrimaryDark);
		} else {
			return getColor(context, R.attr.colorPrimaryDark);
		}
	}

	public static int colorAccent(@NonNull Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getColor(context, android.R.attr.colorAccent);
		} else {
			return getColor(context, R.attr.colorAccent);
		}
	}

	public static int colorControlNormal(@NonNull Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getColor(context, android.R.attr.colorControlNormal);
		} else {
			return getColor(context, R.attr.colorControlNormal);
		}
	}

	public static int colorControlActivated(@NonNull Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getColor(context, android.R.attr.colorControlActivated);
		} else {
			return getColor(context, R.attr.colorControlActivated);
		}
	}

	public static int colorControlHighlight(@NonNull Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getColor(context, android.R.attr.colorControlHighlight);
		} else {
			return getColor(context, R.attr.colorControlHighlight);
		}
	}

	public static int colorButtonNormal(@NonNull Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getColor(context, android.R.attr.colorButtonNormal);
		} else {
			return getColor(context, R.attr.colorButtonNormal);
		}
	}

	public static Drawable tintDrawable(@NonNull Drawable drawable, @ColorInt int color) {
		// wrap may return a different object from the argument, so callers must use the returned
		// drawable for the tint to show; valueOf builds a one-color list, so the tint applies in
		// every state.
		Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(color));

		return wrappedDrawable;
	}

	/**
	 * 获取Toolbar高度
	 */
	public static float toolbarHeight(@NonNull Context context) {
		TypedValue typedValue = new TypedValue();
		// The boolean result is not checked; the attribute's resourceId is then read as a
		// dimension resource in pixels.
		context.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);

		return context.getResources().getDimension(typedValue.resourceId);
	}
}
