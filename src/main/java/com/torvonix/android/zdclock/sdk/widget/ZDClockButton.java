/*
 * Wraps an inflated Button and drives it from ZDClock results. setup creates a ZDClock and queries
 * the reminder's status. onClick opens the clock app, adds the reminder, or asks to download and
 * install the app. Each ZDClock call gets the main-looper handler, whose message what codes go
 * through onResult to showAdded, the only writer of the added flag.
 */
package com.torvonix.android.zdclock.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torvonix.android.zdclock.sdk.R;
import com.torvonix.android.zdclock.sdk.api.ClockData;
import com.torvonix.android.zdclock.sdk.api.ZDClock;

/**
 * 添加闹钟提醒的按钮：setup后查询提醒是否已添加，点击时把提醒添加到闹钟应用；
 * 闹钟应用未安装时询问是否下载安装，安装后自动添加。已添加时点击打开闹钟应用。
 * <p>
 * A listener set with setOnClickListener is called on every click, besides the button's own
 * handling.
 */
public class ZDClockButton extends FrameLayout implements View.OnClickListener {

	private final Button button;
	private ZDClock zdClock;
	private ClockData clockData;
	private boolean added;
	private OnClickListener outerClickListener;

	/**
	 * Runs on the main looper, so onResult always touches the views on the UI thread, whichever
	 * thread sends the message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onResult(msg.what);
		}
	};

	public ZDClockButton(Context context) {
		this(context, null);
	}

	public ZDClockButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZDClockButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Not looked up by id: the layout that holds this view may give it the same id btn_zd.
		button = (Button) LayoutInflater.from(context).inflate(R.layout.zdclock_button, this, false);
		addView(button);
		button.setOnClickListener(this);
		showAdded(false);
	}

	/**
	 * 设置提醒数据，并查询提醒是否已添加
	 */
	public void setup(String appKey, String appSecret, ClockData data) {
		// Recycling the previous instance before creating a new one keeps only one ZDClock alive
		// per button.
		if (zdClock != null) {
			zdClock.recycle();
		}
		zdClock = ZDClock.createZDClock(getContext().getApplicationContext(), appKey, appSecret);
		clockData = data;
		// Resets to the not-added look until the status query answers. With no data or no clockId,
		// no query is sent and the button stays in that state.
		showAdded(false);
		if (data != null && data.clockId != null) {
			zdClock.getClockStatus(data.clockId, handler);
		}
	}

	/**
	 * 释放资源，页面销毁时调用
	 */
	public void recycle() {
		// Dropping queued messages keeps results that arrive after the page is gone from touching
		// the views.
		handler.removeCallbacksAndMessages(null);
		if (zdClock != null) {
			zdClock.recycle();
			zdClock = null;
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Keeps the listener for onClick instead of making the frame itself clickable, so the
		// inner button keeps receiving the taps.
		outerClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (outerClickListener != null) {
			// The outer listener is called first and receives this view, not the inner button,
			// even when setup has not run yet.
			outerClickListener.onClick(this);
		}
		if (zdClock == null || clockData == null) {
			return;
		}

		if (added) {
			ZDClock.launchZDClock(getContext());
		} else if (zdClock.isInstalled()) {
			zdClock.addOrUpdate(clockData, handler);
		} else {
			askToInstall();
		}
	}

	private void askToInstall() {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.add)
				.setPositiveButton(R.string.do_install, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checked again because recycle may have run while the dialog was open.
						if (zdClock != null && clockData != null) {
							zdClock.downloadAndAdd(clockData, handler);
						}
					}
				})
				.setNegativeButton(R.string.not_install, null)
				.show();
	}

	private void onResult(int result) {
		switch (result) {
		case ZDClock.Result.DONE:
			showAdded(true);
			Toast.makeText(getContext(), R.string.toast_added, Toast.LENGTH_SHORT).show();
			break;
		case ZDClock.Result.FOUND:
			showAdded(true);
			break;
		case ZDClock.Result.NOT_FOUND:
		case ZDClock.Result.NOT_INSTALLED:
			showAdded(false);
			break;
		case ZDClock.Result.WAIT_FOR_LOADING:
			button.setText(R.string.loading);
			break;
		case ZDClock.Result.NO_INTERTNET:
			showError(R.string.network_error);
			break;
		case ZDClock.Result.API_ERROR:
			showError(R.string.api_error);
			break;
		case ZDClock.Result.BAD_DATA_FORMAT:
			showError(R.string.bad_data_format);
			break;
		case ZDClock.Result.START_TIME_EXPIRED:
			showError(R.string.start_time_expired);
			break;
		default:
			showError(R.string.unknown_error);
			break;
		}
	}

	private void showError(int messageId) {
		// Restores the text and style for the current added state, replacing a loading text.
		showAdded(added);
		Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
	}

	private void showAdded(boolean isAdded) {
		added = isAdded;
		button.setText(isAdded ? R.string.added : R.string.add);
		button.setBackgroundResource(isAdded ? R.drawable.added : R.drawable.add);
		button.setTextColor(getResources().getColorStateList(isAdded ? R.color.added_text : R.color.btn_text));
	}
}
