/*
 * Starts Baidu push work for an app key, always passing the application context.
 */
package com.brivezo.library.baidupush;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

public final class Push {

	public static void start(Context context, String bdPushAppKey) {
		PushManager.startWork(context.getApplicationContext(), 0, bdPushAppKey);
	}
}
