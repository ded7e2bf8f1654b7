/*
 * Extends RecyclerView so that fixed header and footer views sit around the items of any adapter.
 * setAdapter wraps the given adapter in HeaderFooterAdapter. That adapter reports count, view
 * types and ids for the combined list and passes binding and lifecycle calls for real items to the
 * inner adapter, with positions shifted by the number of headers. The headerViews and footerViews
 * lists are shared with the wrapper. Adding a view after an adapter is set forces a full refresh.
 */
package com.brivezo.ptr.rv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持Header与Footer的RecyclerView，用法与ListView的addHeaderView/addFooterView相同。
 * <p/>
 * The adapter given to setAdapter is wrapped, so getAdapter() and the layout manager see the
 * headers and footers as extra positions around the items.
 */
public class RecyclerViewImprover extends RecyclerView {

    /**
     * Header view types count up from HEADER_TYPE_BASE and footer types from FOOTER_TYPE_BASE, so
     * they stay clear of the non-negative types ordinary adapters use.
     */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;
    /**
     * Example: with two headers and one footer the types are MIN_VALUE, MIN_VALUE + 1 and
     * MIN_VALUE / 2. onCreateViewHolder maps each back to a list index by subtracting its base.
     */
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE / 2;

    /**
     * The list order is the display order. A view's index is both its position among the headers
     * or footers and its offset from the type base.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    /**
     * Null until an adapter is set. While set, it holds the observer registered on the inner
     * adapter.
     */
    private HeaderFooterAdapter wrapAdapter;

    public RecyclerViewImprover(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewImprover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewImprover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Lists without a layoutManager attribute scroll vertically like a ListView.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void addHeaderView(View view) {
        // Null views and views already in the list are ignored, so each view appears at most once.
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            // Every position after the new header and every footer's type shifts, so only a full
            // refresh describes the change.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // Unregisters the observer from the previous inner adapter, so its later change
            // notices no longer reach this list.
            wrapAdapter.release();
        }
        // A null adapter clears the list; otherwise the wrapper registers itself on the new
        // adapter in its constructor.
        wrapAdapter = (adapter == null) ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /**
     * Marks holders for header and footer views; the wrapper checks for this type to keep these
     * holders away from the inner adapter.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the header views before and the footer views after the items of the wrapped adapter,
     * and passes the wrapped adapter's change notices on with the header offset added.
     */
    @SuppressWarnings("unchecked")
    private class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Adapter inner;
        /**
         * Reads the header count at the time of each notice. Example: with two headers, an insert
         * of 2 items at inner position 3 becomes notifyItemRangeInserted(5, 2).
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved range is reported one row at a time, as notifyItemMoved takes one row.
                int offset = headerViews.size();
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + offset + i, toPosition + offset + i);
                }
            }
        };

        HeaderFooterAdapter(Adapter inner) {
            this.inner = inner;
            // Registration happens here and is undone only by release, which setAdapter calls
            // before replacing the wrapper.
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            // Example: two headers, five items and one footer give 8 positions.
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headerCount = headerViews.size();
            int itemCount = inner.getItemCount();
            // In that example positions 0 and 1 are headers, 2 to 6 map to inner positions 0 to 4,
            // and 7 is footer 0.
            if (position < headerCount) {
                return HEADER_TYPE_BASE + position;
            } else if (position >= headerCount + itemCount) {
                return FOOTER_TYPE_BASE + (position - headerCount - itemCount);
            }
            return inner.getItemViewType(position - headerCount);
        }

        @Override
        public long getItemId(int position) {
            int headerCount = headerViews.size();
            int innerPosition = position - headerCount;
            // Header and footer positions have no stable id, so they report NO_ID.
            if (innerPosition >= 0 && innerPosition < inner.getItemCount()) {
                return inner.getItemId(innerPosition);
            }
            return NO_ID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixedView = null;
            // Only types inside the current header or footer range are treated as fixed views;
            // every other type goes to the inner adapter.
            if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headerViews.size()) {
                fixedView = headerViews.get(viewType - HEADER_TYPE_BASE);
            } else if (viewType >= FOOTER_TYPE_BASE && viewType < FOOTER_TYPE_BASE + footerViews.size()) {
                fixedView = footerViews.get(viewType - FOOTER_TYPE_BASE);
            }
            if (fixedView == null) {
                return inner.onCreateViewHolder(parent, viewType);
            }

            // A header or footer is a single view; it leaves any earlier holder's parent first.
            ViewParent oldParent = fixedView.getParent();
            // Adding a view that still has a parent throws IllegalStateException, so the view is
            // detached first.
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(fixedView);
            }
            // Layout params the caller set are kept. Missing ones default to full width and
            // content height.
            if (fixedView.getLayoutParams() == null) {
                fixedView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new FixedViewHolder(fixedView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Fixed views need no binding. Item holders get the position minus the header count,
            // e.g. position 4 with two headers binds inner item 2.
            if (!(holder instanceof FixedViewHolder)) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onBindViewHolder(holder, position - headerViews.size(), payloads);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof FixedViewHolder) {
                // Headers and footers take the whole row of a staggered grid.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // Only staggered grid params are changed; other layout managers lay out fixed
                // views with their usual params.
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Recycled header or footer holders are not passed on, because the inner adapter never
            // created them.
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
