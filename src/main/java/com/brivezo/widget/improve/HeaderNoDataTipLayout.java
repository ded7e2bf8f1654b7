/*
 * Vertical, centred header with two children that are never shown together: a spinner with loading
 * text, and a no-data text. Each show method hides the other child and makes the header visible;
 * each hide method hides its own child and shrinks the header only when the other child is not
 * showing. The host list sets the height separately through setNoDataTipHeight or
 * setLoadingHeight, both of which change the same layout height.
 */
package com.brivezo.widget.improve;

import android.content.Context;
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
 * Header of {@link PullRefreshListView} that shows either a loading progress or a no data tip
 * in the space below the custom headers. Hidden (zero height) while neither is shown.
 */
class HeaderNoDataTipLayout extends LinearLayout {

	private final ProgressBar mProgressBar;
	private final TextView mLoadingTextView;
	private final LinearLayout mLoadingLayout;
	private final TextView mNoDataTextView;

	public HeaderNoDataTipLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// AbsListView params because this view is added as a list header; setHeight later edits
		// these same params.
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mLoadingLayout = new LinearLayout(context);
		mLoadingLayout.setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		mLoadingTextView = new TextView(context);
		mLoadingTextView.setText(R.string.pull_refresh_loading);
		mLoadingLayout.addView(mProgressBar);
		mLoadingLayout.addView(mLoadingTextView);
		addView(mLoadingLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mNoDataTextView = new TextView(context);
		mNoDataTextView.setGravity(Gravity.CENTER);
		mNoDataTextView.setText(R.string.pull_refresh_no_data);
		addView(mNoDataTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Both start hidden, so nothing shows until a show method is called.
		mLoadingLayout.setVisibility(View.GONE);
		mNoDataTextView.setVisibility(View.GONE);
	}

	public void showNoDataTip() {
		mLoadingLayout.setVisibility(View.GONE);
		mNoDataTextView.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	public void hideNoDataTip() {
		mNoDataTextView.setVisibility(View.GONE);
		// Shrinks the header only if the loading row is not showing, so hiding the tip never
		// collapses a header that still shows progress.
		if (mLoadingLayout.getVisibility() != View.VISIBLE) {
			setHeight(0);
		}
	}

	public void showLoadingProgress() {
		mNoDataTextView.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	public void dismissLoadingProgress() {
		mLoadingLayout.setVisibility(View.GONE);
		// The header keeps its height while the no-data tip is still visible.
		if (mNoDataTextView.getVisibility() != View.VISIBLE) {
			setHeight(0);
		}
	}

	public void setNoDataTipHeight(int height) {
		setHeight(height);
	}

	public void setLoadingHeight(int height) {
		setHeight(height);
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Any height of zero or below becomes 1 px, so a collapse leaves the header one pixel
		// tall; setHeight(0) gives 1 and setHeight(300) gives 300.
		params.height = height > 0 ? height : 1;
		// Setting the params again makes the view request a new layout, which the new height needs
		// to take effect.
		setLayoutParams(params);
	}

	public void setLoadingTextColor(int color) {
		mLoadingTextView.setTextColor(color);
	}

	public void setNoDataTextColor(int color) {
		mNoDataTextView.setTextColor(color);
	}

	public void setNoDataTip(int resId) {
		mNoDataTextView.setText(resId);
	}

	public void setNoDataTip(String tip) {
		mNoDataTextView.setText(tip);
	}

	public void setNoDataTipBackground(int resId) {
		mNoDataTextView.setBackgroundResource(resId);
	}

	public void setTextSize(int textSize) {
		// Both texts share one pixel size, not sp.
		mLoadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mNoDataTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setNoDataTipOnClickListener(OnClickListener listener) {
		mNoDataTextView.setOnClickListener(listener);
	}
}
