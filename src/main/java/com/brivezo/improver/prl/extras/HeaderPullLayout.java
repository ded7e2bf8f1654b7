/*
 * Builds the pull-to-refresh indicator for one end of a list, with the end chosen by PullMode: an
 * inflated layout holding a state label, an arrow, a spinning refresh bar and an optional
 * determinate hint bar. The owning list calls the four state setters (pull, release, refreshing,
 * done). Each setter swaps the visible views, may rotate the arrow and picks a label from a
 * four-slot label array. A forced-hide flag makes every setter only blank the views instead. The
 * pull distance is shown as this layout's top padding, set at once or animated by
 * SmoothChangePaddingRunnable, which reposts itself each animation frame until it reaches its
 * target.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.improver.prl.PullMode;
import com.brivezo.log.Log;
import com.brivezo.improver.view.ProgressBarCircularIndeterminate;
import com.brivezo.lib.lv.R;

/**
 * 下拉刷新的头部布局
 * <p>
 */
public class HeaderPullLayout extends LinearLayout {

	private static final String LOG_TAG = "widget.HeaderPullLayout";
	/**
	 * 进度条模式<br>
	 * 箭头
	 */
	private static final int HINT_TYPE_ARROW = 0;
	/**
	 * 进度条模式<br>
	 * 进度条
	 */
	private static final int HINT_TYPE_PROGRESS_BAR = 1;

	/**
	 * The reverse duration (200 ms) also bounds smooth padding changes, which setPullPadding
	 * clamps to between 200 and 400 ms.
	 */
	private static final long ROTATE_DURATION_MS = 250;
	private static final long REVERSE_DURATION_MS = ROTATE_DURATION_MS - 50;

	/**
	 * Slot indexes into the four-entry label arrays; every label array built in this class keeps
	 * this order.
	 */
	private static final int LABEL_PULL = 0;
	private static final int LABEL_RELEASE = 1;
	private static final int LABEL_REFRESHING = 2;
	private static final int LABEL_DONE = 3;

	private static final Interpolator INTERPOLATOR = new LinearInterpolator();
	private static final int[] HEADER_LABELS = new int[] { R.string.lib_prl_header_pull_label_vertical,
	        R.string.lib_prl_header_release_label_vertical, R.string.lib_prl_header_refreshing_label_vertical,
	        R.string.lib_prl_header_done_label_vertical };
	private static final int[] FOOTER_LABELS = new int[] { R.string.lib_prl_footer_pull_label_vertical,
	        R.string.lib_prl_footer_release_label_vertical, R.string.lib_prl_footer_refreshing_label_vertical,
	        R.string.lib_prl_footer_done_label_vertical };

	/**
	 * 头部或尾部的箭头
	 */
	protected ImageView mArrowImageView;
	/**
	 * 头部或尾部的父布局
	 */
	protected RelativeLayout mHeaderLayout;

	/**
	 * The one smooth padding animation in flight, or null once its finish callback has run; a new
	 * request may reuse, cut short or replace it.
	 */
	SmoothChangePaddingRunnable mSmoothChangePadding;
	/**
	 * 强制隐藏头部
	 */
	protected boolean mHideForce;
	/**
	 * 刷新中的进度条
	 */
	protected ProgressBarCircularIndeterminate mProgressBar;
	/**
	 * 列表上拉下拉的View
	 */
	protected View mPullHeaderView;
	/**
	 * 下拉的进度条
	 */
	protected ProgressBar mPullHintProgressBar;
	/**
	 * 旋转动画
	 */
	protected RotateAnimation mRotateAnimation;
	/**
	 * 反向旋转
	 */
	protected RotateAnimation mReverseAnimation;

	/**
	 * Resource ids of the four state labels, set to the mode's defaults in init and replaced by
	 * setPullStatusLabels; the setters index it up to LABEL_DONE, so it needs four entries.
	 */
	protected int[] mPullStatusHints;

	/**
	 * 下拉提示类型
	 * <p>
	 * 0-箭头<br>
	 * 1-进度条
	 */
	private int mPullHintType = 0;

	/**
	 * 下拉或上拉
	 */
	protected PullMode mPullMode;
	/**
	 * 下拉的文本状态
	 */
	protected TextView mStateTextView;

