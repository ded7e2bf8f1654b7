/*
 * Sets the app's show-home-ad flag, starts to home and waits for a HomeAdDialog, then taps its
 * poster. It checks that the tap started ActivityWebView with the title and URL extras of the
 * server's home-ad banner and that the dialog was closed.
 */
package com.brivezo.ui.homepager;

import static com.brivezo.testing.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.common.ActivityWebView;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The advert that home shows once a start, from the server's home-ad banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeAdDialogTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void homeShowsTheAdvertAndItsTapOpensTheTargetPage() {
		// The static flag is set before home is started, and it keeps its value for the rest of
		// the process unless something resets it.
		MovieApp.sShowHomeAd = true;
		StartTheAppTest.startToHome();
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof HomeAdDialog));
		HomeAdDialog ad = (HomeAdDialog) ShadowDialog.getLatestDialog();
		ad.findViewById(R.id.iv_poster).performClick();
		// Its target is no in-app link, so the page opens in the web view.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("首页推荐", page.getStringExtra("extra_title"));
		// Only the path is checked, so the test does not depend on the stub server's host and
		// port.
		assertTrue(page.getStringExtra("extra_url").endsWith("/page/activity/701"));
		assertTrue(!ad.isShowing());
	}
}
