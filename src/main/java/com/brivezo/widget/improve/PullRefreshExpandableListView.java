/*
 * On creation two headers are added: a pull header held above the top by a negative top padding
 * equal to its height, and a tip header for loading and no-data messages. onTouchEvent tracks a
 * drag that begins with the list at its very top, moves through the PullState values as the pull
 * grows, and reveals the header by shrinking that padding. changeHeaderViewByState maps each state
 * onto the header. Every event is still passed on to the ExpandableListView afterwards.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.brivezo.framework.R;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.util.ResourceUtil;

/**
 * {@link PullRefreshListView}'s pull to refresh and header tips on an ExpandableListView:
 * pull the list down from its top past the header's height and release to refresh; call
 * {@link #onRefreshComplete()} when the data has been loaded.
 */
public class PullRefreshExpandableListView extends ExpandableListView {

	/**
	 * Finger travel is divided by this, so the header moves half as far as the finger.
	 */
	private static final int RATIO = 2;

	private HeaderPullLayout mPullHeaderView;
	private HeaderNoDataTipLayout mNoDataTipView;
	private IOnRefreshListener mOnRefreshListener;
	private int mHeaderHeight;
	private int state = PullState.DONE;
	/**
	 * Set once a touch is seen with the list at its top, and startY then holds that touch's y;
	 * both are reset on UP or CANCEL.
	 */
	private boolean isRecored;
	/**
	 * Set on entering RELEASE_TO_REFRESH and passed to setPullToRefreshState when the pull drops
	 * back below the threshold, then cleared.
	 */
	private boolean isBack;
	/**
	 * While true, pulls are ignored; cleared when a refresh starts or ends.
	 */
	private boolean isLoadingShowing;
	private int startY;

	public PullRefreshExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderHeight = ResourceUtil.dimen2px(context, R.dimen.lib_core_pull_refresh_header_height);
		mPullHeaderView = new HeaderPullLayout(context);
		mPullHeaderView.setHeight(mHeaderHeight);
		// A top padding of minus the header height hides the pull header above the list.
		mPullHeaderView.setPullPadding(0, -1 * mHeaderHeight, 0, 0);
		// Added as not selectable, so taps on the headers do not act as item clicks.
		addHeaderView(mPullHeaderView, null, false);
		mNoDataTipView = new HeaderNoDataTipLayout(context);
		addHeaderView(mNoDataTipView, null, false);
	}

	public void setIOnRefreshListener(IOnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		// DONE hides the pull header again and also dismisses the loading progress if it is
		// showing.
		state = PullState.DONE;
		changeHeaderViewByState();
	}

	public void showHeaderNoDataTip() {
		mNoDataTipView.showNoDataTip();
		// Example: a 1000 px list gives 980; before layout getHeight() is 0, so the 300 px minimum
		// applies.
		mNoDataTipView.setNoDataTipHeight(Math.max(getHeight() - 20, 300));
	}

	public void hideHeaderNoDataTip() {
		mNoDataTipView.hideNoDataTip();
	}

	public void showLoadingProgress() {
		isLoadingShowing = true;
		mNoDataTipView.showLoadingProgress();
		mNoDataTipView.setLoadingHeight(Math.max(getHeight() - 20, 300));
	}

	public void setNoDataTip(int resId) {
		mNoDataTipView.setNoDataTip(resId);
	}

	public void setNoDataTip(String tip) {
		mNoDataTipView.setNoDataTip(tip);
	}

	public void scrollToHeader() {
		setSelection(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While loading progress shows, pulling is off and events go straight to the list.
		if (isLoadingShowing) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Recording begins on the DOWN or first MOVE at which the first row sits exactly
				// at the top, so a drag that scrolls back up to the top starts a pull from there.
				if (!isRecored && getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() == 0) {
					isRecored = true;
					startY = y;
				}
				// During REFRESHING moves are not tracked, which leaves the header fully shown.
				if (ev.getAction() == MotionEvent.ACTION_MOVE && isRecored && state != PullState.REFRESHING) {
					// Example with a 60 px header: the finger 80 px down gives pulled 40,
					// PULL_TO_REFRESH and a padding of -20; 150 px down gives pulled 75, which is
					// at least 60, so RELEASE_TO_REFRESH with a padding of +15.
					int pulled = (y - startY) / RATIO;
					// Moving back to or above the start point hides the header again.
					if (y - startY <= 0) {
						if (state != PullState.DONE) {
							state = PullState.DONE;
							changeHeaderViewByState();
						}
					} else if (pulled >= mHeaderHeight) {
						if (state != PullState.RELEASE_TO_REFRESH) {
							state = PullState.RELEASE_TO_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						}
					} else if (state != PullState.PULL_TO_REFRESH) {
						state = PullState.PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
					if (state == PullState.PULL_TO_REFRESH || state == PullState.RELEASE_TO_REFRESH) {
						// Keeps the header row first while the padding grows, so the list does not
						// scroll away under the pull.
						setSelection(0);
						mPullHeaderView.setPullPadding(0, pulled - mHeaderHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing before the threshold cancels; past it, the refresh starts and the
				// listener is called once; other states change nothing.
				if (state == PullState.PULL_TO_REFRESH) {
					state = PullState.DONE;
					changeHeaderViewByState();
				} else if (state == PullState.RELEASE_TO_REFRESH) {
					state = PullState.REFRESHING;
					changeHeaderViewByState();
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh();
					}
				}
				isRecored = false;
				isBack = false;
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void changeHeaderViewByState() {
		if (state == PullState.RELEASE_TO_REFRESH) {
			mPullHeaderView.setReleaseToRefreshState();
		} else if (state == PullState.PULL_TO_REFRESH) {
			mPullHeaderView.setPullToRefreshState(isBack);
			isBack = false;
		} else if (state == PullState.REFRESHING) {
			// Zero padding shows the whole header while refreshing.
			mPullHeaderView.setPullPadding(0, 0, 0, 0);
			mPullHeaderView.setRefreshingState();
			hideLoadingProgress();
		} else if (state == PullState.DONE) {
			// Hides the header above the top again, as at creation.
			mPullHeaderView.setPullPadding(0, -1 * mHeaderHeight, 0, 0);
			mPullHeaderView.setDoneState();
			hideLoadingProgress();
		}
	}

	private void hideLoadingProgress() {
		if (isLoadingShowing) {
			isLoadingShowing = false;
			mNoDataTipView.dismissLoadingProgress();
		}
	}
}
