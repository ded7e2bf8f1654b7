/*
 * Plays out a caller's use of the SWLocationClient singleton. The test sets up the device's
 * permissions, IMEI, Wi-Fi scan and LTE cell, creates the SDK's service, makes binds return it and
 * has ActivityManager list it as running, then initializes the client and registers a listener. A
 * first request succeeds with a place; with only an unknown network and no cell, a second one
 * reports an error code through onError. Both callbacks append to one results list that the test
 * drains.
 */
package com.rendazo.location;

import static com.brivezo.testing.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.brivezo.stubserver.ApiServer;
import com.rendazo.location.entities.LocationData;
import com.rendazo.location.service.SWLocationService;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

/**
 * A caller's use of the scene location SDK (the README's example) against the stand-in's scene
 * calls; the test plays the device's and the system's part.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneLocationTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Builds a scan entry with only the BSSID and the signal level in dBm set.
	 */
	private static ScanResult network(String bssid, int level) {
		ScanResult network = new ScanResult();
		network.BSSID = bssid;
		network.level = level;
		return network;
	}

	@Test
	public void theListenerGetsThePlaceTheSignalsPointAtOrTheServersError() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the device: permissions granted, an IMEI, Wi-Fi on with two networks in range, a registered LTE cell
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setAllCellInfo(List.<CellInfo>of(CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(
				CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00").setTac(4701).setCi(21001).build()).build()));
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf(wifi).setScanResults(List.of(network("0a:1b:2c:3d:4e:21", -55), network("66:77:88:99:aa:bb", -40)));
		// the system: the SDK's service runs and binds
		SWLocationService service = Robolectric.buildService(SWLocationService.class).create().get();
		ComponentName name = new ComponentName(app, SWLocationService.class);
		// Binding to this component returns this instance's binder, so the client talks to the
		// service created here.
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = name;
		// Lists the service as running, so a query of running services finds it.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));

		// the caller
		SWLocationClient.initialization(app);
		SWLocationClient client = SWLocationClient.getInstance();
		List<Object> results = new ArrayList<>();
		client.registerLocationListener(new LocationListener() {
			@Override
			public void onLocationSuccess(LocationData location) {
				results.add(location);
			}

			@Override
			public void onError(int errorCode, String msg) {
				// Errors are stored as their integer code, so results holds either a LocationData
				// or an Integer.
				results.add(errorCode);
			}
		});
		// MovieApp initialized the SDK before the permissions were granted: its restart alarm starts the service
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		// settle is given the request call itself, so the assertion passes once a call returns
		// true.
		assertTrue(settle(client::requestLocationData));
		assertTrue(settle(() -> !results.isEmpty()));
		// Removing the place empties the list, so the next wait needs a new callback.
		LocationData place = (LocationData) results.remove(0);
		// All five fields are joined with spaces so one assertion compares them all.
		assertEquals("浦江国际影城 上海 浦东新区 世纪大道100号 5", place.getName() + " " + place.getCity() + " "
				+ place.getRegion() + " " + place.getBuilding() + " " + place.getFloor());
		assertEquals(1, place.getLocationType());

		// no network or cell that the server knows: its error code reaches onError
		shadowOf(wifi).setScanResults(List.of(network("66:77:88:99:aa:bb", -40)));
		shadowOf(phone).setAllCellInfo(List.<CellInfo>of());
		// This time the request is sent at once, with no retry around it.
		assertTrue(client.requestLocationData());
		assertTrue(settle(() -> !results.isEmpty()));
		assertEquals(100002, results.get(0));
	}
}
