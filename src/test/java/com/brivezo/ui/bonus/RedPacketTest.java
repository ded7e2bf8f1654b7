/*
 * Reaches the red packet list through the 我的 tab and its 红包 row for a freshly signed-in user. The
 * first test checks that the registration gift is listed in the usable orange colour, then follows
 * the title bar's action to the help screen. The second starts the list with the server address
 * property pointing elsewhere and waits for the total to show 0. It then restores the property and
 * calls onRefresh, checking that the expiry note appears after the retried load.
 */
package com.brivezo.ui.bonus;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.bonus.bonusList.ActivityRedPacket;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** My red packets, from the personal centre, and their help page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RedPacketTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void theNewUsersRedPacketIsListedAsUsableWithItsHelp() {
		// Sign-in goes through the application before home starts, so home opens already logged
		// in.
		SignIn.withSmsCode(RuntimeEnvironment.getApplication(), "13200000001");
		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "我的");
		tapItem(home, "红包");
		Activity packets = follow(home);
		assertTrue(packets instanceof ActivityRedPacket);
		View root = packets.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "注册赠送") != null));
		TextView amount = (TextView) findText(root, "¥8.00");
		// a usable packet shows its amount in orange, not greyed out
		assertEquals(packets.getResources().getColor(R.color.app_orange), amount.getCurrentTextColor());
		snap(packets, "account-red-packets");

		// The title bar's action button is read by reflection from its actionButton field instead
		// of being looked up by view id.
		View helpButton = ReflectionHelpers.getField(packets.findViewById(R.id.lay_title_bar), "actionButton");
		helpButton.performClick();
		Activity help = follow(packets);
		assertTrue(help instanceof ActivityRedPacketHelp);
		assertTrue(findText(help.getWindow().getDecorView(), "红包说明") != null);
	}

	@Test
	public void theExpiryNoteShowsAgainAfterAFailedLoad() {
		SignIn.withSmsCode(RuntimeEnvironment.getApplication(), "13200000002");
		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "我的");
		tapItem(home, "红包");
		// nextStarted takes the list's intent without creating the activity. This lets the server
		// address change before open builds the activity and runs its first load.
		Intent next = nextStarted(home);
		// the first load meets no server; a pull to refresh then reaches it
		String server = System.getProperty("brivezo.server");
		System.setProperty("brivezo.server", "http://127.0.0.1:1");
		ActivityRedPacket packets = open(next);
		TextView total = packets.findViewById(R.id.tv_total_money);
		// A total of 0 shows that the failed first load has finished; only after that is the
		// server address restored.
		assertTrue(settle(() -> "0".contentEquals(total.getText())));
		System.setProperty("brivezo.server", server);
		packets.onRefresh();
		// tv_last_message is the expiry note. The test waits for it to be shown once the refreshed
		// load reaches the server.
		assertTrue(settle(() -> packets.findViewById(R.id.tv_last_message).isShown()));
	}
}
