/*
 * Initializes the ShareSDK library with a context before platforms are used.
 */
package com.brivezo.social;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

public final class SocialModule {
	public static void init(Context context) {
		ShareSDK.initSDK(context);
	}
}
