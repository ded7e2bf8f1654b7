/*
 * Exercises the app's upgrade paths with the stub API server running for the whole class. One test
 * walks from the home screen through the "我的" tab and the settings button to the settings page,
 * taps the check-for-updates item and reads the toast. The other creates an empty APK in the
 * download directory and inspects the installer intent that Utils.installApk starts.
 */
package com.brivezo.ui.setting;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.net.util.Utils;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The app upgrade: the user asks the upgrade service (Bugly's stand-in) for a newer version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpgradeTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void checkForUpdatesInSettingsAnswersTheUser() {
		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "我的");
		// The tab switch is asynchronous, so the test waits until "个人中心" is in the view tree
		// before using the settings button on that page.
		assertTrue(settle(() -> findText(home.getWindow().getDecorView(), "个人中心") != null));
		home.findViewById(R.id.ibtn_setting).performClick();
		// follow returns the activity started from home; the instanceof check shows the button
		// opened ActivitySettings.
		Activity settings = follow(home);
		assertTrue(settings instanceof ActivitySettings);
		tapItem(settings, "检查更新");
		// idle(100) lets the check's reply arrive and the toast be posted before the latest toast
		// is read.
		idle(100);
		// No newer version is published.
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadedPackageReachesTheInstallerThroughTheFileProvider() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(Utils.getAppDownloadDirectory(app), "movie.apk");
		// createNewFile must return true, so a movie.apk left in the directory would also fail the
		// test.
		assertTrue(apk.createNewFile());
		Utils.installApk(app, apk.getAbsolutePath());
		// a file:// uri fails to leave the app from Android 7
		Intent installer = shadowOf(app).getNextStartedActivity();
		// The content scheme shows the path went through the FileProvider and not through a file
		// URI.
		assertEquals("content", installer.getData().getScheme());
		// Without the read grant the installer could not open that content URI.
		assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}
}
