/*
 * Opens two more old screens against a class-wide stub server. The panorama player is built
 * through its own controller from the intent the link started, taken past the mobile-data prompt,
 * and checked for naming and hosting its video and for laying out its quality list; then it is
 * destroyed. The launch screen is opened with OldScreensTest.openByName, and its login button must
 * show the phone login dialog.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.brivezo.android.R;
import com.brivezo.dialogs.login.LoginPhoneWindow;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** More of the older version's screens, opened by their komovie://app/page link as OpenURLHandler opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldScreensMoreTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** A movie's 360° video (extra1 names the movie): on mobile data it asks first, then loads the movie's videos. */
	@Test
	public void panoramaPlayerLoadsTheMoviesVideo() {
		ActivityHome home = StartTheAppTest.startToHome();
		// extra1=101 names the movie whose default video is expected below.
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityPanoramaVideoPlayer&extra1=101"));
		// built here rather than followed, so that it can be closed: its status timer runs until onDestroy
		ActivityController<ActivityPanoramaVideoPlayer> controller =
				Robolectric.buildActivity(ActivityPanoramaVideoPlayer.class, nextStarted(home)).setup();
		ActivityPanoramaVideoPlayer player = controller.get();
		View root = player.getWindow().getDecorView();
		// The landscape layout being shown marks the player as ready; the prompt is checked only
		// after that.
		assertTrue(settle(() -> player.findViewById(R.id.lay_video_landscape).isShown()));
		// the test device is on mobile data: playback waits for the user's yes
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Clicking the dialog's 确定 gives the user's yes.
		findText(ask.getWindow().getDecorView(), "确定").performClick();
		// the default video of movie 101 from the server is named and put on the player's surface
		assertTrue(settle(() -> findText(root, "星河之外 360°片场") != null));
		// Exactly one child in lay_root is the surface the video was put on.
		assertEquals(1, ((FrameLayout) player.findViewById(R.id.lay_root)).getChildCount());
		// the quality list drops down under its header
		android.view.ViewGroup quality = player.findViewById(R.id.lay_video_quality);
		quality.getChildAt(0).performClick();
		// After the header click, the second child has height and sits at or below the header's
		// bottom, so the list has opened downward.
		assertTrue(settle(() -> quality.getChildAt(1).getHeight() > 0 && quality.getChildAt(1).getTop() >= quality.getChildAt(0).getBottom()));
		// Runs the player through all of its teardown steps, so it does not keep running into the
		// next test.
		controller.pause().stop().destroy();
	}

	/** The old start screen: its button opens the phone login window. */
	@Test
	public void launchScreenOpensThePhoneLogin() {
		ActivityHome home = StartTheAppTest.startToHome();
		// android.R.id.content always exists, so here openByName only waits for the window's
		// content to show.
		Activity launch = OldScreensTest.openByName(home, "LaunchActivity", android.R.id.content);
		tapText(launch, "登录");
		Dialog login = ShadowDialog.getLatestDialog();
		// The dialog's type is checked, not its text.
		assertTrue(login instanceof LoginPhoneWindow);
		assertTrue(login.isShowing());
	}
}
