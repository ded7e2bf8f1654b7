/*
 * Callbacks that a pull-to-refresh list fires to request a refresh or the next page.
 */
package com.brivezo.ptr;

public interface IOnRefreshListener {

    /**
     * 下拉刷新时触发
     */
    void onRefresh();

    /**
     * 上拉加载更多时触发
     */
    void loadMore();
}
