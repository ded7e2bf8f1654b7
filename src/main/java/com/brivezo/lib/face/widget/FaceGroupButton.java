/*
 * An image button that acts like a radio button. Its checked state is kept as the view's selected
 * state. A click can only check it and never unchecks it. The registered listener hears about a
 * change only when the state really flips.
 */
package com.brivezo.lib.face.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.brivezo.lib.face.R;

/**
 * Button which acts like {@link android.widget.RadioButton} for the faces need selected.
 *
 */
public class FaceGroupButton extends ImageButton implements Checkable {

	private IOnCheckedChangeListener checkedChangeListener;
	
	public FaceGroupButton(Context context) {
		super(context);
	}
	
	public FaceGroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		applyStyleAttributes(context, attrs, 0);
	}
	
	public FaceGroupButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		applyStyleAttributes(context, attrs, defStyle);
	}
	
	private void applyStyleAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Reads android:checked from the XML attributes and falls back to false when it is not
		// given.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaceGroupButton, defStyle, 0);
		
		boolean checked = a.getBoolean(R.styleable.FaceGroupButton_android_checked, false);
		
		a.recycle();
		
		// The listener is still null during construction, so setting the initial state here never
		// fires a callback.
		setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return isSelected();
	}

	@Override
	public void setChecked(boolean checked) {
		// Comparing with the current state keeps repeated calls with the same value from notifying
		// the listener again.
		if (checked != isChecked()) {
			setSelected(checked);
			
			if (null != checkedChangeListener) {
				checkedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}

	@Override
	public boolean performClick() {
		// The button is checked before super runs, so click listeners already see the new state;
		// tapping a button that is already checked changes nothing.
		setChecked(true);
		return super.performClick();
	}

	public void setIOnCheckedChangeListener(IOnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	/**
	 * Callback interface for {@link FaceGroupButton}.
	 *
	 */
	public interface IOnCheckedChangeListener {

		public void onCheckedChanged(FaceGroupButton button, boolean checked);
	}
}
