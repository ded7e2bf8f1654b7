/*
 * Sets up a RecyclerView laid out as a grid, either from a column count and orientation given in
 * code or from the layout attributes of its XML declaration.
 */
package com.brivezo.improver.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class GridRecyclerView extends RecyclerView {

	public GridRecyclerView(Context context,int colCount,int orientation) {
		super(context);
		setupGridLayout(colCount,orientation);
	}

	public GridRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupGridLayoutFromAttributes(context,attrs);
	}

	public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void setupGridLayout(int colCount,int orientation) {
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(),colCount,orientation,false);

		setLayoutManager(layoutManager);
	}
	
	private void setupGridLayoutFromAttributes(Context context,AttributeSet attrs){
		// This GridLayoutManager constructor reads span count and orientation from the XML
		// attributes; the zero style ids mean no default style is applied.
		GridLayoutManager layoutManager = new GridLayoutManager(context,attrs,0,0);
		setLayoutManager(layoutManager);
	}

}
