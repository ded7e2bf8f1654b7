/*
 * Checks that a started home reports the showing-film event and that switching to the cinema tab
 * adds a switch_homepage_tab event, reading the events the stub server recorded.
 */
package com.brivezo.ui.homepager;

import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertTrue;

import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.launcher.StartTheAppTest;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Usage statistics: the events and points that home reports to the statistics service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeStatisticsTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void homeReportsTheShowingPageAndTabSwitches() {
		ActivityHome home = StartTheAppTest.startToHome();
		assertTrue(settle(() -> ApiServer.statisticEvents().contains("showing-film")));
		// The count is taken before the tap because startup may already have recorded switches;
		// the test then asserts only that the count grew.
		int switches = Collections.frequency(ApiServer.statisticEvents(), "switch_homepage_tab");
		tapItem(home, "影院");
		assertTrue(settle(() -> Collections.frequency(ApiServer.statisticEvents(), "switch_homepage_tab") > switches));
	}
}
