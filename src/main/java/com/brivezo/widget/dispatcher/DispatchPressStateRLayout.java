/*
 * Forwards this layout's pressed state to one child named by the dispatchChildId attribute, or to
 * every direct child when no such child is set or found. The constructors only store the id,
 * onFinishInflate looks the child up once the children exist, and drawableStateChanged then pushes
 * isPressed() to it whenever the drawable state changes.
 */
package com.brivezo.widget.dispatcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivezo.core.R;

/**
 * A RelativeLayout which knows how to dispatch press state changes 
 * to child views.
 * 
 */
public class DispatchPressStateRLayout extends RelativeLayout {
	
	private View dispatchedChild; 

	/**
	 * Stays 0 when the attribute is absent, which turns off the lookup in onFinishInflate.
	 */
	private int dispatchedChildId;

	public DispatchPressStateRLayout(Context context) {
		super(context);
		readAttributes(context, null, 0);
	}
	
	public DispatchPressStateRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}
	
	public DispatchPressStateRLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
	}
	
	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DispatchPressStateLayout, defStyle, 0);
		int dispatchedViewId = a.getResourceId(R.styleable.DispatchPressStateLayout_dispatchChildId, -1);
		a.recycle();
		
		if (dispatchedViewId > 0) {
			dispatchedChildId = dispatchedViewId;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If the id is not among the descendants, findViewById gives null and every child receives
		// the state instead.
		if (dispatchedChildId > 0) {
			dispatchedChild = findViewById(dispatchedChildId);
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		
		dispatchPressState();
	}
	
	/**
	 * Passes the current press state to the dispatched child, or to every child if none is set
	 */
	private void dispatchPressState() {
		if (dispatchedChild != null) {
			dispatchedChild.setPressed(isPressed());
		} else {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				if(childView != null) {
					childView.setPressed(isPressed());
				}
			}
		}
	}
	
	/**
	 * Overrides the child found from XML; passing null switches back to updating all children.
	 */
	public void setDispatchedChild(View child) {
	    dispatchedChild = child;
	}
}
