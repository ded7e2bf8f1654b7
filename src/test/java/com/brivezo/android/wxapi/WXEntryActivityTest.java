/*
 * Checks that WeChat's get-message request makes WXEntryActivity start ActivityLoading.
 */
package com.brivezo.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivezo.ui.launcher.ActivityLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.wechat.utils.WXMediaMessage;

/** WeChat's callback into the app after a share, through the activity that the manifest exports. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void wechatAskingForContentOpensTheApp() {
		// setup() drives the activity through create, start and resume before the callback is
		// delivered.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// WeChat (through ShareSDK) hands over its "get message" request.
		entry.onGetMessageFromWXReq(new WXMediaMessage());
		// Robolectric records started intents instead of launching them, so the next one shows
		// where the request led.
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(ActivityLoading.class.getName(), next.getComponent().getClassName());
	}
}
