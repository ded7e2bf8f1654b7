package com.brivezo.widget.colorpicker;

/**
 * Notified by the wheel and the slider on each press or drag, with the ARGB color.
 */
public interface IOnColorSelectedListener {
	/**
	 * Called when a color is selected
	 * @param color
	 */
	public void colorSelected(Integer color);
}
