/*
 * Shared integer state codes for pull headers and load-more footers, with negatives for footer and
 * pull-up states.
 */
package com.brivezo.widget.improve;

interface PullState {
	
	int PULL_UP_STATE = -5;
	
	int FOOTER_PULL_TO_LOAD_MORE = -4;
    int FOOTER_RELEASE_TO_LOAD_MORE = -3;
    
    /** 标记状态：初始状态，正在刷新状态，加载状态，释放刷新状态，下拉刷新状态，下拉状态 */
    int DONE = 0;	
    int REFRESHING = 1;
    int LOADING = 2;
    
    int RELEASE_TO_REFRESH = 3;
    int PULL_TO_REFRESH = 4;
    int PULL_DOWN_STATE = 5;
}
