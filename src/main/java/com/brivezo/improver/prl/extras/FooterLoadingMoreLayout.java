/*
 * Shows a load-more footer made of a circular progress bar and a label. The constructor inflates
 * the layout into this frame and looks up the two inner views. refreshing, setHasMore and
 * setNetworkDisabled then switch between the loading, finished and network-off looks.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivezo.improver.view.ProgressBarCircularIndeterminate;
import com.brivezo.lib.lv.R;

public class FooterLoadingMoreLayout extends FrameLayout {

	private ProgressBarCircularIndeterminate progressBar;
	private TextView labelText;
	private FrameLayout innerLayout;
	private CharSequence refreshingLabel;
	private CharSequence doneLabel;

	public FooterLoadingMoreLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.lib_prl_footer_more_vertical, this);

		// Both labels are read once from resources. Their setters only store new text, which
		// appears on the next refreshing or setHasMore call.
		refreshingLabel = context
				.getString(R.string.lib_prl_footer_refreshing_label_vertical);
		doneLabel = context
				.getString(R.string.lib_prl_footer_done_label_vertical);
		innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		labelText = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
		progressBar = (ProgressBarCircularIndeterminate) innerLayout
				.findViewById(R.id.pull_to_refresh_progress);
	}

	public final void refreshing() {
		progressBar.setVisibility(View.VISIBLE);
		labelText.setText(refreshingLabel);
	}

	public void setDoneLabel(CharSequence doneLabel) {
		this.doneLabel = doneLabel;
	}

	/**
	 * true shows the spinner with the refreshing label; false hides the spinner and shows the done
	 * label.
	 */
	public void setHasMore(boolean hasMore) {
		if (hasMore) {
			progressBar.setVisibility(View.VISIBLE);
			labelText.setText(refreshingLabel);
		} else {
			progressBar.setVisibility(View.GONE);
			labelText.setText(doneLabel);
		}
	}

	public void setNetworkDisabled() {
		// GONE removes the spinner from layout, leaving only the fixed network message.
		progressBar.setVisibility(View.GONE);
		labelText.setText(R.string.lib_prl_msg_network_disabled);
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	/**
	 * 设置刷新文字提示颜色<br>
	 * <br>
	 * 
	 * @param color
	 * 
	 */
	public void setTextColor(int color) {
		labelText.setTextColor(color);
	}

	/**
	 * 设置文本框的文字大小<br>
	 * <br>
	 * 
	 * @param unit
	 * @param size
	 */
	public void setTextSize(int unit, float size) {
		labelText.setTextSize(unit, size);
	}

}
