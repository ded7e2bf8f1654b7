/*
 * Buys a ticket against ApiServer through the app's own query classes, then starts the app to home
 * and checks that the ticket bell opens OpenNotifyDialog with the film, the cinema, a ticking
 * hh:mm:ss countdown and a ticket code. call turns each callback-based request into a blocking
 * step, and buyTicket chains four of them in order (plans, hall seats, order, confirm), each
 * taking its ids from the raw reply of the step before. The server is started once for the class.
 */
package com.brivezo.ui.homepager.movie;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.model.data.SeatResultData;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.query.PlanQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Consumer;

/** The movie tab's e-ticket reminder for a signed-in user who has bought a ticket for a coming show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpenNotifyDialogTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** Runs one of the app's requests and waits for its reply; the raw reply goes to body[0]. */
	private static <T> void call(Consumer<Callback<T>> request, String... body) {
		boolean[] done = new boolean[1];
		request.accept(new Callback<T>() {
			@Override
			public void onSuccess(T result, HttpResponse response) {
				if (body.length > 0) {
					body[0] = response.data;
				}
				done[0] = true;
			}

			@Override
			public void onFailure(int status, String error, HttpResponse response) {
				throw new AssertionError(error);
			}
		});
		assertTrue(settle(() -> done[0]));
	}

	/** What the sign-in and seat screens do for a user: sign in, lock a seat in 上海 for 星河之外, pay with the balance. */
	private static void buyTicket(Application app) {
		// The plan, seat, order and confirm requests below all run after this sign-in.
		SignIn.withSmsCode(RuntimeEnvironment.getApplication(), "13800000021");

		// the replies are read as the app reads them (fastjson, under the query's key)
		String[] body = new String[1];
		// Asks for the plans of movie 101 at cinema 203; the reply's plans array is parsed below
		// with fastjson, as the app reads it.
		call((Callback<List<MoviePlan>> cb) -> PlanQuery.plans(app, "101", "203", null, null, cb), body);
		MoviePlan plan = null;
		for (MoviePlan p : JSON.parseArray(JSONObject.parseObject(body[0]).getString("plans"), MoviePlan.class)) {
			// Takes the first plan that starts more than an hour from now (60 * 60 * 1000 =
			// 3,600,000 ms); the plan == null check keeps later matches from replacing it.
			if (plan == null && p.getPlanTimeLong() > System.currentTimeMillis() + 60 * 60 * 1000L) {
				plan = p;
			}
		}
		assertNotNull("a show more than an hour away", plan);
		String planId = plan.getPlanId();
		String hallId = plan.getHallNo();
		call((Callback<SeatResultData> cb) -> PlanQuery.hallSeat(app, hallId, "203", planId, cb), body);
		// The first seat in the hall's seat list is used, and its number goes into the order
		// request.
		String seatNo = JSON.parseObject(body[0], SeatResultData.class).getSeats().get(0).getSeatNo();
		call((Callback<Void> cb) -> OrderQuery.addTicketOrder(app, seatNo, null, planId, null, null, cb), body);
		// The order's id and money come from the reply's order object and are passed straight to
		// confirm.
		JSONObject order = JSONObject.parseObject(body[0]).getJSONObject("order");
		call((Callback<JSONObject> cb) -> OrderQuery.confirm(app, null, order.getString("orderId"),
				order.getDoubleValue("money"), 0, null, null, cb));
	}

	@Test
	public void reminderShowsTheNextTicketWithCodesAndCountdown() {
		Application app = RuntimeEnvironment.getApplication();
		buyTicket(app);

		ActivityHome home = StartTheAppTest.startToHome();
		View bell = home.findViewById(R.id.ibtn_ticket_notification);
		// The bell is shown asynchronously after home loads, so the test waits for it before
		// clicking.
		assertTrue(settle(() -> bell.getVisibility() == View.VISIBLE));
		bell.performClick();
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertTrue(reminder instanceof OpenNotifyDialog);
		View shown = reminder.getWindow().getDecorView();
		assertNotNull(findText(shown, "星河之外"));
		assertNotNull(findText(shown, "浦江国际影城"));
		// the countdown to the show ticks once a second
		TextView countdown = shown.findViewById(R.id.open_notify_time);
		// Waits for the countdown's first text in two-digit hh:mm:ss form; after two seconds of
		// idle time it must differ, which shows that it ticks.
		assertTrue(settle(() -> countdown.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d")));
		String first = countdown.getText().toString();
		idle(2000);
		assertNotEquals(first, countdown.getText().toString());
		String ticketCode = ((TextView) shown.findViewById(R.id.open_notify_ticket_code)).getText().toString();
		// The ticket code must be two groups of four digits split by one space, for example 1234
		// 5678; the code itself is the failure message.
		assertTrue(ticketCode, ticketCode.matches("\\d{4} \\d{4}"));
		snap(shown, "movie-ticket-reminder");
	}
}
