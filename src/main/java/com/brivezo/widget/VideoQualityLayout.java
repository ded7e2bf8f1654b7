/*
 * Drop-down picker of video quality names. Child 0 is an inflated header showing the current name
 * and an arrow, and each later child is a hidden TextView for one quality. A header click expands
 * the list; a row click records that quality, notifies the listener if it differs from the current
 * one, and collapses the list. refreshExpandState then syncs visibility, alpha and highlight
 * colours. setClickEnable can block all clicks, and setVideoQuality rebuilds the children for a
 * new list.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoQualityLayout extends LinearLayout implements
		android.view.View.OnClickListener {
	/**
	 * Whether the quality rows are shown; changed only by clicks and hideVideoQuality.
	 */
	private boolean expanded;
	private TextView nameText;
	private TextView arrowText;
	private List<String> qualities;
	private String currentQuality;
	private Drawable backgroundDrawable;
	private OnVideoQualityChanged qualityChangedListener;
	private boolean clickEnabled = true;

	public VideoQualityLayout(Context context) {
		super(context);
		initQualities();
	}

	public VideoQualityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initQualities();
	}

	public VideoQualityLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initQualities();
	}

	private void initQualities() {
		qualities = new ArrayList<String>();
		// Three default labels, with the first one selected, until setVideoQuality supplies the
		// real list.
		currentQuality = "标清";
		qualities.add("标清");
		qualities.add("高清");
		qualities.add("超清");

		inflateViews();
	}

	private void inflateViews() {
		// Clears old children so that child 0 is always the header and children 1 onward follow
		// qualities in order.
		removeAllViews();

		View layout = ViewUtil.inflate(getContext(),
				R.layout.layout_video_quality);
		arrowText = (TextView) layout.findViewById(R.id.tv_arraw);
		nameText = (TextView) layout.findViewById(R.id.tv_name);
		nameText.setText(currentQuality);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp50));
		layoutParams.gravity = Gravity.CENTER;
		addView(layout, layoutParams);
		layout.setOnClickListener(this);

		for (int i = 0; i < CollectionUtil.size(qualities); i++) {
			int height = ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp40);
			addQualityItem(qualities.get(i), height);
		}
	}

	private void addQualityItem(String qualityName, int height) {
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		layoutParams.gravity = Gravity.CENTER;
		TextView text = new TextView(getContext());
		text.setTextColor(getResources().getColor(R.color.app_player_white));
		text.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
		text.setOnClickListener(this);
		text.setText(qualityName);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text.setGravity(Gravity.CENTER);
		addView(text, layoutParams);

		// Rows start hidden and appear only when refreshExpandState runs with expanded set.
		text.setVisibility(View.GONE);
	}

	public String getCurrentVideoQuality() {
		return currentQuality;
	}

	public void setVideoQuality(List<String> qualities, String currentQuality) {
		// An empty list is ignored, keeping the old list and selection. Otherwise the children are
		// rebuilt, which leaves every row hidden whatever expanded holds.
		if (CollectionUtil.size(qualities) > 0) {
			this.qualities = qualities;
			this.currentQuality = currentQuality;
			inflateViews();
		}
	}

	public void setClickEnable(boolean enable) {
		clickEnabled = enable;
	}

	@Override
	public void onClick(View v) {
		if (!clickEnabled) {
			return;
		}

		// A header click always expands, even when the list is already open. A row that differs
		// from a non-empty current quality becomes current and triggers the listener; picking the
		// current one only collapses the list.
		if (v == getChildAt(0)) {
			expanded = true;
		} else {
			String quality = ((TextView) v).getText().toString();
			if (!TextUtil.isEmpty(currentQuality)
					&& !currentQuality.equals(quality)) {
				currentQuality = quality;
				if (qualityChangedListener != null) {
					qualityChangedListener.onVideoQualityChanged(quality);
				}
			}

			expanded = false;
		}

		refreshExpandState();
	}

	private void refreshExpandState() {
		nameText.setText(currentQuality);
		if (expanded) {
			arrowText.setText("▲");
			nameText.setTextColor(getResources().getColor(R.color.app_blue));
			// Rows start at index 1 and are cast to TextView, which relies on inflateViews; the
			// current quality is drawn in app blue and the rest in white.
			for (int i = 1; i < getChildCount(); i++) {
				TextView text = (TextView) getChildAt(i);
				text.setVisibility(View.VISIBLE);
				text.setAlpha(1.0f);
				if (currentQuality.equals(text.getText().toString())) {
					text.setTextColor(getResources().getColor(
							R.color.app_blue));
				} else {
					text.setTextColor(getResources().getColor(
							R.color.app_player_white));
				}
			}
		} else {
			arrowText.setText("▼");
			nameText.setTextColor(getResources().getColor(
					R.color.app_player_white));
			// Collapsed rows are both gone and fully transparent.
			for (int i = 1; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.GONE);
				getChildAt(i).setAlpha(0);
			}
		}
	}

	public void hideVideoQuality() {
		expanded = false;
		refreshExpandState();
	}

	public void setOnVideoQualityChanged(OnVideoQualityChanged l) {
		qualityChangedListener = l;
	}

	public interface OnVideoQualityChanged {
		/**
		 * 视频清晰度改变回调
		 * 
		 * @param quality
		 *            视频清晰度
		 */
		void onVideoQualityChanged(String quality);
	}
}
