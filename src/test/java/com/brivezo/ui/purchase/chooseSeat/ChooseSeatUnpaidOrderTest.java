/*
 * Locks a recommended pair, returns to the same showtime, and checks that those seats now count as
 * sold and cannot be chosen. It then chooses a row-2 pair, and on confirming answers the dialog
 * about the still-unpaid first order, so that order is removed and the new seats are locked. The
 * buyer logs in once and the whole flow runs in one test, so the first order is still unpaid when
 * the second is confirmed.
 */
package com.brivezo.ui.purchase.chooseSeat;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static com.brivezo.testing.AppDriver.tapText;
import static com.brivezo.ui.purchase.Buying.findSeatView;
import static com.brivezo.ui.purchase.Buying.login;
import static com.brivezo.ui.purchase.Buying.seatsForTomorrow;
import static com.brivezo.ui.purchase.Buying.tapSeat;
import static com.brivezo.ui.purchase.Buying.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.stubserver.OtherPhone;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.ui.purchase.Buying;
import com.brivezo.ui.purchase.payOrder.ActivityPayOrder;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Seats of an earlier order show as sold, and the buyer's older unpaid order is deleted before the
 * new seats are locked. A class of its own, so that no screen of another test (they stay registered
 * for login events in the same process) acts on this buyer's login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseSeatUnpaidOrderTest {

	@Before
	public void begin() {
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	@Test
	public void seatsOfAnotherOrderShowAsSoldAndAnOlderUnpaidOrderIsReplaced() {
		ActivityHome home = StartTheAppTest.startToHome();
		login(home, "13800000102");
		Activity first = seatsForTomorrow(home);
		tapText(first, "推荐座位");
		tapText(first, "确认选座");
		// Reaching the pay screen means the first order is locked and left unpaid at ApiServer.
		assertTrue(follow(first) instanceof ActivityPayOrder);

		// the same showtime again: the two locked seats are sold now
		Activity seats = seatsForTomorrow(home);
		// The two sold seats are the pair locked by the first order.
		assertTrue(settle(() -> findSeatView(seats).getSoldSeats().size() == 2));
		snap(seats, "23-choose-seat-sold");
		View root = seats.getWindow().getDecorView();
		// 1排2座 is sold, so tapping it selects nothing.
		tapSeat(seats, 1, 2);
		assertEquals(Collections.emptyList(), texts(root, R.id.tv_selected_seat));
		// Tapping 2排1座 first keeps 2排2座 from leaving a single seat, and gives the list order that
		// is checked next.
		tapSeat(seats, 2, 1);
		tapSeat(seats, 2, 2);
		assertEquals(Arrays.asList("2排1座", "2排2座"), texts(root, R.id.tv_selected_seat));

		// the first order is still unpaid: the app offers to delete it, then locks the new seats
		tapText(seats, "确认选座");
		Dialog dialog = Buying.dialogShowing("您有未支付的订单，请先完成支付或取消");
		// 确定 agrees to remove the unpaid order; the app then locks the new seats and opens the pay
		// screen.
		findText(dialog.getWindow().getDecorView(), "确定").performClick();
		Activity pay = follow(seats);
		assertTrue(settle(() -> texts(pay.getWindow().getDecorView(), R.id.tv_seat_info).toString().contains("2排1座    2排2座")));
	}
}
