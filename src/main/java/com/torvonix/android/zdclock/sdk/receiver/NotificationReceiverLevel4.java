/*
 * Handles the download notification's three button broadcasts for one app key: cancel opens a
 * confirmation activity, retry restarts the package download, and install hands the downloaded
 * file path to the installer helper. A broadcast with no action or no app_key extra is ignored.
 */
package com.torvonix.android.zdclock.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdclock.sdk.helper.DownloadHelper;
import com.torvonix.android.zdclock.sdk.utils.DownloadedUtils;
import com.torvonix.android.zdclock.sdk.widget.ZDClockSDKDailog;

public class NotificationReceiverLevel4 extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		
		String key = intent.getStringExtra("app_key");
		if (key == null) {
			return;
		}
		
		// Copying all extras keeps app_key in the activity intent, where showCancelDailog reads
		// it. The new-task flag is needed because a receiver context has no activity task to start
		// into.
		if (action.equals("com.torvonix.android.zdclock.sdk.CANCEL_DOWNLOAD")) {
			Intent cancelIntent = new Intent(context, ZDClockSDKDailog.class);
			cancelIntent.putExtras(intent);
			cancelIntent.putExtra(ZDClockSDKDailog.KEY_ACTION, ZDClockSDKDailog.Action.CANCEL_DAILOG);
			cancelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(cancelIntent);
		} else if (action.equals("com.torvonix.android.zdclock.sdk.RETRY_DOWNLOAD")) {
			DownloadHelper helper = DownloadHelper.getInstance(context, key);
			helper.downloadPackage();
		} else if (action.equals("com.torvonix.android.zdclock.sdk.INSTALL_DOWNLOAD")) {
			String apkPath = intent.getStringExtra("uri");
			if (apkPath != null) {
				DownloadedUtils.installDownload(context, apkPath);
			}
		}
	}
}
