package com.brivezo.widget.dispatcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brivezo.core.R;

/**
 * A LinearLayout which knows how to dispatch press state changes 
 * to child views.
 * 
 */
public class DispatchPressStateLLayout extends LinearLayout
{
	
	/**
	 * Id of the child that receives the press state, looked up once inflation finishes.
	 */
	private int dispatchedViewId = -1;
	
	/**
	 * Receives the press state; when null, every child does.
	 */
	private View dispatchedChild; 

	public DispatchPressStateLLayout(Context context) {
		super(context);
		readAttributes(context, null, 0);
	}
	
	public DispatchPressStateLLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}
	
	/**
	 * The three-argument LinearLayout constructor exists only from API 11.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DispatchPressStateLLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
	}
	
	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DispatchPressStateLayout, defStyle, 0);
		dispatchedViewId = a.getResourceId(R.styleable.DispatchPressStateLayout_dispatchChildId, -1);
		a.recycle();
		
		// The −1 default means the attribute was absent, so only positive ids are looked up.
		if (dispatchedViewId > 0) {
			dispatchedChild = findViewById(dispatchedViewId);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (dispatchedChild == null && dispatchedViewId > 0) {
			dispatchedChild = findViewById(dispatchedViewId);
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		// Runs for any drawable state change, so children are re-synced with isPressed() each
		// time.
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
	 * Null switches back to forwarding to all children.
	 */
	public void setDispatchedChild(View child) {
	    dispatchedChild = child;
	}
}
