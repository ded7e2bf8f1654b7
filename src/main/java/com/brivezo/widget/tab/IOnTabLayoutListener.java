/*
 * Callback for tab taps, receiving the chosen tab's zero-based index.
 */
package com.brivezo.widget.tab;

public interface IOnTabLayoutListener {
	public void onTabSelected(int index);
}
