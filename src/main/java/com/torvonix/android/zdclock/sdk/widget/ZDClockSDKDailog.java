/*
 * An activity whose action extra selects either a cancel-download confirmation dialog for an app
 * key or a direct install of the file named by the uri extra. The dialog buttons and onPause all
 * finish it, so it does not linger behind other screens.
 */
package com.torvonix.android.zdclock.sdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torvonix.android.zdclock.sdk.R;
import com.torvonix.android.zdclock.sdk.helper.DownloadHelper;
import com.torvonix.android.zdclock.sdk.utils.DownloadedUtils;

public class ZDClockSDKDailog extends Activity {

	public static final String KEY_ACTION = "action"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent intent = getIntent();
		// An absent or unknown action matches no case and leaves an empty activity until onPause
		// finishes it.
		switch (intent.getIntExtra(KEY_ACTION, -1)) {
		case Action.CANCEL_DAILOG:
			showCancelDailog(intent);
			break;
			
		case Action.INSTALL_ACTIVITY:
			callInstallActivity(intent);
		}
	}

	private void callInstallActivity(Intent intent) {
		String url = intent.getStringExtra("uri");
		if (url != null) {
			DownloadedUtils.installDownload(this, url);
		}
	}

	private void showCancelDailog(Intent intent) {
		String key = intent.getStringExtra("app_key");
		if (key != null) {
			// The helper is fetched before the dialog is built so that the positive button acts on
			// the download for this key.
			final DownloadHelper helper = DownloadHelper.getInstance(this, key);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.download_cancel_alert_title);
			builder.setNegativeButton(R.string.download_cancel_alert_no,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setPositiveButton(R.string.download_cancel_alert_yes,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					helper.try2StopDownload();
					finish();
				}
			});
			// Cancelling the dialog with Back or a touch outside it also finishes the activity, as
			// the negative button does.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			builder.show();
		}
	}
	
	/**
	 * Finishing on pause means that leaving, for example by pressing Home, dismisses the dialog
	 * instead of keeping it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		finish();
	}
	
	/**
	 * Values for KEY_ACTION. NotificationReceiverLevel4 sends CANCEL_DAILOG.
	 */
	public static class Action {
		public static final int CANCEL_DAILOG = 1;
		public static final int INSTALL_ACTIVITY = 2;
	}
}
