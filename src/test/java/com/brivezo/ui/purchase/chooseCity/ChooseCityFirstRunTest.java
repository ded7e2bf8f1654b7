/*
 * Checks that a fresh application has no city chosen and that starting through to home leaves 上海
 * selected, as AreaManager reports it. The choice is made inside StartTheAppTest.startToHome. Only
 * ApiServer is started around the class; there is no Buying.begin or screen configuration.
 */
package com.brivezo.ui.purchase.chooseCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivezo.core.AreaManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On the first run the start asks for a city and keeps the one picked. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityFirstRunTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void firstRunAsksForCityAndKeepsIt() {
		Application app = RuntimeEnvironment.getApplication();
		// Must be false first, so the test depends on a fresh application with no saved city.
		assertFalse(AreaManager.isSelectedCity(app));
		StartTheAppTest.startToHome();
		assertTrue(AreaManager.isSelectedCity(app));
		assertEquals("上海", AreaManager.getSelectedCityName(app));
	}
}
