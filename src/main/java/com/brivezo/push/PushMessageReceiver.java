/*
 * Handles two push broadcast actions. A received message arrives as JSON text and is parsed into a
 * PushMessage, which either clears the request cache or is shown as a notification. A notification
 * click has PushManager rebuild an activity intent, which is then started.
 */
package com.brivezo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.log.Log;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.util.ParseUtil;

/**
 * 该Receiver用于处理消息推送.
 */
public class PushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "brivezo.PushMessageReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.brivezo.android.PUSH_RECEIVED".equals(intent.getAction())) {
			handlePushMessage(context, intent.getStringExtra("extra_push_message"));
		} else if ("com.brivezo.android.PUSH_NOTIFICATION_CLICK".equals(intent.getAction())) {
			PushMessage message = (PushMessage) intent.getParcelableExtra("extra_push_message");
			if (message == null) {
				return;
			}

			Intent newIntent = PushManager.createPushIntent(context, message);
			if (newIntent == null) {
				return;
			}

			// A receiver context has no activity task, so NEW_TASK is needed to start the
			// activity; CLEAR_TOP removes activities above an existing instance of the target.
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(newIntent);
		}
	}
	
	private void handlePushMessage(Context context, String message) {
		PushMessage pushMessage = ParseUtil.parseObject(message, PushMessage.class);
		
		// 类型"99"表示需要清除本地缓存
		if ("99".equals(pushMessage.getType())) {
			clearLocalCache();
		} else {
			// Messages that are not enabled are dropped without any notification.
			if (pushMessage.isEnable()) {
				PushManager.showNotification(context, pushMessage);
			}
		}
	}

	private void clearLocalCache() {
		RequestCacheManager.getInstance().clearCache();
		
		Log.w(TAG, "---->>> clear local cache.");
		
	}
}
