package com.brivezo.ptr;

/**
 * In PRAbsExpandableListView, the state codes are 1 done, 2 refreshing, 3 release, 4 pulling and 5
 * loading more.
 */
public interface IOnPullStateListener {

    /**
     * 拉取数据状态改变时调用
     * @param state 状态
     */
    void onPullStateChanged(byte state);

    /**
     * 下拉刷新位置改变调用
     * @param position 当前头部位置
     * @param limit 刷新初始位置
     */
    void onPullPositionChange(int position, int limit);
}
