/*
 * Sets up a RecyclerView that always scrolls horizontally: every constructor installs a horizontal
 * LinearLayoutManager after the superclass constructor, replacing any layout manager the
 * superclass set from XML.
 */
package com.brivezo.ptr.rv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HorizontalRecyclerView extends RecyclerView {

	public HorizontalRecyclerView(Context context) {
		super(context);
		setupHorizontalLayout();
	}

	public HorizontalRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupHorizontalLayout();
	}

	public HorizontalRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setupHorizontalLayout();
	}

	private void setupHorizontalLayout() {

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getContext());
		
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		setLayoutManager(layoutManager);
	}

}
