/*
 * Static helpers that finish a data load for the pull-to-refresh list and recycler views. They
 * fill the adapter, update the view's setting object with paging state, choose which empty-state
 * tip to show and end the refresh animation. Each handleResult and handlePagedResult overload
 * feeds its adapter and then calls the matching handleNoDataTip, so that method is the last step
 * of every load. A null view or adapter makes every method return without doing anything.
 */
package com.brivezo.ptr;

import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;

import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.ptr.adapter.ExpandableAdapterBase;
import com.brivezo.ptr.core.PtrListViewSetting;
import com.brivezo.ptr.core.PtrRecyclerSetting;
import com.brivezo.ptr.util.PtrUtils;

import java.util.List;

/**
 * ListView 快捷处理
 */
public final class ListViewHelper {

    //region ListView

    public static void handleNoDataTip(PRAbsExpandableListView listView, ExpandableListAdapter adapter) {
        if (listView == null || adapter == null) {
            return;
        }

        final PtrListViewSetting setting = listView.getSetting();
        // An empty list with no network shows the no-network tip, an empty list with network shows
        // the no-data tip, and any content hides the tip.
        if (adapter.isEmpty()) {
            if (!PtrUtils.isNetworkAvailable(listView.getContext())) {
                setting.showNoNetworkTip();
            }
            else {
                setting.showNoDataTip();
            }
        }
        else {
            setting.hideNoDataTip();
        }

        // Reached on every non-null path, including when data is present, so the refresh indicator
        // always stops.
        setting.onRefreshComplete();
    }

    public static void handleNoDataTip(PRAbsListView listView, ListAdapter adapter) {
        if (listView == null || adapter == null) {
            return;
        }

        final PtrListViewSetting setting = listView.getSetting();

        if (adapter.isEmpty()) {
            if (!PtrUtils.isNetworkAvailable(listView.getContext())) {
                setting.showNoNetworkTip();
            }
            else {
                setting.showNoDataTip();
            }
        }
        else {
            setting.hideNoDataTip();
        }

        setting.onRefreshComplete();
    }

    public static void handleNoDataTip(PRAbsStickyHeaderListView listView, ListAdapter adapter) {
        if (listView == null || adapter == null) {
            return;
        }

        final PtrListViewSetting setting = listView.getSetting();

        if (adapter.isEmpty()) {
            if (!PtrUtils.isNetworkAvailable(listView.getContext())) {
                setting.showNoNetworkTip();
            }
            else {
                setting.showNoDataTip();
            }
        }
        else {
            setting.hideNoDataTip();
        }

        setting.onRefreshComplete();
    }

    public static void handleNoDataTip(PRAbsRecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (recyclerView == null || adapter == null) {
            return;
        }

        final PtrRecyclerSetting setting = recyclerView.getSetting();
        // RecyclerView adapters have no isEmpty, so emptiness means an item count of zero.
        if (adapter.getItemCount() == 0) {
            if (!PtrUtils.isNetworkAvailable(recyclerView.getContext())) {
                setting.showNoNetworkTip();
            }
            else {
                setting.showNoDataTip();
            }
        }
        else {
            setting.hideNoDataTip();
        }

        setting.onRefreshComplete();
    }

    public static <T> void handleResult(PRAbsExpandableListView listView, ExpandableAdapterBase<T, ?> adapter, List<T> data) {
        if (listView == null || adapter == null) {
            return;
        }

        // Replaces the whole data set, unlike handlePagedResult, which appends.
        adapter.setData(data);
        handleNoDataTip(listView, adapter);
    }

    public static <T> void handleResult(PRAbsListView listView, AdapterBase<T> adapter, List<T> data) {
        if (listView == null || adapter == null) {
            return;
        }

        adapter.setData(data);
        handleNoDataTip(listView, adapter);
    }

    public static <T> void handleResult(PRAbsRecyclerView recyclerView, AdapterRecyclerBase<T> adapter, List<T> data) {
        if (recyclerView == null || adapter == null) {
            return;
        }

        adapter.setData(data);
        handleNoDataTip(recyclerView, adapter);
    }

    public static <T> void handlePagedResult(PRAbsExpandableListView listView, ExpandableAdapterBase<T, ?> adapter, List<T> data, int pageSize) {
        if (listView == null || adapter == null) {
            return;
        }

        final PtrListViewSetting setting = listView.getSetting();

        // Being on the initial page means a fresh load or a refresh, so old rows are cleared
        // before the new page is appended.
        if (setting.getPageNo() == setting.getInitialPageNo()) {
            adapter.clearDataSimple();
        }

        adapter.addData(data);

        // The page number advances only when rows arrived, so an empty response leaves the next
        // request on the same page.
        if (PtrUtils.size(data) > 0) {
            setting.addPageNo();
        }

        // Example: with pageSize 20, a page of 20 rows gives hasMore true and 7 rows give false;
        // an empty page also gives false when pageSize is positive.
        setting.setHasMore(isFullPage(data, pageSize));

        handleNoDataTip(listView, adapter);
    }

    public static <T> void handlePagedResult(PRAbsListView listView, AdapterBase<T> adapter, List<T> data, int pageSize) {
        if (listView == null || adapter == null) {
            return;
        }

        final PtrListViewSetting setting = listView.getSetting();

        if (setting.getPageNo() == setting.getInitialPageNo()) {
            adapter.clearDataSimple();
        }

        adapter.addData(data);

        if (PtrUtils.size(data) > 0) {
            setting.addPageNo();
        }

        setting.setHasMore(isFullPage(data, pageSize));

        handleNoDataTip(listView, adapter);
    }

    /**
     * Same clear, append, advance and hasMore steps as the list overloads, using the recycler
     * setting.
     */
    public static <T> void handlePagedResult(PRAbsRecyclerView recyclerView, AdapterRecyclerBase<T> adapter, List<T> data, int pageSize) {
        if (recyclerView == null || adapter == null) {
            return;
        }

        final PtrRecyclerSetting setting = recyclerView.getSetting();

        if (setting.getPageNo() == setting.getInitialPageNo()) {
            adapter.clearDataSimple();
        }

        adapter.addData(data);

        if (PtrUtils.size(data) > 0) {
            setting.addPageNo();
        }

        setting.setHasMore(isFullPage(data, pageSize));

        handleNoDataTip(recyclerView, adapter);
    }

    /**
     * A page at least as large as pageSize is taken as a sign that another page may follow.
     */
    private static <T> boolean isFullPage(List<T> data, int pageSize) {
        return PtrUtils.size(data) >= pageSize;
    }

    //endregion

}
