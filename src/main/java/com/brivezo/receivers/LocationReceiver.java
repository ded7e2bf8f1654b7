/*
 * Handles the located broadcast by calling UserQuery.updateUserPosition with the receiving
 * context, then notifying the callback given at construction. Null intents and any other action
 * are ignored.
 */
package com.brivezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.net.query.UserQuery;

public class LocationReceiver extends BroadcastReceiver {

	public static final String ACTION_LOCATED = "com.brivezo.android.action.LOCATED";

	public interface IOnReceivedLocationListener {
		void onReceivedLocation();
	}

	private IOnReceivedLocationListener locationListener;

	public LocationReceiver(IOnReceivedLocationListener listener) {
		locationListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent)
			return;

		if (ACTION_LOCATED.equals(intent.getAction())) {
			// 若需要做其他的操作，可以在此处添加，或者外部传入IOnReceivedLocationListener
			UserQuery.updateUserPosition(context);

			// The listener may be null, in which case only the position update runs.
			if (null != locationListener)
				locationListener.onReceivedLocation();
		}
	}
}
