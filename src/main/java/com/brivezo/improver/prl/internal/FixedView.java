/*
 * Pairs a list header view with a selectable flag and attached data.
 */
package com.brivezo.improver.prl.internal;

import android.view.View;

public class FixedView {

	public View view;
	public boolean isSelectable;
	public Object data;

}
