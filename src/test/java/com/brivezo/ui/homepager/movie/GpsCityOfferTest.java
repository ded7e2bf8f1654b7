/*
 * Checks that on a launch where the saved city is 上海 (id 47) but the location client reports 北京市,
 * the home screen offers to switch once its advert dialog is closed, and that accepting selects
 * city 36. Static flags on MovieApp are reset to match a fresh start, the map manager's locate is
 * stopped and a fixed position is set on LocationClient before the launcher intent is opened. The
 * server runs once per class, and forgetPosition clears the fixed position after each test so that
 * it cannot reach other tests.
 */
package com.brivezo.ui.homepager.movie;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.data.Area;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.homepager.HomeAdDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The movie tab offers to switch to the city that the location service reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GpsCityOfferTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@After
	public void forgetPosition() {
		LocationClient.setPosition(null);
	}

	@Test
	public void locatedInAnotherCityTheMovieTabOffersToSwitch() {
		Application app = RuntimeEnvironment.getApplication();
		// A later start of the app, in a new process: 上海 was chosen before, the user is in 北京.
		MovieApp.sAlertedUserChangeCity = false;
		MovieApp.sShowHomeAd = true;
		// Stops the manager's running locate before the position is fixed and the app is launched.
		MapLocationManager.getInstance(app).stopGPSLocate();
		Area shanghai = new Area();
		shanghai.setCityId("47").setCityName("上海");
		AreaManager.setSelectedArea(app, shanghai);
		BDLocation beijing = new BDLocation();
		beijing.setLatitude(39.91);
		beijing.setLongitude(116.40);
		beijing.setCity("北京市");
		LocationClient.setPosition(beijing);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
				Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
		// The launcher screen leads to a second screen and that one to home; each follow returns
		// the activity the one before it started.
		Activity home = follow(follow(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))));
		// The home advert comes first; the offer follows once it is closed.
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() instanceof HomeAdDialog));
		// Closing the advert with its close button lets the city offer become the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
		assertTrue(settle(() -> !(ShadowDialog.getLatestDialog() instanceof HomeAdDialog)));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(findText(offer.getWindow().getDecorView(), "系统检测到您当前的所在城市是北京，是否切换？") != null);
		findText(offer.getWindow().getDecorView(), "确定").performClick();
		// The city id is already stored when the click returns, as this check runs at once; the
		// home label updates later, hence the settle that follows.
		assertEquals("36", AreaManager.getSelectedCityId(app));
		assertTrue(settle(() -> findText(home.getWindow().getDecorView(), "北京") != null));
	}
}
