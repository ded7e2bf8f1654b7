/*
 * Callbacks for a pulled list: one to refresh, one to load more.
 */
package com.brivezo.improver.prl;

public interface IOnRefreshListener {

    void onRefresh();

    void loadMore();

}
