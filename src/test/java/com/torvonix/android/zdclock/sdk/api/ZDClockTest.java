/*
 * Plays both sides of the ZDClock SDK: the test's application is the calling app, and answer acts
 * as the ZDClock app. answer reads the activity the SDK started, checks its action and key, and
 * broadcasts a reply with the same broadcast id and a Message whose what is the result. Each test
 * gets a fresh ZDClock built with a key and secret and recycled afterwards, and the shared handler
 * records every what it receives. The tests cover add and status requests with the app installed,
 * the not-installed path with its download service, and the base data of event reports.
 */
package com.torvonix.android.zdclock.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.torvonix.android.zdclock.sdk.helper.DataHelper;
import com.torvonix.android.zdclock.sdk.service.ZDClockSDKService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app's use of the SDK; the test plays the ZDClock app's part. */
@RunWith(RobolectricTestRunner.class)
public class ZDClockTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Integer> results = new ArrayList<>();
	/**
	 * The handler runs on the main looper, so results only fill when a test idles that looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			results.add(msg.what);
		}
	};
	private ZDClock clock;

	@Before
	public void createClock() {
		// As in a calling app that targets SDK 34 (this setup reads 24), where a receiver registered
		// without RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED fails.
		app.getApplicationInfo().targetSdkVersion = 34;
		// The property makes Robolectric enforce the export-flag check, so a receiver registered
		// without a flag during createZDClock throws.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		clock = ZDClock.createZDClock(app, "test-key", "test-secret");
	}

	@After
	public void recycle() {
		clock.recycle();
		// Cleared after each test so the stricter check does not carry over to other tests run in
		// the same JVM.
		System.clearProperty("robolectric.validateReceiverExportFlags");
	}

	private static ClockData showtime() {
		ClockData data = new ClockData();
		data.clockId = 1234;
		data.type = ClockData.LoopType.ONCE;
		data.title = "星际穿越-观影提醒";
		data.note = "环球影城 3号厅";
		data.iconURL = "http://file.app.example/app/logo_app.png";
		data.bgURL = "http://file.app.example/poster.jpg";
		data.linkURL = "http://m.app.example/";
		// startTime is in seconds and set an hour ahead, so the once-only clock lies in the
		// future.
		data.startTime = System.currentTimeMillis() / 1000 + 3600;
		return data;
	}

	/** The ZDClock app takes the request its SDK activity was started with and answers it. */
	private Intent answer(String action, int result) {
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals("com.torvonix.android.zdclock.ui.SDKActivity", request.getComponent().getClassName());
		assertEquals(action, request.getStringExtra(ZDClock.Key.ACTION));
		assertEquals("test-key", request.getStringExtra(ZDClock.Key.APP_KEY));
		Intent response = new Intent(ZDClock.RECEIVER_FILTER);
		// The reply carries back the id the request was sent with; a request without one would
		// yield -1 here.
		response.putExtra(ZDClock.Key.BROASTCAST_ID, request.getIntExtra(ZDClock.Key.BROASTCAST_ID, -1));
		response.putExtra(ZDClock.Key.MESSAGE, Message.obtain(null, result));
		app.sendBroadcast(response);
		// Idling delivers the broadcast and the resulting handler message before answer returns,
		// so callers can assert on results at once.
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	@Test
	public void addAndStatusReachTheZDClockAppWhoseAnswersReachTheHandler() {
		ActivityInfo sdkActivity = new ActivityInfo();
		sdkActivity.packageName = ZDClock.ZDCLOCK_PACAKGE_NAME;
		sdkActivity.name = "com.torvonix.android.zdclock.ui.SDKActivity";
		PackageInfo zdclockApp = new PackageInfo();
		zdclockApp.packageName = ZDClock.ZDCLOCK_PACAKGE_NAME;
		zdclockApp.activities = new ActivityInfo[] {sdkActivity};
		// Installing a package that declares the SDK activity lets the SDK find the ZDClock app,
		// so it starts that activity instead of reporting NOT_INSTALLED.
		shadowOf(app.getPackageManager()).installPackage(zdclockApp);

		clock.addOrUpdate(showtime(), handler);
		Intent add = answer(ZDClock.Action.ADD_OR_UPDATE, ZDClock.Result.DONE);
		assertEquals("星际穿越-观影提醒", ((ClockData) add.getSerializableExtra(ZDClock.Key.DATA)).title);
		// The handler sees WAIT_FOR_LOADING first and then the DONE from the app's reply, in that
		// order.
		assertEquals(List.of(ZDClock.Result.WAIT_FOR_LOADING, ZDClock.Result.DONE), results);

		// Cleared so the status request's results are checked on their own.
		results.clear();
		clock.getClockStatus(1234, handler);
		Intent status = answer(ZDClock.Action.CLOCK_STATUS, ZDClock.Result.FOUND);
		assertEquals(1234, status.getIntExtra(ZDClock.Key.CLOCK_ID, 0));
		assertEquals(List.of(ZDClock.Result.WAIT_FOR_LOADING, ZDClock.Result.FOUND), results);
	}

	@Test
	public void withoutTheAppItReportsNotInstalledAndOffersItsDownload() {
		clock.addOrUpdate(showtime(), handler);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(ZDClock.Result.NOT_INSTALLED), results);
		// With the app missing, the SDK starts no activity and only reports NOT_INSTALLED.
		assertNull(shadowOf(app).getNextStartedActivity());

		// The caller offers the download: the SDK's service fetches the app and adds the clock once it is installed.
		clock.downloadAndAdd(showtime(), handler);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(ZDClockSDKService.class.getName(), download.getComponent().getClassName());
		// A non-null resolveService shows the manifest declares the service, so the started intent
		// can reach it.
		assertNotNull(app.getPackageManager().resolveService(download, 0));
		assertEquals("test-secret", download.getStringExtra(ZDClock.Key.SECRET));
		// The handler is registered under the id carried in the download intent, so the service's
		// later answer can reach the same handler.
		assertSame(handler, ZDClock.getHandler(download.getIntExtra(ZDClock.Key.BROASTCAST_ID, -1)));
	}

	@Test
	public void itsEventReportsCarryTheDevicesAndroidId() {
		// no network list (Robolectric's default networks have no type name, which a device always gives)
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		// The value written to ANDROID_ID here must come back unchanged under the name "aid".
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		String aid = null;
		for (NameValuePair pair : DataHelper.getInstance(app, "test-key").getBaseData()) {
			// The loop keeps the last pair named "aid" if there are several.
			if (pair.getName().equals("aid")) aid = pair.getValue();
		}
		assertEquals("9774d56d682e549c", aid);
	}
}
