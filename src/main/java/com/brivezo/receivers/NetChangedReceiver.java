/*
 * Reports connectivity changes to one optional listener. register and unregisterReceiver add or
 * remove this receiver for the connectivity action on a given context. The registered flag makes
 * repeated calls harmless. Each matching broadcast makes NetworkUtil query the current state
 * instead of reading the intent.
 */
package com.brivezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brivezo.util.NetworkUtil;

/**
 * 监听网络连接的变化，通过 OnNetChangeListener 通知网络是否可用、是否为 Wi-Fi
 */
public class NetChangedReceiver extends BroadcastReceiver {

	public interface OnNetChangeListener {
		void onNetChange(boolean enable, boolean isWifi);
	}

	private OnNetChangeListener onNetChangeListener;
	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, so this
	 * flag guards both directions.
	 */
	private boolean registered;

	public void setOnNetChangeListener(OnNetChangeListener listener) {
		onNetChangeListener = listener;
	}

	public void register(Context context) {
		if (!registered) {
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			registered = true;
		}
	}

	public void unregisterReceiver(Context context) {
		if (registered) {
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a listener the broadcast is dropped; no state is stored for later.
		if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& onNetChangeListener != null) {
			onNetChangeListener.onNetChange(NetworkUtil.isAvailable(context), NetworkUtil.isWifi(context));
		}
	}
}
