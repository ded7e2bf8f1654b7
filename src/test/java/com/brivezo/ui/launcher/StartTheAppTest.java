package com.brivezo.ui.launcher;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivezo.core.AreaManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.AppDriver;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as the host does it: the launcher intent, the permissions granted, the splash, a
 * city picked on the first run, and the home screen's three tabs with the stand-in server's data.
 * Each screen reached is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTheAppTest {

	@BeforeClass
	public static void startServer() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** Launcher to home on a first run, picking 上海 on the way; returns the home screen. */
	static ActivityHome startToHome() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
				Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity loading = AppDriver.open(launch);
		snap(loading, "1-loading");
		Activity splash = follow(loading);
		snap(splash, "2-splash");
		Activity chooseCity = follow(splash);
		assertTrue(chooseCity instanceof ActivityChooseCity);
		settle(() -> AppDriver.findText(chooseCity.getWindow().getDecorView(), "上海") != null);
		snap(chooseCity, "3-choose-city");
		tapText(chooseCity, "上海");
		assertEquals("47", AreaManager.getSelectedCityId(app));
		Activity home = follow(chooseCity);
		assertTrue(home instanceof ActivityHome);
		return (ActivityHome) home;
	}

	@Test
	public void firstRunPicksCityAndReachesHome() {
		ActivityHome home = startToHome();
		settle(() -> false);
		snap(home, "4-home-movies");
	}
}
