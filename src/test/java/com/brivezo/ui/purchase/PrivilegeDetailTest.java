/*
 * Opens a promotion through OpenURLHandler's link form, checks its title and the page URL its web
 * view loaded, then shares it to QZone and reads what ShareSDK recorded. ApiServer is started once
 * for the whole class rather than per test. There is no Buying.begin, so nothing logs out or
 * detaches screens from app events.
 */
package com.brivezo.ui.purchase;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.brivezo.android.R;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SocialDriver;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A promotion opened by its link name (ActivityDetail): its page, and sharing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivilegeDetailTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void promotionPageLoadsAndShares() {
		ActivityHome home = StartTheAppTest.startToHome();
		// The link names the target screen and passes the activity id as extra1; the handler
		// starts ActivityPrivilegeDetail, as the next assertion checks.
		OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityDetail&extra1=701");
		Activity page = follow(home);
		assertTrue(page instanceof ActivityPrivilegeDetail);
		View root = page.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "新用户专享") != null));
		WebView web = page.findViewById(R.id.web_view);
		// The web view is given a URL built from ApiServer.url() and the id; Robolectric's WebView
		// shadow keeps the last URL it was asked to load.
		assertEquals(ApiServer.url() + "/page/activity/701", shadowOf(web).getLastLoadedUrl());
		snap(page, "s57-promotion");

		SocialDriver.titleAction(page).performClick();
		// The title bar action opens the share dialog, the latest shown, and its QZone row starts
		// the share.
		ShadowDialog.getLatestDialog().findViewById(R.id.lay_qzone).performClick();
		// The 300 ms idle lets the share reach the platform before its parameters are read.
		idle(300);
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(page, QZone.NAME).getSharedParams();
		// The last recorded parameters are those of the share just made.
		assertEquals("新用户首单立减", shared.get(shared.size() - 1).title); // the share content
	}
}
