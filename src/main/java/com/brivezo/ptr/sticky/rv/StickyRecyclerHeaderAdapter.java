package com.brivezo.ptr.sticky.rv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 *
 * 可以悬停的Header接口，继承该接口可实现悬停功能
 */

public interface StickyRecyclerHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Creates a new header ViewHolder.
     *
     * @param parent the header's view parent
     * @return a view holder for the created view
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the header view to reflect the header data for the given position
     *
     * @param viewholder   the header view holder
     * @param position the header's item position
     */
    void onBindHeaderViewHolder(VH viewholder, int position);

    /**
     * Item count reported by the adapter. The touch listener never calls it; it only calls
     * getHeaderId.
     */
    int getCount();
}
