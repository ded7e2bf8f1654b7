/*
 * Concrete header adapter with exactly one header row and no footers; its create methods return
 * null and its bind methods do nothing.
 */
package com.brivezo.improver.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class PRRecyclerViewAdapter<T> extends HeaderAdapterRecyclerView<T> {
    
    public PRRecyclerViewAdapter(Context context) {
	super(context);
    }

    @Override
    public int getHeaderViewCount() {
	// With a single header, position 0 is the header and position p maps to data index p minus 1.
	return 1;
    }

    @Override
    public int getFooterViewCount() {
	// Zero footers means every position after the header is a data row.
	return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
	return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup) {
	return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup viewGroup) {
	return null;
    }


    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
	
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
	
    }

    @Override
    protected void onBindRecyclerViewHolder(RecyclerView.ViewHolder holder, int position) {
	
    }

}
