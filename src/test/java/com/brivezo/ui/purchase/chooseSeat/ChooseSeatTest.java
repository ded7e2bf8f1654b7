/*
 * Drives seat choosing for tomorrow's 18:30 on the VIP hall's map: recommended seats, the rule
 * against stranding a single seat, a seat locked by another buyer meanwhile, a login without
 * confirming, and changing the showtime. Every test reaches the map through
 * Buying.seatsForTomorrow, and ApiServer holds the lock state. Tests that commit log in first with
 * a mobile number of their own, so their orders do not meet.
 */
package com.brivezo.ui.purchase.chooseSeat;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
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
 * Choosing seats for tomorrow's 18:30 at 浦江国际影城 (its VIP厅 has two rows of four seats) and
 * locking them into an order at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseSeatTest {

	@Before
	public void begin() {
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	@Test
	public void recommendedSeatsAreLockedIntoAnOrder() {
		ActivityHome home = StartTheAppTest.startToHome();
		// Logging in before reaching the seats lets 确认选座 lock them directly, with no login screen
		// in between.
		login(home, "13800000101");
		Activity seats = seatsForTomorrow(home);
		snap(seats, "23-choose-seat");
		tapText(seats, "推荐座位");
		View root = seats.getWindow().getDecorView();
		// The selection list shows the recommended pair in the order texts collects it: 1排2座
		// before 1排1座.
		assertEquals(Arrays.asList("1排2座", "1排1座"), texts(root, R.id.tv_selected_seat));
		snap(seats, "23-choose-seat-recommended");
		tapText(seats, "确认选座");
		Activity pay = follow(seats);
		assertTrue(pay instanceof ActivityPayOrder);
		// The pay screen lists the seats four spaces apart; the list's toString is searched with
		// contains, so the brackets around it do not matter.
		assertTrue(settle(() -> texts(pay.getWindow().getDecorView(), R.id.tv_seat_info).toString().contains("1排2座    1排1座")));
	}

	@Test
	public void aSeatThatLeavesOneSeatAloneIsRefused() {
		ActivityHome home = StartTheAppTest.startToHome();
		Activity seats = seatsForTomorrow(home);
		View root = seats.getWindow().getDecorView();
		// 1排2座 alone would strand 1排1座 at the wall
		tapSeat(seats, 1, 2);
		// The refusal shows a toast and leaves the selection empty.
		assertEquals("亲，请不要留下单个座位哦～", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), texts(root, R.id.tv_selected_seat));
		tapSeat(seats, 1, 1);
		// Once 1排1座 is chosen, 1排2座 no longer leaves a single seat alone, so it is accepted.
		tapSeat(seats, 1, 2);
		assertEquals(Arrays.asList("1排1座", "1排2座"), texts(root, R.id.tv_selected_seat));
		// a second tap gives a seat back
		tapSeat(seats, 1, 2);
		assertEquals(Arrays.asList("1排1座"), texts(root, R.id.tv_selected_seat));
	}

	@Test
	public void aSeatTakenMeanwhileIsNotLocked() throws Exception {
		ActivityHome home = StartTheAppTest.startToHome();
		login(home, "13800000103");
		Activity seats = seatsForTomorrow(home);
		tapText(seats, "推荐座位");
		// The plan id comes from the extra the seat screen was opened with, so the other phone
		// locks the same showtime.
		String planId = ((ChooseSeatExtra) seats.getIntent().getParcelableExtra("extra_choose_seat")).getPlanId();
		// meanwhile another buyer locks 1排1座 from another phone
		String seatNo = findSeatView(seats).getSelectedSeat().get(1).getSeatNo();
		// OtherPhone locks through ApiServer as a second buyer; the answer holding "order" means
		// the lock succeeded.
		assertTrue(new OtherPhone("13800000104").lockSeats(planId, seatNo).containsKey("order"));

		tapText(seats, "确认选座");
		assertTrue(settle(() -> "1排1座已被占用，请重新选座".equals(ShadowToast.getTextOfLatestToast())));
		// No pay screen starts when the lock fails.
		assertNull(nextStarted(seats));
	}

	@Test
	public void aLoginWithoutCommittingLocksNoSeats() {
		ActivityHome home = StartTheAppTest.startToHome();
		Activity seats = seatsForTomorrow(home);
		tapText(seats, "推荐座位");
		// The login happens while the seat map is open with seats chosen; the 3000 ms idle gives
		// any reaction time to run, and no started activity means nothing was locked or paid.
		login(home, "13800000105");
		idle(3000);
		assertNull(org.robolectric.Shadows.shadowOf(seats).getNextStartedActivity());
	}

	@Test
	public void changeShowtimeLoadsTheOtherShowtimesMap() {
		ActivityHome home = StartTheAppTest.startToHome();
		Activity seats = seatsForTomorrow(home);
		tapText(seats, "换场次");
		snap(seats, "23-change-showtime");
		// The dialog lists the other showtimes; tapping 23:55 chooses it.
		Buying.tapIn(Buying.dialogShowing("23:55"), "23:55");
		android.widget.TextView planInfo = (android.widget.TextView) seats.findViewById(R.id.tv_plan_info);
		// Both must hold: the plan line names the new time and the new map has loaded seats.
		assertTrue(settle(() -> planInfo.getText().toString().contains("23:55") && !findSeatView(seats).isSeatEmpty()));
	}
}
