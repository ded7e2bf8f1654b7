/*
 * Initializes ShareSDK with the given context before platform lookups.
 */
package com.brivezo.lib.social;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

public final class SocialModule {

	public static void init(Context context) {
		ShareSDK.initSDK(context);
	}
    
}
