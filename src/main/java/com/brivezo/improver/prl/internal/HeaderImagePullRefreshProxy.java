/*
 * Stretches a header above a ListView as the user pulls down, then springs it back and may trigger
 * a refresh. While the background view is fully shown and the finger moves downward,
 * dispatchTouchEvent sets the content header's height to half the drag distance above its resting
 * height, within maxPullDistance. On release, SmoothChangeHeightRunnable animates the height back
 * to the resting height. If the pull went past refreshDistance while idle, the state becomes
 * REFRESHING and the base is notified. setHeaderView must run first, since it supplies the views,
 * the shared layoutParams and the resting height that every other method reads.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRHeaderImageListView;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.log.Log;
import com.brivezo.improver.util.Utils;
import com.brivezo.lib.lv.R;

public class HeaderImagePullRefreshProxy extends PullRefreshProxy {

	private static final String TAG = "widget.HeaderImagePullRefreshProxy";

	/**
	 * Its visibility and top decide whether a drag stretches the header; calculateHeaderSize
	 * counts it at headViewHeight rather than its measured height.
	 */
	private View bgView;
	View headerView;
	/**
	 * Mutated in place by every height change; posted runnables read its height when they run, not
	 * when they were posted.
	 */
	ViewGroup.LayoutParams layoutParams;
	private float downY;
	private boolean isMoved;
	/**
	 * Resting height taken from layoutParams; it is the floor of the drag range and the target of
	 * every collapse.
	 */
	private int initialHeight;
	private int headViewHeight;
	private SmoothChangeHeightRunnable heightRunnable;
	/**
	 * Set on finger up and cleared by a stretching move; computeScroll only writes scroller
	 * heights while it is set.
	 */
	private boolean isReleased;
	private final int maxPullDistance;
	private final int refreshDistance;
	private Scroller scroller;

	PRHeaderImageListView.IHeaderHeightChangeListener heightChangeListener;

	public HeaderImagePullRefreshProxy(Context context, AttributeSet attrs,
			int defStyle, ListView listView, IPullRefreshBase prlBase,
			PRMode mode) {
		super(context, attrs, defStyle, listView, prlBase, mode);
		maxPullDistance = context.getResources().getDimensionPixelOffset(
				R.dimen.lib_prl_header_image_pull_max_distance);
		refreshDistance = context.getResources().getDimensionPixelOffset(
				R.dimen.lib_prl_header_image_pull_distance_to_refresh);
		scroller = new Scroller(context);
	}

	/**
	 * 下拉的阻力算法
	 */
	private int computeDragHeight(float deltaY) {
		// 设置阻尼系数
		final float dampingCOE = 2.0f;
		float dragRate = deltaY / dampingCOE;
		// Example: a 120 px drag with a 300 px resting height gives 60 + 300 = 360.
		return (int) (dragRate + initialHeight);
	}

	private void applyHeaderHeight(final int height) {
		Log.i(TAG, "-------- change bg view height: " + height);
		layoutParams.height = height;
		// The height is stored now, but the layout update and listener callback happen later on
		// the header view's message queue.
		headerView.post(new Runnable() {
			@Override
			public void run() {
				headerView.setLayoutParams(layoutParams);
				if (heightChangeListener != null) {
					heightChangeListener.onHeaderHeightChanged(layoutParams.height);
				}
			}
		});
	}

	/**
	 * 平滑过渡到指定高度
	 * 
	 * @param currHeight
	 *            当前顶部ConvertView的高度
	 * @param destHeight
	 *            此次平滑滚动的目标高度
	 * @param duration
	 *            持续时间
	 */
	private void startChangeHeight(int currHeight, int destHeight, int duration) {
		// 如果当前的View的高度已经是正常高度，则不需要任何处理
		if (currHeight != destHeight) {
			Log.i(TAG, "-------- startChangeHeight  duration: " + duration);
			// 停止已存在的平滑刷新Task
			if (heightRunnable != null) {
				// A task still moving jumps straight to its end height; otherwise its pending
				// callbacks are just removed.
				if (heightRunnable.isRunning()) {
					heightRunnable.finish();
				} else {
					heightRunnable.stop();
				}
			}
			// 创建一个新的平滑刷新Task
			heightRunnable = new SmoothChangeHeightRunnable(currHeight,
					destHeight, duration);
			headerView.post(heightRunnable);
		}
	}

	@Override
	protected int calculateHeaderSize() {
		int size = Utils.size(mHeaderViews);
		int heightSum = 0;
		for (int i = 0; i < size; i++) {
			FixedView fixedView = mHeaderViews.get(i);
			if (fixedView != null && fixedView.view != null) {
				if (fixedView.view == bgView) {
					heightSum += headViewHeight;
					continue;
				}

				// Tip and pull headers are excluded because their size is the value being
				// computed.
				if (fixedView.view == mTipHeaderView
						|| fixedView.view == mPullHeaderView) {
					continue;
				}

				if (fixedView.view.getVisibility() == View.VISIBLE) {
					int height = fixedView.view.getHeight();
					heightSum += height;

					Log.i(TAG, "calculate header height: " + height);
				}
			}
		}

		Log.i(TAG, "calculate headerSize height: " + heightSum
				+ ", headViewHeight: " + headViewHeight);

		int measureHeight = mPrlView.getHeight();
		int headerSize = 0;
		if (measureHeight > 0) {
			// Example: a 1200 px list with 400 px of other headers gives 795, raised to
			// minHeaderTipHeader if smaller; an unmeasured list yields 0.
			headerSize = measureHeight - heightSum - 5;
			if (headerSize < minHeaderTipHeader) {
				headerSize = minHeaderTipHeader;
			}
		} else {
			Log.w(TAG, "no measure height value.");
		}

		return headerSize;
	}

	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();

			if (!scroller.isFinished() && isReleased) {
				layoutParams.height = currY;
				headerView.post(new Runnable() {
					@Override
					public void run() {
						headerView.setLayoutParams(layoutParams);
					}
				});
			}

			Log.e("test", "------ scroll header: " + currY);
		}
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches are refused while the scroller animation is unfinished.
		if (!scroller.isFinished()) {
			return false;
		}

		int action = event.getAction();
		float moveY = event.getY();

		if (action == MotionEvent.ACTION_DOWN) {
			Log.e("test", "------- Action down");
			this.downY = moveY;
			this.isMoved = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			Log.e("test", "------- Action move");
			this.isMoved = true;
			boolean isHeadViewVisible = bgView.isShown();
			int bgViewTop = bgView.getTop();

			boolean isDragUpDirection = moveY < downY;
			// 只有BackGroundView可见并且完全显示时才能执行下面的操作
			if (isHeadViewVisible && bgViewTop >= 0 && !isDragUpDirection) {
				mPrlView.setSelection(0);

				int currDragHeight = computeDragHeight(moveY - downY);
				// Out-of-range heights are ignored rather than clamped, so the header keeps its
				// last in-range height.
				if (currDragHeight >= this.initialHeight
						&& currDragHeight <= this.initialHeight
								+ maxPullDistance) {
					applyHeaderHeight(currDragHeight);
				}

				isReleased = false;
			}
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {

			Log.e("test", "------- Action up touchMoved: " + isMoved);

			// An up without a move returns false, so a tap is not consumed.
			if (!isMoved) {
				return false;
			}

			Log.e("test", "------- Action up start");

			// The header's bottom edge serves as its current height.
			int curHeight = headerView.getBottom();
			double progress = 1.0 * (curHeight - initialHeight) / maxPullDistance;
			isReleased = true;

			final int rollDuration = 125;
			// Example: with maxPullDistance 400, a 200 px pull gives progress 0.5 and 125 ms. A 40
			// px pull gives 25, raised to 100. A 400 px pull gives 250, capped at 200.
			final int collapseDuration = (int) (progress * 2.0 * rollDuration);
			final int maxDuration = 200;
			final int minDuration = 100;
			int duration = maxDuration;
			if (collapseDuration <= maxDuration) {
				if (collapseDuration < minDuration) {
					duration = minDuration;
				} else {
					duration = collapseDuration;
				}
			}

			startChangeHeight(curHeight, initialHeight, duration);

			boolean isRefreshing = isRefreshing();
			boolean isLoadingMore = isLoadingMore();
			// The collapse starts regardless; a refresh starts only when idle and the pull
			// exceeded refreshDistance.
			if (!isRefreshing && !isLoadingMore
					&& curHeight - initialHeight > refreshDistance) {
				mState = PullState.REFRESHING;
				refreshingStartTime = System.currentTimeMillis();
				mPrlBase.onRefreshing(PullMode.Header);
			}
		}

		return true;
	}

	public void setHeaderView(final View bgView, final View header,
			final ViewGroup.LayoutParams layoutParams) {
		// -1 means the stored header height falls back to layoutParams.height.
		setHeaderView(bgView, header, layoutParams, -1);
	}

	public void setHeaderView(final View headerView, final View contentHeader,
			final ViewGroup.LayoutParams layoutParams, int headViewHeight) {
		if (layoutParams == null) {
			throw new RuntimeException("bgView LayoutParams can not be null.");
		}

		this.bgView = headerView;
		this.headerView = contentHeader;
		this.layoutParams = layoutParams;
		// layoutParams.height is used as a pixel count, so the params are expected to carry an
		// explicit size.
		this.initialHeight = layoutParams.height;
		this.headViewHeight = headViewHeight == -1 ? layoutParams.height
				: headViewHeight;

		// The params are applied on the header's own queue so they take effect on its thread.
		this.headerView.post(new Runnable() {
			@Override
			public void run() {
				HeaderImagePullRefreshProxy.this.headerView
						.setLayoutParams(HeaderImagePullRefreshProxy.this.layoutParams);
			}
		});
	}

	public void setIHeaderHeightChangeListener(
			PRHeaderImageListView.IHeaderHeightChangeListener heightChangeListener) {
		this.heightChangeListener = heightChangeListener;
	}

	// =========================== Inner Class ===================
	// ===========================================================

	final class SmoothChangeHeightRunnable implements Runnable {

		/**
		 * The first run only records the start time and changes no height.
		 */
		private long startTime = -1;
		private final int startHeight;
		private final int endHeight;
		private final long duration;
		private final Interpolator interpolator;
		private int currentHeight = -1;
		private boolean running = true;

		private final int heightDelta;

		public SmoothChangeHeightRunnable(int startHeight, int endHeight,
				long duration) {
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			this.heightDelta = endHeight - startHeight;
			this.duration = duration;
			this.interpolator = new LinearInterpolator();
		}

		public void finish() {
			applyHeaderHeight(endHeight);
			stop();
		}

		public boolean isRunning() {
			// A task counts as running until stopped or until it has reached its end height.
			return running && endHeight != currentHeight;
		}

		@Override
		public void run() {
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			} else {
				// Elapsed time is scaled to 0..1000 of the duration. Example: 50 ms of 125 gives
				// 400, so going from 500 to 300 yields 500 + 0.4 × -200 = 420.
				long normalizedTime = Math.max(
						Math.min(
								((System.currentTimeMillis() - startTime) * 1000L)
										/ (duration), 1000), 0);

				currentHeight = (int) (startHeight + (interpolator
						.getInterpolation(normalizedTime / 1000f) * (heightDelta)));
				applyHeaderHeight(currentHeight);
			}

			// The task reposts itself each animation frame; at normalized time 1000 the linear
			// result equals endHeight exactly, which ends the loop.
			if (running && (endHeight != currentHeight)) {
				ViewCompat.postOnAnimation(headerView, this);
			}
		}

		public void stop() {
			running = false;
			// Removes any pending frame so a stopped task cannot write another height.
			headerView.removeCallbacks(this);
		}
	}

}
