package com.brivezo.ptr;

/**
 * PRAbsExpandableListView implements this, turning each callback into a listener call or a state
 * code.
 */
public interface IPtrHandler {

    /**
     * 准备刷新
     */
    void onPullToRefresh();

    /**
     * 触发刷新
     */
    void onReleaseToRefresh();

    /**
     * 正在刷新
     */
    void onRefreshing();

    /**
     * 正在加载更多
     */
    void onLoadingMore();

    /**
     * 刷新完成
     */
    void onDone();

    /**
     * 位置改变时触发
     * @param position 目前刷新头部位置
     * @param limit 初时刷新位置
     */
    void onPullPositionChanged(int position, int limit);
}
