/*
 * Full-width list footer holding a centred progress spinner and loading text, whose visibility
 * follows the has-more and force-hide flags. Loading is triggered from the draw pass and guarded
 * by mLoadingMore, so a footer that stays on screen across many frames asks only once per load.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.framework.R;

/**
 * Footer of {@link PullRefreshLoadMoreListView}. When it is drawn (scrolled into sight) while
 * there is more data and no load is running, it asks its listener to load the next page once;
 * {@link #onLoadingComplete()} allows the next request.
 */
class FooterLoadMoreLayout extends LinearLayout {

	interface IOnLoadMoreListener {
		void onLoadMore();
	}

	private final LinearLayout mContent;
	private final TextView mTextView;
	private IOnLoadMoreListener mListener;
	private boolean mHasMore = true;
	private boolean mLoadingMore;
	private boolean mHideForce;

	public FooterLoadMoreLayout(Context context) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContent = new LinearLayout(context);
		mContent.setGravity(Gravity.CENTER);
		// 12dp of top and bottom padding, converted to pixels for the screen density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		mContent.setPadding(0, padding, 0, padding);
		mContent.addView(new ProgressBar(context));
		mTextView = new TextView(context);
		mTextView.setText(R.string.pull_refresh_loading);
		mContent.addView(mTextView);
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		updateVisibility();
	}

	public void setIOnLoadMoreListener(IOnLoadMoreListener listener) {
		mListener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// All four conditions must hold. Once mLoadingMore is set, later draws skip this until
		// onLoadingComplete clears it.
		if (mContent.getVisibility() == View.VISIBLE && mHasMore && !mLoadingMore && mListener != null) {
			mLoadingMore = true;
			// Posting runs the listener on a later turn of the message queue, so any list changes
			// it makes happen after drawing finishes.
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onLoadMore();
				}
			});
		}
	}

	public void onLoadingComplete() {
		mLoadingMore = false;
	}

	public boolean isLoadingMore() {
		return mLoadingMore;
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
		updateVisibility();
	}

	public boolean isHasMore() {
		return mHasMore;
	}

	public void setHideLoadMoreForce(boolean hide) {
		mHideForce = hide;
		updateVisibility();
	}

	public void hideLoadMoreFooter() {
		// Hides the content without touching mHasMore or mHideForce, so the next setHasMore or
		// setHideLoadMoreForce call recomputes visibility and can show it again.
		mContent.setVisibility(View.GONE);
	}

	private void updateVisibility() {
		mContent.setVisibility(mHasMore && !mHideForce ? View.VISIBLE : View.GONE);
	}

	public void setLoadMoreTextColor(int color) {
		mTextView.setTextColor(color);
	}

	public void setTextSize(int textSize) {
		// The size is in pixels, not sp.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
}
