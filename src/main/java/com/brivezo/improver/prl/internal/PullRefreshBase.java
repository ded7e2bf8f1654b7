/*
 * Turns raw touch events on the wrapped view into a pull-to-refresh and load-more state machine.
 * On each gesture it picks a header or footer pull (mPullMode) and records where it began
 * (startPoint), then maps the drag distance to a padding and a state. Every state change goes
 * through changePullState, which sets mState, calls the IPullRefreshBase callbacks and fires the
 * abstract notify hooks that subclasses implement to update the UI. A refresh stays in REFRESHING
 * for at least MIN_REFRESHING_INTERVAL, and a load-more request that arrives during a refresh is
 * held until the refresh completes.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.log.Log;
import com.brivezo.improver.util.Utils;
import com.brivezo.lib.lv.R;

public abstract class PullRefreshBase<T extends View> {

	/**
	 * Built from the runtime class, so each subclass logs under its own name.
	 */
	protected final String TAG = "widget." + this.getClass().getSimpleName();
	
	/**
	 * The MIN refreshing interval time
	 */
	protected static final long MIN_REFRESHING_INTERVAL = 500;
	
	/**
	 * 触发拉伸效果需要达到的比例系数，拖拽偏移量与偏移百分比的比例
	 */
	protected static final int RATIO = 2;
	
	protected static final int HEADER_HEIGHT_RES = R.dimen.lib_prl_header_pull_size;
	
	/**
	 * Pixel size of the pull header, used both as the release threshold and as the offset
	 * subtracted when computing padding.
	 */
	protected int mHeaderSize;

	/**
	 * Null between gestures; set when a pull starts on ACTION_DOWN or ACTION_MOVE and cleared on
	 * ACTION_UP or ACTION_CANCEL.
	 */
	protected PullMode mPullMode;
	private boolean mHasMore;
	
	protected T mPrlView;
	/**
	 * Y position at which the current pull began; all drag distances are measured from it.
	 */
	protected int startPoint;
	protected Context mContext;
	protected PRMode mMode;
	protected PullState mState;
	
	/**
	 * Set when auto load-more is requested while refreshing, and consumed by finishRefreshing.
	 */
	protected boolean needLoadMoreWhileRefreshCompleted;
	
	
	protected long refreshingStartTime;
	
	protected IPullRefreshBase mPrlBase;
	
	public PullRefreshBase(Context context, AttributeSet attrs,
			int defStyle, T lv, IPullRefreshBase prlBase, PRMode mode) {
		
		this.mContext = context;
		
		mPrlView = lv;
		
		mPrlBase = prlBase;
		
		mMode = mode;
		mState = PullState.DONE;
		mHeaderSize = Utils.dimen2px(context, HEADER_HEIGHT_RES);
	}
	
	/**
	 * mState is set before the notify call so the subclass already sees REFRESHING; the header
	 * callback is posted MIN_REFRESHING_INTERVAL later, not run at once.
	 */
	private void startRefreshing() {
		mState = PullState.REFRESHING;
		
		notifyRefreshingState();
		
		refreshingStartTime = System.currentTimeMillis();
		
		needLoadMoreWhileRefreshCompleted = false;
		
		mPrlView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mPrlBase.onRefreshing(PullMode.Header);
            }
        }, MIN_REFRESHING_INTERVAL);
	}

	private void tryStartHeaderPull(MotionEvent e) {
		// Only starts a pull if none is active yet, so startPoint is kept for the rest of the
		// gesture. Header is tried before footer, so the header wins when both ends are visible.
		if (mPullMode == null && isFirstPositionVisible()) {
			mPullMode = PullMode.Header;
			startPoint = (int) e.getY();
		}
	}
	
	private void enterReleaseToRefresh(PullMode pullMode) {
		mState = PullState.RELEASE_TO_REFRESH;
		mPrlBase.onReleaseToRefresh(pullMode);
		notifyReleaseToRefreshState(pullMode);
	}
	
	private void enterLoadingMore() {
		mState = PullState.LOADING_MORE;
		mPrlBase.onRefreshing(PullMode.Footer);
		notifyLoadingMoreState();
		needLoadMoreWhileRefreshCompleted = false;
	}
	
	private void tryStartFooterPull(MotionEvent e) {
		// A footer pull also needs isHasMore, so no pull starts once there is no more data.
		if (mPullMode == null && isLastPositionVisible() && isHasMore()) {
			mPullMode = PullMode.Footer;
			startPoint = (int) e.getY();
		}
	}
	
	private void enterPullToRefresh(PullMode pullMode) {
		// Read before mState is overwritten, so the UI can tell a pull that shrank back from
		// RELEASE_TO_REFRESH apart from one that is growing.
		boolean releaseToPull = mState == PullState.RELEASE_TO_REFRESH;
		mState = PullState.PULL_TO_REFRESH;
		mPrlBase.onPullToRefresh(pullMode);
		notifyPullToRefreshState(pullMode, releaseToPull);
	}
	
	private void finishRefreshing() {
		// The deferred load-more flag is only honoured if a refresh was actually running.
		// Otherwise it falls to DONE and the refresh-complete notification.
		boolean needLoadMore = false;
		if(mState == PullState.REFRESHING){
			if(needLoadMoreWhileRefreshCompleted){
				needLoadMoreWhileRefreshCompleted = false;
				needLoadMore = true;
			}
		}
		
		if (needLoadMore && isAutoLoadMoreFooter() && isAutoLoadMoreEnable()) {
			changePullState(PullState.LOADING_MORE);
		} else {
			changePullState(PullState.DONE);
			notifyRefreshCompleteState();
		}
	}
	
	private void enterDone(PullMode pullMode) {
		mState = PullState.DONE;
		notifyDoneState();
		mPrlBase.onDone(pullMode); 
	}
	
	/**
	 * 设置当前状态，目前是根据内部状态判断
	 */
	protected void changePullState(PullState state){
		// Asking for the current state does nothing, so entry actions such as callbacks and the
		// delayed refresh run once per transition.
		if(mState == state) return;
		
		if (state == PullState.RELEASE_TO_REFRESH) {	
			Log.v(TAG, "Pull state: release to refresh~!");
			enterReleaseToRefresh(mPullMode);
		} else if (state == PullState.PULL_TO_REFRESH) {
			Log.v(TAG, "Pull state: pull to refresh~");
			enterPullToRefresh(mPullMode);
		} else if (state == PullState.REFRESHING) {
			Log.v(TAG, "Pull state: refreshing...");
			startRefreshing();
		} else if (state == PullState.LOADING_MORE) {
			Log.v(TAG, "Pull state: loading more...");
			enterLoadingMore();
		} else if (state == PullState.DONE) {
			Log.v(TAG, "Pull state: done!");
			enterDone(mPullMode);
		}
	}
	
	/**
	 * 刷新完毕之后如果有加载更多的需求提交请求
	 */
	public void commitLoadMoreWhileRefreshCompleted(){
		needLoadMoreWhileRefreshCompleted = true;
	}

	public boolean isAutoLoadMoreEnable() {
		// All four must hold: auto load-more mode, more data, not already loading, and the last
		// item visible.
		return isAutoLoadMoreFooter() && mHasMore && !isLoadingMore() && isLastPositionVisible();
	}
	
	protected boolean isAutoLoadMoreFooter() {
		return mMode == PRMode.AutoLoadMore;
	}
	
	public abstract boolean isFirstPositionVisible();
	
	public boolean isHasMore() {
		return mHasMore;
	}
	
	public abstract boolean isLastPositionVisible();
	
	public boolean isLoadingMore() {
		return mState == PullState.LOADING_MORE;
	}
	
	protected boolean isPullFromEndFooter() {
		return mMode == PRMode.PullFromEnd;
	}
	
	public boolean isRefreshing() {
		return mState == PullState.REFRESHING;
	}

	protected boolean isShowFooterLayout() {
		// Every mode except None and PullFromStart has a footer.
		return mMode != PRMode.None && mMode != PRMode.PullFromStart;
	}

	protected abstract void notifyDoneState();
	
	protected abstract void notifyFooterPaddingForPull(int padding);
	
	protected abstract void notifyHeaderPaddingForPull(int padding);
	
	protected abstract void notifyLoadingMoreState();
	
	protected abstract void notifyPullToRefreshState(PullMode pullMode, boolean releaseToPull);
	
	protected abstract void notifyRefreshCompleteState();
	
	protected abstract void notifyRefreshingState();
	
	protected abstract void notifyReleaseToRefreshState(PullMode pullMode);

	/**
	 * 滚动停止之后通知检查是否要进入LoadingMore状态
	 */
	public void notifyScrollIdleForLoadMore(){
		// Meant for when scrolling stops. A refresh in progress defers the load-more instead of
		// interrupting it.
		if (isAutoLoadMoreEnable()) {
			Log.e(TAG, "notifyLoadingmore -----------" + isRefreshing() + ", state: " + this.mState);
			if (isRefreshing()) { // 正在刷新中，记录之后等刷新done之后进入加载更多状态
			  commitLoadMoreWhileRefreshCompleted();
			} else {
			  this.changePullState(PullState.LOADING_MORE); // Don't allow User pull when Loading more
			}
		}
	}
	
	protected abstract void onPullHeaderVisibleCompletely(PullMode pullMode);

	public void onRefreshComplete() {
		// For example, if the refresh was shown for 200ms, finishing is posted 300ms later so the
		// indicator stays visible for at least 500ms. In any other state it finishes at once.
		if (mState == PullState.REFRESHING) {
			// If refresh view is visible for little time, let it disappear slowly
			long interval = System.currentTimeMillis() - refreshingStartTime;
			if (interval < MIN_REFRESHING_INTERVAL) {
			  Log.w(TAG, "show refreshing interval is less.......");
		      mPrlView.postDelayed(new Runnable() {
		          @Override
		          public void run() {
		        	  finishRefreshing();
		          }
		      }, MIN_REFRESHING_INTERVAL - interval);
			} else {
			  finishRefreshing();
			}
		} else {
		  finishRefreshing();
		}
	}

	/**
	 * Always returns false, so the wrapped view still receives and handles every event.
	 */
	public boolean onTouchEvent(MotionEvent event){
		int curY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tryStartHeaderPull(event);
			// On ACTION_DOWN a footer pull is only tried in PullFromEnd mode; ACTION_MOVE tries it
			// in any mode.
			if (isPullFromEndFooter()) {
				tryStartFooterPull(event);
			}
			Log.v(TAG, "ACTION_DOWN, record MotionEvent press position...");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release a short pull collapses to DONE, and a pull past the threshold starts a
			// refresh (header) or load-more (footer). mPullMode is cleared in every case so the
			// next gesture detects its edge again.
			if (mState != PullState.REFRESHING) {
				if (mState == PullState.PULL_TO_REFRESH) {
					changePullState(PullState.DONE);
					Log.v(TAG, "pull to done state...");
				}
				if (mState == PullState.RELEASE_TO_REFRESH) {
					if (mPullMode == PullMode.Header) { //  下拉刷新
						changePullState(PullState.REFRESHING);
					} else { // 上拉加载更多
						changePullState(PullState.LOADING_MORE);
					}
					Log.v(TAG, "release to done state...");
				}
			} 
			mPullMode = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list was not at an edge on ACTION_DOWN, the pull can start mid-gesture once
			// it reaches one, measuring from that point.
			if (mPullMode == null) {
				tryStartHeaderPull(event);
				tryStartFooterPull(event);
				Log.v(TAG, "record position when ACTION_MOVE...");
			}
			
			curY = (int) event.getY();
			if (mPullMode != null && canPullNow()) {
				// The state checks below run in sequence, so one move event can chain transitions,
				// e.g. RELEASE_TO_REFRESH back to PULL_TO_REFRESH and then to DONE.
				if (mState == PullState.RELEASE_TO_REFRESH) {
					onPullHeaderVisibleCompletely(mPullMode);
					
					if (Math.abs(curY - startPoint) / RATIO < mHeaderSize) {
						// The product is positive only while the finger is on the pulling side of
						// startPoint for this mode's value sign. Zero or negative means it has
						// crossed back.
						if (mPullMode != null && (curY - startPoint) * mPullMode.value > 0) {
							changePullState(PullState.PULL_TO_REFRESH);
						}
						Log.v(TAG, "Pull state: ReleaseToRefresh -> PullToRefresh");
					} else {
						if (mPullMode != null && (curY - startPoint) * mPullMode.value <= 0) {
							changePullState(PullState.DONE);
							Log.v(TAG, "Pull state: ReleaseToRefresh -> Done");
						}
					}
				}
				if (mState == PullState.PULL_TO_REFRESH) { // 由下拉刷新状态，到下拉刷新状态或者是释放刷新状态
					onPullHeaderVisibleCompletely(mPullMode);
					
					if (Math.abs(curY - startPoint) * 1.0f / RATIO >= mHeaderSize) {
						changePullState(PullState.RELEASE_TO_REFRESH);
						Log.v(TAG, "Pull state: Done/PullToRefresh -> ReleaseToRefresh");
					} else {
						if (mPullMode != null && (curY - startPoint) * mPullMode.value <= 0) {
							changePullState(PullState.DONE);
							Log.v(TAG, "Pull state: Done/PullToRefresh -> Done");
						}
					}
				}
				if (mState == PullState.DONE) { // 由done状态，到下拉刷新
					if (mPullMode != null && (curY - startPoint) * mPullMode.value > 0) {
						changePullState(PullState.PULL_TO_REFRESH);
					}
				}
				if (mState == PullState.PULL_TO_REFRESH) { // 下拉刷新状态下，改变prl的padding
					// Padding is the halved drag minus the header size. With a 60px header, an
					// 80px drag gives 40 - 60 = -20 (header partly hidden), and a 160px drag gives
					// +20.
					int padding = (int) (Math.abs(curY - startPoint) * 1.0f / RATIO - mHeaderSize);
					if (mPullMode == PullMode.Header) {
						
						notifyHeaderPaddingForPull(padding);
					} else {
						
						notifyFooterPaddingForPull(padding);
					}
					Log.v(TAG, "PULL_TO_REFRESH, startPoint: " + startPoint + ", tempPoint: " + curY + 
							", pull header view padding: " + padding);
				}
				if (mState == PullState.RELEASE_TO_REFRESH) {
					int padding = (int) (Math.abs(curY - startPoint) * 1.0f / RATIO - mHeaderSize);
					if (mPullMode == PullMode.Header) {//   pull header view
						
						notifyHeaderPaddingForPull(padding);
					} else {
						
						notifyFooterPaddingForPull(padding);
					}
					
					Log.v(TAG, "RELEASE_TO_REFRESH, startPoint: " + startPoint + ", tempPoint: " + curY + 
							", pull header view padding: " + padding);
				}
			}
			break;
		}
		
		return false; //不消耗事件
	}
	
	private boolean canPullNow() {
		// No stretching while a refresh or load-more is running.
		return mState != PullState.REFRESHING && mState != PullState.LOADING_MORE; //正在刷新的时候不会拉伸
	}
}
