/*
 * Drives the pay-failure screen on top of a started home screen and checks where its two buttons
 * lead. Buying.begin and Buying.leave bracket the test, so ApiServer runs during it and the
 * screens it opens stop receiving app events afterward. Each button's intent is read with
 * nextStarted rather than launched. The orders intent is then replayed on the existing home screen
 * through Instrumentation, which shows that home forwards on to the orders list.
 */
package com.brivezo.ui.purchase;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brivezo.ui.account.orderList.ActivityOrderManager;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The failure screen, as ActivityPayOrderFinish opens it for an order that ends neither paid nor
 * issued: buy again goes home, the orders button goes home and on to the orders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityPayOrderFailTest {

	@Before
	public void begin() {
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	@Test
	public void theFailureScreenLeadsBackToBuyingOrToTheOrders() {
		ActivityHome home = StartTheAppTest.startToHome();
		// Opened straight from home with no extras, so the screen has no order data and shows its
		// failure state alone.
		Activity fail = open(new Intent(home, ActivityPayOrderFail.class));
		snap(fail, "27-pay-fail");
		tapText(fail, "重新购票");
		Intent rebuy = nextStarted(fail);
		assertEquals(ActivityHome.class.getName(), rebuy.getComponent().getClassName());
		// The rebuy intent must carry FLAG_ACTIVITY_CLEAR_TOP, so that the home already in the
		// stack comes back instead of a second home being stacked on it; the check masks that
		// single bit out of the flags.
		assertTrue((rebuy.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		tapText(fail, "查看订单");
		Intent toOrders = nextStarted(fail);
		// The orders button does not start ActivityOrderManager itself: it goes to home and names
		// the target class in the extra_forward_activity extra.
		assertEquals(ActivityOrderManager.class, toOrders.getSerializableExtra("extra_forward_activity"));
		// the home screen comes back to the front and goes on to the orders
		android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		// Android pauses an activity before delivering it a new intent and resumes it afterward,
		// so the three calls keep that order; follow then returns what home started from the
		// extra.
		host.callActivityOnPause(home);
		host.callActivityOnNewIntent(home, toOrders);
		host.callActivityOnResume(home);
		assertTrue(follow(home) instanceof ActivityOrderManager);
	}
}
