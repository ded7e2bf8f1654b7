/*
 * One callback per direction, each given the new and the previous width and height.
 */
package com.brivezo.widget.resizerlayout;

/**
 * Told by the resize layouts when their height grows or shrinks by more than 300 pixels
 * (the soft keyboard hides or shows).
 */
public interface IOnResizeListener {

	void onResizeLarger(int w, int h, int oldw, int oldh);

	void onResizeSmaller(int w, int h, int oldw, int oldh);
}
