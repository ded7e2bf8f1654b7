/*
 * Drives two privilege screens end to end against the stub API server. Each test starts the app to
 * home, signs in its own mobile number, opens the screen from its komovie link through
 * OpenURLHandler, and follows the activity that home started. The rob-ticket test checks the
 * title, price and participant count, then expands the first cinema. It sees robbing refused
 * before registration, registers, and checks that robbing starts the seat chooser with the
 * privilege id and that the title action opens the rules. The rob-coupon test checks that buying
 * with no coupon chosen is refused and that each add tap raises the chosen row's count.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The older version's privilege pages, opened by their links with the privilege's id (extra1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivilegeScreensTest {

	/**
	 * Starts the stub server once before any test, so both tests run against this one instance and
	 * its state; each signs in with a different mobile number.
	 */
	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Returns the activity the link started, not home. The assertTrue fails the test if
	 * OpenURLHandler reports the link as not handled. Sign-in runs before the link is opened, so
	 * the screen loads with the user already logged in.
	 */
	private static Activity open(String link, String mobile) {
		ActivityHome home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(home, mobile);
		assertTrue(OpenURLHandler.openActivity(home, link));
		return follow(home);
	}

	@Test
	public void aRobTicketPrivilegeWantsRegistrationBeforeItsShowtimes() {
		Activity screen = open("komovie://app/page?name=ActivityPrivilegeRobTicket&extra1=702", "13800138031");
		View root = screen.getWindow().getDecorView();
		// settle waits until both the privilege title and a cinema name are drawn, which means the
		// server's data has arrived; the two checks after it rely on that load.
		assertTrue(settle(() -> findText(root, "周末特价抢票") != null && findText(root, "浦江国际影城") != null));
		assertTrue(findText(root, "特价：19.9元") != null);
		assertTrue(findText(root, "已有40人参与") != null);
		// the privilege's cinemas in the user's city (上海); a cinema opens on its showtimes; robbing one before registering is refused
		ExpandableListView list = screen.findViewById(R.id.lv);
		// Group 0 is the first cinema, and an ExpandableListView only builds a group's child rows
		// once it is expanded, so the settle waits for the 抢票 buttons before tapping one.
		list.expandGroup(0);
		assertTrue(settle(() -> findText(root, "抢票") != null));
		tapText(screen, "抢票");
		// Before registering, the rob tap gives this toast.
		assertEquals("请先报名参加该活动", ShadowToast.getTextOfLatestToast());

		tapText(screen, "立即报名");
		assertTrue(settle(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("已报名", ((TextView) screen.findViewById(R.id.btn_privilege_register)).getText().toString());
		snap(screen, "privilege-rob-ticket");
		tapText(screen, "抢票");
		// After registering, the same tap starts the seat chooser. Its ChooseSeatExtra carries the
		// id given as extra1 in the link (702).
		Intent seats = nextStarted(screen);
		ChooseSeatExtra extra = seats.getParcelableExtra("extra_choose_seat");
		assertEquals("702", extra.getActivityId());
		// the title's action opens the privilege's rules
		tapText(screen, "活动规则");
		Activity rules = follow(screen);
		assertTrue(findText(rules.getWindow().getDecorView(), "报名后可抢特价票，每单限2张") != null);
	}

	@Test
	public void aRobCouponPrivilegeListsItsCouponsAndCountsTheChosenOne() {
		Activity screen = open("komovie://app/page?name=ActivityPrivilegeRobCoupon&extra1=703", "13800138032");
		View root = screen.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "2D通兑券") != null && findText(root, "3D通兑券") != null));
		assertTrue(findText(root, "通兑券限时抢") != null);
		assertTrue(findText(root, "兑换券购买后发送到手机，每单限3张") != null);
		((EditText) screen.findViewById(R.id.edt_phone)).setText("13800138032");
		tapText(screen, "立即购买");
		assertEquals("请选择要购买的券", ShadowToast.getTextOfLatestToast());

		// findText returns the title's TextView. Two getParent steps climb to the coupon row, so
		// the add button clicked belongs to the 3D row and not to another row.
		View row = (View) findText(root, "3D通兑券").getParent().getParent();
		row.findViewById(R.id.ibtn_count_add).performClick();
		// the list draws the count anew: the chosen coupon's row shows it
		assertTrue(settle(() -> findText(root, "1张") != null));
		// The row is looked up again after the redraw because the list may have replaced the
		// earlier row view. A second add moves the count from 1张 to 2张.
		View again = (View) findText(root, "3D通兑券").getParent().getParent();
		again.findViewById(R.id.ibtn_count_add).performClick();
		assertTrue(settle(() -> findText(root, "2张") != null));
		snap(screen, "privilege-rob-coupon");
	}
}