	/**
	 * init must run before readStyledAttributes, because the latter toggles the visibility of the
	 * views init inflates; attrs is only read for styled attributes.
	 */
	public HeaderPullLayout(Context context, PullMode mode, AttributeSet attrs) {
		super(context);
		mPullMode = mode;
		init(context, mPullMode);

		readStyledAttributes(context, attrs);
	}

	/**
	 * Default label for one slot in the current mode, used to fill gaps in custom labels.
	 */
	private int getDefaultLabel(int index) {
		return mPullMode == PullMode.Header ? HEADER_LABELS[index] : FOOTER_LABELS[index];
	}

	/**
	 * 解析属性
	 *
	 * @param context
	 * @param attrs
	 */
	private void readStyledAttributes(Context context, AttributeSet attrs) {
		// 自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshListView, R.attr.prlListViewStyle,
				0);
		// 下拉类型
		mPullHintType = a.getInteger(R.styleable.PullRefreshListView_prlPullHeaderHintType, HINT_TYPE_ARROW);
		a.recycle();

		// In progress-bar hint mode the determinate bar replaces the arrow and the spinner; the
		// state setters then leave those two alone and only switch the bar between determinate and
		// indeterminate.
		if (isHintProgressBarEnabled()) {
			mPullHintProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否设置了下拉进度条类型
	 *
	 * @return true | false
	 */
	private boolean isHintProgressBarEnabled() {
		// Requires both the attribute and the bar in the inflated layout, so a layout without the
		// bar falls back to the arrow.
		return mPullHintType == HINT_TYPE_PROGRESS_BAR && mPullHintProgressBar != null;
	}

	/**
	 * Only views that are VISIBLE become INVISIBLE; GONE ones stay GONE, so views removed by the
	 * hint mode still take no space.
	 */
	private void hideStateViews() {
		if (mArrowImageView.getVisibility() == View.VISIBLE) {
			mArrowImageView.setVisibility(View.INVISIBLE);
		}
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		if (mStateTextView.getVisibility() == View.VISIBLE) {
			mStateTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * init always sets mPullStatusHints, so the mode defaults here apply only if it is null.
	 */
	private int[] getVisiblePullLabels() {
		if (mPullMode == PullMode.Header) {
			return mPullStatusHints == null ? HEADER_LABELS : mPullStatusHints;
		} else {
			return mPullStatusHints == null ? FOOTER_LABELS : mPullStatusHints;
		}
	}

	/**
	 * 取消强制隐藏头部
	 */
	public void cancelForceHideHeader() {
		// Only the label comes back; arrow and spinner return on the next state setter call.
		mHideForce = false;
		mStateTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 强制隐藏头部
	 */
	public void hideHeaderForce() {
		// Every state setter checks this flag first, so the header stays blank through later state
		// changes until cancelForceHideHeader.
		mHideForce = true;
		mStateTextView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mArrowImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化下拉刷新的布局View
	 *
	 * @param context
	 *            {@link Context}
	 * @param mode
	 *            {@link PullMode}
	 */
	protected void init(Context context, PullMode mode) {
		// Both modes inflate the same layout; only the default labels differ.
		if (mode == PullMode.Header) {
			mPullHeaderView = View.inflate(context, R.layout.lib_prl_header_vertical, null);

			mPullStatusHints = HEADER_LABELS;
		} else {
			mPullHeaderView = View.inflate(context, R.layout.lib_prl_header_vertical, null);

			mPullStatusHints = FOOTER_LABELS;
		}

		mHeaderLayout = (RelativeLayout) mPullHeaderView.findViewById(R.id.lay_pull_header);
		mStateTextView = (TextView) mPullHeaderView.findViewById(R.id.tv_pull_state);
		mProgressBar = (ProgressBarCircularIndeterminate) mPullHeaderView.findViewById(R.id.pull_progress_bar);
		mArrowImageView = (ImageView) mPullHeaderView.findViewById(R.id.iv_pull_arrow);
		mPullHintProgressBar = (ProgressBar) mPullHeaderView.findViewById(R.id.pull_hint_progress_bar);

		// The header sub-layout found above supplies the height that the padding methods divide
		// by.
		addView(mPullHeaderView);
		initAnimations();
	}

	/**
	 * 创建动画
	 */
	protected void initAnimations() {
		// Half a turn about the arrow's centre; fillAfter keeps it at -180 degrees afterwards, and
		// the reverse animation turns it back from there.
		mRotateAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		mRotateAnimation.setDuration(ROTATE_DURATION_MS);
		mRotateAnimation.setInterpolator(INTERPOLATOR);
		mRotateAnimation.setFillAfter(true);

		mReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		mReverseAnimation.setDuration(REVERSE_DURATION_MS);
		mReverseAnimation.setInterpolator(INTERPOLATOR);
		mReverseAnimation.setFillAfter(true);
	}

	/**
	 * 根据下拉的距离通知头部
	 * <p>
	 * 如果是进度条模式需要同步显示下拉进度
	 *
	 * @param padding
	 *            下拉的距离
	 */
	public void notifyHeaderPaddingForPull(int padding) {
		// Maps the pull distance to a percent of header height with a 30 px offset: for a height
		// of 150, padding -120 gives 0, -45 gives 50 and 30 gives 100. Values beyond that range
		// are passed on to the bar unchanged.
		if (isHintProgressBarEnabled()) {
			int total = mHeaderLayout.getLayoutParams().height;
			int offset = padding - 30;
			int percent = 100 * (total + offset) / total;
			mPullHintProgressBar.setProgress(percent);
		}
		setPullPadding(padding);
	}

	/**
	 * 设置下拉刷新控件的完成状态
	 */
	public void setDoneState() {
		// Forced hide overrides the state: the views are blanked and the label is left as it was.
		if (mHideForce) {
			hideStateViews();
			return;
		}

		// In progress-bar mode the bar spins after refresh; otherwise arrow and spinner are both
		// removed so only the done label shows.
		if (isHintProgressBarEnabled()) {
			mPullHintProgressBar.setIndeterminate(true);
		} else {
			mProgressBar.setVisibility(View.GONE); // 隐藏刷新中状态
			mArrowImageView.setVisibility(View.GONE);
		}

		// This also drops the retained rotation, so the next pull starts from an upright arrow.
		mArrowImageView.clearAnimation(); // 清除现有的动画
		int[] labels = getVisiblePullLabels();
		mStateTextView.setText(labels[LABEL_DONE]);
	}

	public void setExtraHeaderView(View view) {

	}

	/**
	 * 设置头部的背景
	 *
	 * @param resId
	 */
	public void setHeaderBackground(int resId) {
		mHeaderLayout.setBackgroundResource(resId);
	}

	/**
	 * 设置头部拉取的箭头
	 *
	 * @param resId
	 */
	public void setHeaderPullArrow(int resId) {
		mArrowImageView.setImageResource(resId);
	}

	/**
	 * 设置头部的大小
	 *
	 * @param size
	 */
	public void setHeaderSize(int size) {
		// Full width, the given height, centred horizontally; this height is what
		// notifyHeaderPaddingForPull and the smooth padding duration divide by.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, size);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		mHeaderLayout.setLayoutParams(params);
		requestLayout();
		invalidate();
	}

	/**
	 * 设置文字颜色
	 *
	 * @param color
	 *            文本颜色
	 */
	public void setHeaderTextColor(int color) {
		mStateTextView.setTextColor(color);
	}

	/**
	 * 设置下拉的高度
	 *
	 * @param height
	 */
	public void setPullPadding(int height) {
		// Zeroes left, right and bottom padding, whereas the animated path keeps them.
		setPadding(0, height, 0, 0);
	}

	/**
	 * 设置下拉的高度
	 *
	 * @param height
	 * @param smooth
	 */
	public void setPullPadding(int height, boolean smooth) {
		if (!smooth) {
			setPullPadding(height);
			return;
		}

		int paddingFrom = getPaddingTop();
		int paddingTo = height;

		long duration = 0;
		ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
		if (lp != null && lp.height > 0) {
			// About 100 ms per full header height of travel. With a header height of 150, a move
			// from -150 to 0 gives 150/150/2*200 = 100 ms, raised to the 200 ms floor; a 900 px
			// move gives 600 ms, cut to 400. Without a positive header height it stays 0 and
			// becomes 200.
			duration = (int) ((Math.abs(paddingTo - paddingFrom) / (double) (lp.height) / 2) * 200);
		}
		if (duration > REVERSE_DURATION_MS * 2) {
			duration = REVERSE_DURATION_MS * 2;
		}
		if (duration < REVERSE_DURATION_MS) {
			duration = REVERSE_DURATION_MS;
		}

		// An animation already running toward the same target is kept, so repeated calls during a
		// drag do not restart it.
		if (mSmoothChangePadding != null && mSmoothChangePadding.isRunning()
				&& mSmoothChangePadding.getPaddingTo() == paddingTo) {
			return;
		}
		// A redirected animation starts from the old target, because the running one is finished
		// below, and finish jumps the padding there first.
		if (mSmoothChangePadding != null && mSmoothChangePadding.isRunning()) {
			paddingFrom = mSmoothChangePadding.getPaddingTo();
		}

		// An animation toward another target is ended: a running one snaps to its target, an idle
		// one only loses its pending post.
		if (mSmoothChangePadding != null && mSmoothChangePadding.getPaddingTo() != paddingTo) {
			if (mSmoothChangePadding.isRunning()) {
				mSmoothChangePadding.finish();
			} else {
				mSmoothChangePadding.stop();
			}
		}
		mSmoothChangePadding = new SmoothChangePaddingRunnable(paddingFrom, paddingTo, duration,
				new OnSmoothScrollFinishedListener() {
					@Override
					public void onSmoothScrollFinished() {
						// Clearing the field lets the next call build a fresh animation without
						// inspecting an ended one.
						mSmoothChangePadding = null;
						Log.d(LOG_TAG, "onSmoothScrollFinished ");
					}
				});
		// The first frame runs from the UI thread's queue and only starts the clock.
		post(mSmoothChangePadding);
	}

	/**
	 * 设置下拉刷新过程的各状态文本内容
	 *
	 * @param labels
	 */
	public void setPullStatusLabels(int[] labels) {
		// Null or empty blanks every state with the null label. Otherwise the result always has
		// four slots: labels {x, 0} give x followed by the mode's default release, refreshing and
		// done labels. Ids of zero or less and missing entries fall back to defaults, and entries
		// past the fourth are ignored.
		if (labels == null || labels.length == 0) {
			mPullStatusHints = new int[] { R.string.lib_prl_label_null, R.string.lib_prl_label_null,
					R.string.lib_prl_label_null, R.string.lib_prl_label_null };
		} else {
			int defSize = HEADER_LABELS.length;
			mPullStatusHints = new int[defSize];
			int labelSize = labels.length;
			for (int i = 0; i < defSize; i++) {
				if (i < labelSize) {
					mPullStatusHints[i] = labels[i] > 0 ? labels[i] : getDefaultLabel(i);
				} else {
					mPullStatusHints[i] = getDefaultLabel(i);
				}
			}
		}
	}

	/**
	 * 设置下拉刷新控件为下拉刷新状态
	 *
	 * @param doScroll
	 *            如果是来自触摸事件，值为true，如果是代码模拟，则应制定值 为false
	 */
	public void setPullToRefreshState(boolean doScroll) {
		if (mHideForce) {
			hideStateViews();
			return;
		}

		// 显示下拉提示框
		if (isHintProgressBarEnabled()) {
			mPullHintProgressBar.setIndeterminate(false);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
		}

		// Only a touch-driven call plays the reverse rotation, turning an arrow flipped by the
		// release state back upright.
		if (doScroll) {
			mArrowImageView.startAnimation(mReverseAnimation);
		}

		int[] labels = getVisiblePullLabels();
		mStateTextView.setText(labels[LABEL_PULL]);
	}

	/**
	 * 设置下拉刷新控件为刷新中状态的视图
	 */
	public void setRefreshingState() {
		if (mHideForce) {
			hideStateViews();
			return;
		}

		// 优先处理下拉提示
		if (isHintProgressBarEnabled()) {
			// In progress-bar mode the bar goes indeterminate; otherwise the spinner replaces the
			// arrow, and clearing the animation drops its flipped pose.
			mPullHintProgressBar.setIndeterminate(true);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
		}

		int[] labels = getVisiblePullLabels();
		mStateTextView.setText(labels[LABEL_REFRESHING]);
	}

	/**
	 * PULL动作,设置下拉刷新控件的为松开刷新状态的视图
	 */
	public void setReleaseToRefreshState() {
		if (mHideForce) {
			hideStateViews();
			return;
		}

		// 优先处理下拉提示
		if (isHintProgressBarEnabled()) {
			mPullHintProgressBar.setIndeterminate(false);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
		}

		// Runs in both hint modes; fillAfter keeps the arrow flipped until the reverse rotation or
		// clearAnimation.
		mArrowImageView.startAnimation(mRotateAnimation);
		int[] labels = getVisiblePullLabels();
		mStateTextView.setText(labels[LABEL_RELEASE]);
	}

	/**
	 * 设置文本大小
	 *
	 * @param unit
	 * @param size
	 */
	public void setTextSize(int unit, float size) {
		mStateTextView.setTextSize(unit, size);
	}

	/**
	 * Animates this layout's top padding linearly from start to target over durationMs, taking one
	 * step per animation frame.
	 */
	final class SmoothChangePaddingRunnable implements Runnable {
		private final long durationMs;
		private final int paddingDelta;
		private final Interpolator interpolator;
		private final int startPadding;
		private final int targetPadding;

		private long startTimeMillis;

		private OnSmoothScrollFinishedListener finishListener;

		private boolean running = true;
		/**
		 * The last top padding applied, -1 before the first step; reaching targetPadding, or
		 * running turning false, ends the frame loop and isRunning.
		 */
		private int currentPadding = -1;

		/**
		 * @param fromPadding
		 *            起始的Padding值
		 * @param toPadding
		 *            目标的Padding值
		 * @param duration
		 *            变化的动画时长
		 * @param listener
		 *            完成的监听器
		 */
		public SmoothChangePaddingRunnable(int fromPadding, int toPadding, long duration,
				OnSmoothScrollFinishedListener listener) {
			// -1 tells run that the clock has not started.
			startTimeMillis = -1;
			startPadding = fromPadding;
			targetPadding = toPadding;
			paddingDelta = targetPadding - startPadding;
			durationMs = duration;
			finishListener = listener;
			interpolator = new LinearInterpolator();
		}

		private void changePadding(int paddingVal) {
			Log.i(LOG_TAG, "-------- change padding: " + paddingVal);
			// Only the top changes; the other three sides are kept.
			setPadding(getPaddingLeft(), paddingVal, getPaddingRight(), getPaddingBottom());
		}

		/**
		 * Jumps to the target before stopping, so an interrupted animation never leaves the
		 * padding partway.
		 */
		public void finish() {
			changePadding(targetPadding);
			stop();
		}

		public int getPaddingTo() {
			return targetPadding;
		}

		public boolean isRunning() {
			return running && targetPadding != currentPadding;
		}

		@Override
		public void run() {
			long normalizedDuration;

			// The first frame only records the start time, so the padding starts moving one frame
			// after posting.
			if (this.startTimeMillis == -1) {
				startTimeMillis = System.currentTimeMillis();
			} else {
				// Progress is counted in thousandths and clamped to 0..1000. With a 200 ms
				// duration, 50 ms elapsed gives 250, and a move from -150 to 0 sets (int)(0.25*150
				// - 150) = -112, truncated toward zero. At 1000 the value equals targetPadding
				// exactly, which ends the loop.
				normalizedDuration = ((System.currentTimeMillis() - startTimeMillis) * 1000) / durationMs;
				normalizedDuration = Math.max(Math.min(normalizedDuration, 1000), 0);

				currentPadding = (int) (interpolator.getInterpolation(normalizedDuration / 1000f) * paddingDelta
						+ startPadding);
				changePadding(currentPadding);
			}

			// Reposts for the next frame until stopped or at the target; the finish listener is
			// reached only here, never from stop or finish.
			if (running && targetPadding != currentPadding) {
				ViewCompat.postOnAnimation(HeaderPullLayout.this, this);
			} else {
				if (null != finishListener) {
					finishListener.onSmoothScrollFinished();
				}
			}
		}

		/**
		 * Clears the flag and removes a pending post so run is not called again.
		 */
		public void stop() {
			running = false;
			removeCallbacks(this);
		}
	}

	static interface OnSmoothScrollFinishedListener {
		/**
		 * 结束事件回调
		 */
		void onSmoothScrollFinished();
	}
}
