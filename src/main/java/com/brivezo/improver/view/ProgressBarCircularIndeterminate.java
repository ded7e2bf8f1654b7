/*
 * A ProgressBar that puts itself into indeterminate mode in both constructors, so it shows ongoing
 * activity and no set progress value from the moment it is created.
 */
package com.brivezo.improver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The turning circle of the pull-to-refresh header and footer while they load; its users only
 * show and hide it.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

	public ProgressBarCircularIndeterminate(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after super, so it overrides any indeterminate setting read from the XML
		// attributes.
		setIndeterminate(true);
	}
}
