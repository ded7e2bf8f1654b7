/*
 * Adapter base that places header rows before and footer rows after the data items, mapping each
 * adapter position to a row kind and a position local to that kind. Subclasses supply the counts
 * and the create and bind methods for each kind.
 */
package com.brivezo.improver.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class HeaderAdapterRecyclerView<T> extends AdapterRecyclerView<T> {
    public HeaderAdapterRecyclerView(Context context) {
	super(context);
    }

    public abstract int getHeaderViewCount();
    public abstract int getFooterViewCount();

    @Override
    public int getItemCount() {
	// With 1 header, 3 data items and 2 footers, the adapter reports 6 rows.
	return super.getItemCount() + getHeaderViewCount() + getFooterViewCount();
    }
    
    @Override
    public int getItemViewType(int position) {
	int headerCount = getHeaderViewCount();
	// mainCount is the first footer position; in that example positions 0 is a header, 1 to 3 are
	// data and 4 to 5 are footers.
	int mainCount = headerCount + super.getItemCount();
	int type = ViewTypes.NORMAL;
	if (position < headerCount) {
	    type = ViewTypes.HEADER;
	} else if (position >= mainCount) {
	    type = ViewTypes.FOOTER;
	}
	return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	RecyclerView.ViewHolder viewHolder = null;
	// The view type from getItemViewType picks which subclass factory builds the holder.
	if (viewType == ViewTypes.HEADER) {
	    viewHolder = onCreateHeaderViewHolder(viewGroup);
	} else if (viewType == ViewTypes.FOOTER) {
	    viewHolder = onCreateFooterViewHolder(viewGroup);
	} else {
	    viewHolder = onCreateRecyclerViewHolder(viewGroup);
	}
	return viewHolder;
    }

    protected abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup);
    protected abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup);
    protected abstract RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup viewGroup);
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	int headerCount = getHeaderViewCount();
	int mainCount = headerCount + super.getItemCount();
	if (position < headerCount) {
	    int pos = position;
	    onBindHeaderViewHolder(holder, pos);
	} else if (position >= mainCount) {
	    // Each kind gets a zero-based index: position 4 becomes footer 0 and position 2 becomes
	    // data item 1.
	    int pos = position - mainCount;
	    onBindFooterViewHolder(holder, pos);
	} else {
	    int pos = position - headerCount;
	    onBindRecyclerViewHolder(holder, pos);
	}
    }

    /**
     * Empty so that binding always goes through the position-based methods above rather than an
     * entry-based path.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, T entry, int position) {
	
    }
    
    protected abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
    protected abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position);
    protected abstract void onBindRecyclerViewHolder(RecyclerView.ViewHolder holder, int position);
}
