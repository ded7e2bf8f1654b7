package com.rendazo.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.rendazo.location.service.SWLocationService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scene location SDK that the app starts with itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SWLocationClientTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void locationServiceStartsOnceTheUserGrantsLocation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The app started without the permissions, so the SDK set an alarm to try again.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The first try still finds none: the SDK sets the alarm again.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		StartTheAppTest.startToHome();
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(SWLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
