/*
 * A started service that takes an app key from its start intent, registers a receiver for the
 * cancel, install and retry download actions, and starts a package download through
 * DownloadHelper. If the intent also carries a secret, a ClockData and a broadcast id, it also
 * listens for package add, change and replace broadcasts. When the target package appears, it
 * creates a ZDClock, submits the data and stops itself. onDestroy clears the notification,
 * unregisters both receivers and recycles any ZDClock.
 */
package com.torvonix.android.zdclock.sdk.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.torvonix.android.zdclock.sdk.api.ClockData;
import com.torvonix.android.zdclock.sdk.api.ZDClock;
import com.torvonix.android.zdclock.sdk.helper.DownloadHelper;
import com.torvonix.android.zdclock.sdk.receiver.NotificationReceiverLevel4;

import java.io.Serializable;

public class ZDClockSDKService extends Service {

	private BroadcastReceiver notificationReceiver = null;
	/**
	 * Built once in the constructor and reused each time the notification receiver is registered
	 * again.
	 */
	private final IntentFilter notificationFilter = new IntentFilter();
	
	private BroadcastReceiver installReceiver = null;
	private final IntentFilter installFilter = new IntentFilter();
	
	private ZDClock zdclock;
	
	public ZDClockSDKService() {
		super();
		
		notificationFilter.addAction("com.torvonix.android.zdclock.sdk.CANCEL_DOWNLOAD");
		notificationFilter.addAction("com.torvonix.android.zdclock.sdk.INSTALL_DOWNLOAD");
		notificationFilter.addAction("com.torvonix.android.zdclock.sdk.RETRY_DOWNLOAD");
		
		// Package broadcasts carry a package: URI, so the filter would match none of them without
		// this scheme.
		installFilter.addDataScheme("package");
		installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		installFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		installFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		
		zdclock = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service can only be started, never bound.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A missing intent or app key stops the service before it registers anything.
		if (intent == null) {
			stopSelf();
			return;
		}
		
		final String key = intent.getStringExtra("app_key");
		if (key == null) {
			stopSelf();
			return;
		}
		
		doDownload(key);
		watchInstalled(intent, key);
	}
	
	private void doDownload(String key) {
		// Every start makes a new receiver, so the one from an earlier start is removed first to
		// avoid registering twice.
		if (notificationReceiver != null) {
			unregisterReceiver(notificationReceiver);
		}
		notificationReceiver = new NotificationReceiverLevel4();
		// From API 33, the not-exported flag stops other apps from sending these actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(notificationReceiver, notificationFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Only senders holding the app's signature permission, the notification's own PendingIntents among them.
			registerReceiver(notificationReceiver, notificationFilter, getPackageName() + ".permission.ZDCLOCK_SDK", null);
		}
		
		DownloadHelper helper = DownloadHelper.getInstance(this, key);
		helper.downloadPackage();
	}

	private void watchInstalled(Intent intent, final String appKey) {
		final String secret = intent.getStringExtra("app_secret");
		final Serializable data = intent.getSerializableExtra("data");
		final ClockData clockData = (data instanceof ClockData ? (ClockData) data : null);
		final int broastcastId = intent.getIntExtra("broastcast_id", -1);
		// The -1 default stands for a missing id, so the install step is skipped unless all three
		// extras are present.
		if (secret != null && clockData != null && broastcastId != -1) {
			installReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent receiveIntent) {
					String pkgStr = receiveIntent.getDataString();
					if (pkgStr != null) {
						// Strip the "package:" scheme prefix
						pkgStr = pkgStr.substring(8);
						// Broadcasts for any other package are ignored, and the receiver stays
						// registered.
						if (pkgStr.equals("com.torvonix.android.zdclock")) {
							zdclock = ZDClock.createZDClock(context, appKey, secret);
							zdclock.addOrUpdate(clockData, broastcastId);
							// Stopping leads to onDestroy, which unregisters this receiver and
							// recycles the ZDClock created here.
							stopSelf();
						}
					}
				}
			};
			registerReceiver(installReceiver, installFilter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any notification posted under this fixed id, so it does not outlive the service.
		manager.cancel(898359217);
		
		if (notificationReceiver != null) {
			unregisterReceiver(notificationReceiver);
			notificationReceiver = null;
		}
		
		if (installReceiver != null) {
			unregisterReceiver(installReceiver);
			installReceiver = null;
		}
		
		// Only set once the target package has been seen installed.
		if (zdclock != null) {
			zdclock.recycle();
			zdclock = null;
		}
	}
}
