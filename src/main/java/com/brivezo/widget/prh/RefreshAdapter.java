/*
 * Wraps a list of items in a RecyclerView adapter that adds three fixed rows: an empty header at
 * position 0, a tip row at position 1 for loading, no-data and network messages, and a
 * loading-more footer at the last position. Data rows sit between them. Subclasses supply item
 * view types and holders, and positions are shifted by two before they reach them. Paging state is
 * kept here for callers, but only the has-more and refreshing flags change what is drawn, and only
 * on the next bind. The Simple variants change data without notifying; the others call
 * notifyDataSetChanged afterwards.
 */
package com.brivezo.widget.prh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.android.R;
import com.brivezo.improver.prl.extras.FooterLoadingMoreLayout;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.improver.recyclerview.RecyclerViewAdapterBase;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RefreshAdapter<T> extends RecyclerViewAdapterBase {

    /**
     * View types for the fixed rows. getItemType must return other values, or onCreateViewHolder
     * would build data rows as header, tip or footer.
     */
    interface TYPE {
        int HEADER = -1;
        int REFRESH = -2;
        int FOOTER = -3;
    }

    private final AtomicBoolean hasMore = new AtomicBoolean(false);

    private final AtomicBoolean refreshing = new AtomicBoolean(false);

    /**
     * Page counters start at page 1 with 10 items per page. They are only read and written through
     * the accessors here and play no part in binding.
     */
    private final AtomicInteger pageNo = new AtomicInteger(1);

    private final AtomicInteger pageCount = new AtomicInteger(10);

    private List<T> items;

    /**
     * Height given to the tip row when the list is empty; updateLoadHeight changes it.
     */
    private int loadingHeight = RecyclerView.LayoutParams.WRAP_CONTENT;
    protected HeaderTipLayout mHeaderTipLayout;
    /**
     * Holds the footer from the latest createFooter call, which binding updates on the last row.
     */
    protected FooterLoadingMoreLayout mLoadingMoreLayout;

    public RefreshAdapter(Context context) {
        super(context);
    }

    public void addData(T t) {
        addDataSimple(t);
        this.notifyDataSetChanged();
    }

    public void addData(List<T> ref) {
        addDataSimple(ref);
        this.notifyDataSetChanged();
    }

    /**
     * Wraps the single item in a list so it takes the same CollectionUtil.addAll path as the list
     * overload. items is created on first use.
     */
    public void addDataSimple(T t) {
        if (items == null) {
            items = new ArrayList<>();
        }

        List<T> t_set = new ArrayList<>();
        t_set.add(t);
        CollectionUtil.addAll(items, t_set);
    }

    public void addDataSimple(List<T> ref) {
        if (items == null) {
            items = new ArrayList<>();
        }

        CollectionUtil.addAll(items, ref);
    }

    public int addPageNo() {
        return this.pageNo.addAndGet(1);
    }

    public void clearData() {
        clearDataSimple();
        this.notifyDataSetChanged();
    }

    public void clearDataSimple() {
        if (items != null)
            items.clear();
    }

    /**
     * Each call builds a new footer and overwrites mLoadingMoreLayout, so binding always updates
     * the most recently created one. It starts with has-more off and an empty done label.
     */
    protected RecyclerView.ViewHolder createFooter() {
        mLoadingMoreLayout = new FooterLoadingMoreLayout(mContext);
        mLoadingMoreLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadingMoreLayout.setRefreshingLabel("加载中...");
        mLoadingMoreLayout.setTextColor(getColor(R.color.app_gray_deep));

        mLoadingMoreLayout.setDoneLabel("");
        mLoadingMoreLayout.setHasMore(false);
        View view = mLoadingMoreLayout;
        return new RecyclerView.ViewHolder(view) {

        };
    }

    public RecyclerView.ViewHolder createHeader() {
        View view = new View(this.mContext);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    /**
     * Reuses one tip layout for every holder. If setLoadingTip ran first, that layout and its
     * custom no-data type are kept instead of building a new one.
     */
    protected RecyclerView.ViewHolder createRefresh() {
        if (mHeaderTipLayout == null) {
            mHeaderTipLayout = new HeaderTipLayout(mContext, null, R.attr.prlListViewStyle);
            mHeaderTipLayout.hide();
            mHeaderTipLayout.setTextColor(getColor(R.color.app_gray_deep));
            mHeaderTipLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return new RecyclerView.ViewHolder(mHeaderTipLayout) {
        };
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the live list, creating it if absent, so changes made through it are not followed by
     * a notify.
     */
    public List<T> getData() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public T getItem(int i) {
        // Negative or out-of-range indexes, or no list yet, give null rather than an exception.
        return items == null || (i >= items.size()) || (i < 0) ? null : items.get(i);
    }

    @Override
    @Deprecated
    public final int getItemCount() {
        return getCount() + 3;
    }

    public int getItemType(int i) {
        return 0;
    }

    @Override
    @Deprecated
    public final int getItemViewType(int i) {
        // Position 1 is tested before the footer, so with no data the count of 3 makes row 2 the
        // footer. Data rows pass i - 2 to getItemType.
        return i == 0 ? TYPE.HEADER : (i == 1 ? TYPE.REFRESH
                : (i == (this.getItemCount() - 1)) ? TYPE.FOOTER : getItemType(i - 2));
    }

    public int getPageCount() {
        return this.pageCount.get();
    }

    public int getPageNo() {
        return this.pageNo.get();
    }

    public boolean hasMore() {
        return this.hasMore.get();
    }

    /**
     * The tip methods here need mHeaderTipLayout to exist, so createRefresh or setLoadingTip must
     * have run first.
     */
    public void hideNoDataTip() {
        mHeaderTipLayout.hideTip();
    }

    public boolean isEmpty() {
        return this.getCount() == 0;
    }

    public boolean isRefreshing() {
        return this.refreshing.get();
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only rows between the tip row and the footer are data, and the item index is position -
        // 2.
        if (position > 1 && position < this.getItemCount() - 1) {
            performBindRecyclerViewHolder(holder, position - 2);
            if (mOnClickItemListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than captured at bind time, so
                        // rows that moved after binding still report the right item. A holder that
                        // is no longer in the adapter is ignored.
                        int current = holder.getAdapterPosition();
                        if (current != RecyclerView.NO_POSITION) {
                            mOnClickItemListener.onClickItem(RefreshAdapter.this, view, current - 2);
                        }
                    }
                });
            }
        }

        if (position == 1) {
            // The tip row collapses to zero height by default and only grows to loadingHeight when
            // there is no data. It then shows a spinner while refreshing; otherwise it shows a
            // network tip when offline, or the no-data tip.
            this.mHeaderTipLayout.getLayoutParams().height = 0;
            if (this.refreshing.get()) {
                if (this.isEmpty()) {
                    this.mHeaderTipLayout.getLayoutParams().height = loadingHeight;
                    this.mHeaderTipLayout.showLoadingProgress();
                } else {
                    this.mHeaderTipLayout.hide();
                }
            } else {
                if (this.isEmpty()) {
                    this.mHeaderTipLayout.getLayoutParams().height = loadingHeight;
                    if (!NetworkManager.isAvailable(mContext)) {
                        this.showNetworkDisalbedTip();
                    } else {
                        this.mHeaderTipLayout.showNoDataTip();
                    }
                } else {
                    this.mHeaderTipLayout.hide();
                }
            }
        }

        if (position == this.getItemCount() - 1) {
            // With more pages, the footer shows at its natural height. Without them, it shows a
            // network tip when offline and collapses to zero height otherwise.
            mLoadingMoreLayout.setHasMore(hasMore.get());

            if (hasMore()) {
                mLoadingMoreLayout.setVisibility(View.VISIBLE);
                mLoadingMoreLayout.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

            } else {
                if (!NetworkManager.isAvailable(mContext)) {
                    mLoadingMoreLayout.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    mLoadingMoreLayout.setNetworkDisabled();
                } else {
                    mLoadingMoreLayout.getLayoutParams().height = 0;
                }
            }

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == TYPE.HEADER) {
            return createHeader();

        } else if (viewType == TYPE.REFRESH) {
            return createRefresh();

        } else if (viewType == TYPE.FOOTER) {
            return createFooter();

        } else {
            return createHolder(parent, viewType);

        }
    }

    public void onRefreshComplete() {
        // Clears only the flag; the tip row changes on its next bind.
        this.refreshing.set(false);
    }

    @Override
    public void performBindRecyclerViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, getItem(position), position);
    }

    public boolean removeData(T ref) {
        boolean b = removeDataSimple(ref);
        this.notifyDataSetChanged();
        return b;
    }

    /**
     * Returns true whenever ref is non-null and remove throws nothing, whether or not the item was
     * in the list. With no list yet, the exception is caught and printed, and false is returned.
     */
    public boolean removeDataSimple(T ref) {
        if (ref != null) {
            try {
                items.remove(ref);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    public void resetPageNo() {
        this.pageNo.set(1);
    }

    public void setData(List<T> ref) {
        setDataSimple(ref);
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so later changes on either side are shared, and clearData
     * empties the caller's list. Null installs a new empty list.
     */
    public void setDataSimple(List<T> ref) {
        if (ref == null) {
            this.items = new ArrayList<T>();
        } else {
            this.items = ref;
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore.set(hasMore);
    }

    public void setLoadingTip(int showResId) {
        setLoadingTip(this.getString(showResId));
    }

    /**
     * Creates the tip layout early if needed, with the custom no-data type, so the loading text
     * can be set before the row is first created.
     */
    public void setLoadingTip(String showResStr) {
        if (mHeaderTipLayout == null) {
            mHeaderTipLayout = new HeaderTipLayout(mContext, null, R.attr.prlListViewStyle);
            mHeaderTipLayout.setNoDataTipType(HeaderTipLayout.NoDataTipType.Customer);
            mHeaderTipLayout.hide();
            mHeaderTipLayout.setTextColor(getColor(R.color.app_gray_deep));
            mHeaderTipLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderTipLayout.setLoadingText(showResStr);
    }

    public void setNoDataTip(int showResId) {
        setNoDataTip(this.getString(showResId));
    }

    public void setNoDataTip(String showResStr) {
        mHeaderTipLayout.setNoDataTip(showResStr);
    }

    public void setPageCount(int count) {
        this.pageCount.set(count);
    }

    public void setPageNo(int pageNo) {
        this.pageNo.set(pageNo);
    }

    /**
     * Both setRefreshing and showLoadingProgress only raise the flag; nothing is redrawn until the
     * tip row is bound again.
     */
    public void setRefreshing() {
        this.refreshing.set(true);
    }

    public void showLoadingProgress() {
        this.refreshing.set(true);
    }

    public void showNetworkDisalbedTip() {
        mHeaderTipLayout.showNetworkDisabledTip();
    }

    public void showNoDataTip() {
        mHeaderTipLayout.showNoDataTip();
    }

    public void updateLoadHeight(int loadingHeight) {
        this.loadingHeight = loadingHeight;
    }

}
