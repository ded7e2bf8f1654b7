/*
 * Launches the app as a user would, from the launcher intent through the loading and splash
 * screens, choosing 上海 when the city picker appears, then checks the home screen's movie, cinema
 * and personal tabs against ApiServer's data. startToHome is public and static so that other test
 * classes reach home the same way. ownRun is set only by this class's BeforeClass, so those other
 * classes never write this class's screenshots. Tabs are switched with tapItem, and their content
 * is awaited with settle.
 */
package com.brivezo.ui.launcher;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivezo.android.R;

import com.brivezo.core.AreaManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.AppDriver;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as the host does it: the launcher intent, the permissions granted, the splash, a
 * city picked on the first run, and the home screen's three tabs with the stand-in server's data.
 * Each screen reached is written to target/screens/. Each test class runs in a fresh JVM, so the
 * first start of a class is the app's first run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTheAppTest {

	/** Only the start's own run writes the start's PNGs: other classes start the app without drawing. */
	private static boolean ownRun;

	@BeforeClass
	public static void startServer() {
		// Set only here, so the snap calls in startToHome run only when this class runs.
		ownRun = true;
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** Launcher to home on a first run, picking 上海 on the way; returns the home screen. */
	public static ActivityHome startToHome() {
		Application app = RuntimeEnvironment.getApplication();
		// The permissions are granted before launch, so the screens find them already granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
				Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity loading = AppDriver.open(launch);
		if (ownRun) snap(loading, "1-loading");
		Activity splash = follow(loading);
		if (ownRun) snap(splash, "2-splash");
		Activity next = follow(splash);
		// When no city has been chosen the splash leads to the city picker; otherwise next is
		// already home and the branch is skipped.
		if (next instanceof ActivityChooseCity) {
			// First run: no city yet.
			Activity chooseCity = next;
			// The city list loads asynchronously; this wait's result is not asserted.
			settle(() -> findText(chooseCity.getWindow().getDecorView(), "上海") != null);
			if (ownRun) snap(chooseCity, "3-choose-city");
			tapText(chooseCity, "上海");
			// Picking 上海 has stored city id 47 by the time the tap returns.
			assertEquals("47", AreaManager.getSelectedCityId(app));
			next = follow(chooseCity);
		}
		assertTrue(next instanceof ActivityHome);
		return (ActivityHome) next;
	}

	@Test
	public void launcherReachesHome() {
		ActivityHome home = startToHome();
		snap(home, "4-home-movies");
		// Checks that the movie tab's fragment is present under its tag; a missing fragment would
		// throw NullPointerException here.
		assertEquals(ActivityHome.Tab.MOVIE, home.getSupportFragmentManager().findFragmentByTag(ActivityHome.Tab.MOVIE).getTag());
	}

	@Test
	public void movieTabListsTheCitysShowingAndComingMovies() {
		ActivityHome home = startToHome();
		View root = home.getWindow().getDecorView();
		// 上海 has one cinema, which shows 星河之外 only; 月光森林 is not released yet.
		assertTrue(settle(() -> findText(root, "星河之外") != null));
		// Only the one cinema's film is listed, so 胡同里的夏天 must be absent.
		assertNull(findText(root, "胡同里的夏天"));
		// The user swipes to the second page.
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
		assertTrue(settle(() -> findText(root, "月光森林") != null));
		snap(home, "5-home-coming");
	}

	@Test
	public void cinemaTabListsTheCitysCinemas() {
		ActivityHome home = startToHome();
		tapItem(home, "影院");
		View root = home.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "浦江国际影城") != null));
		assertNull(findText(root, "胡同影院"));
		snap(home, "6-home-cinemas");
		tapItem(home, "我的");
		assertTrue(settle(() -> findText(root, "个人中心") != null));
		// Waits for the orders entry but does not assert it, so the screenshot is taken either
		// way.
		settle(() -> findText(root, "我的订单") != null);
		snap(home, "7-home-personal-centre");
	}
}
