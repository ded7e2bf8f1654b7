/*
 * Holds the shared steps of the purchase tests, driven through AppDriver under Robolectric. begin
 * starts ApiServer, logs out any user and records every created activity in opened; leave detaches
 * those activities from the event bus, clears the list and stops the server, so the two calls pair
 * as @Before and @After. The navigation helpers build on one another: seatsForTomorrow(home) goes
 * through cinemasForMovie and then the schedule overload, which relies on tomorrowChosen. tapSeat
 * reads SeatView's private layout fields by reflection to turn a row and column into touch
 * coordinates.
 */
package com.brivezo.ui.purchase;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.tapItem;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.ui.purchase.chooseSeat.SeatView;

import java.lang.reflect.Field;

/**
 * The buyer's steps that the purchase tests share: logging in the way ActivityLogin does, the way
 * from the home screen to a cinema's seats, and a finger on the seat map.
 */
public final class Buying {
	/**
	 * Static helpers only; never instantiated.
	 */
	private Buying() {
	}

	/**
	 * Filled only by the lifecycle callback that begin registers, and emptied only by leave; it is
	 * static, so it lives across tests in the same process until leave clears it.
	 */
	private static final java.util.List<Activity> opened = new java.util.ArrayList<Activity>();

	/**
	 * The app's static state (its event bus, the logged-in user) outlives a test, its screens too:
	 * a test of screens that react to a login starts with this and ends with {@link #leave()}.
	 */
	public static void begin() {
		ApiServer.start();
		// A login left over from an earlier test in the same process would otherwise carry over;
		// tests that need a buyer call login themselves.
		UserManager.logout(org.robolectric.RuntimeEnvironment.getApplication());
		// Only onActivityCreated does anything; the other callbacks are empty because the
		// interface requires them.
		org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			@Override public void onActivityCreated(Activity a, android.os.Bundle b) { opened.add(a); }
			@Override public void onActivityStarted(Activity a) { }
			@Override public void onActivityResumed(Activity a) { }
			@Override public void onActivityPaused(Activity a) { }
			@Override public void onActivityStopped(Activity a) { }
			@Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
			@Override public void onActivityDestroyed(Activity a) { }
		});
	}

	/** The test's screens stop listening to the app's events; the server stops. */
	public static void leave() {
		for (Activity a : opened) {
			// A screen left registered would still react to the next test's login event, since the
			// event bus outlives the test.
			com.brivezo.eventbus.EventBusManager.unregister(a);
		}
		opened.clear();
		ApiServer.stop();
	}

	/** Logs in with the SMS code the stand-in sent, through UserManager as ActivityLogin does. */
	public static void login(Context context, String mobile) {
		// Asks for an SMS code and ignores the callback's result; the code is read back from
		// ApiServer by mobile number instead.
		UserManager.vertifyCode(context, mobile, 0, (ok, type, response) -> { });
		// Without this wait, login below could read a null code for this mobile.
		assertTrue(settle(() -> ApiServer.lastSmsCode(mobile) != null));
		// A one-element array lets the callback lambda record its result, since a lambda cannot
		// assign to a local variable.
		final boolean[] done = new boolean[1];
		UserManager.login(context, mobile, ApiServer.lastSmsCode(mobile), 26, (ok, message) -> done[0] = ok);
		// Both must hold: the callback's ok and UserManager.isLogin, so the caller continues only
		// once the user state is set.
		assertTrue(settle(() -> done[0] && UserManager.isLogin()));
	}

	/** Home, then the movie's buy button: the cinemas showing 星河之外 in 上海. */
	public static Activity cinemasForMovie(ActivityHome home) {
		tapText(home, "购票");
		Activity cinemas = follow(home);
		// The cinema name showing means the list for the movie has loaded.
		assertTrue(settle(() -> findText(cinemas.getWindow().getDecorView(), "浦江国际影城") != null));
		return cinemas;
	}

	/** Home with 北京 chosen on the cinema tab's city picker; the cinema tab shows. */
	public static ActivityHome homeInBeijing() {
		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "影院");
		View root = home.getWindow().getDecorView();
		// One name shows when the list is for 上海 and the other when it is for 北京, so either one
		// means the tab has loaded.
		assertTrue(settle(() -> findText(root, "浦江国际影城") != null || findText(root, "星光影城（朝阳店）") != null));
		if (findText(root, "星光影城（朝阳店）") != null) {
			// chosen in an earlier test: the app keeps its city
			return home;
		}
		// The picker is opened by tapping the current city's name, so this step expects 上海 to be
		// current.
		tapItem(home, "上海");
		Activity cities = follow(home);
		tapText(cities, "北京");
		// Returning from the picker pauses and resumes home, which makes it reload the cinemas for
		// the new city.
		comeBackTo(home);
		assertTrue(settle(() -> findText(home.getWindow().getDecorView(), "星光影城（朝阳店）") != null));
		return home;
	}

	/** From the cinemas for a movie: tomorrow's 18:30 at 浦江国际影城, through the cinema's schedule. */
	public static Activity seatsForTomorrow(ActivityHome home) {
		Activity cinemas = cinemasForMovie(home);
		tapItem(cinemas, "浦江国际影城");
		// The cinema row opens its schedule, which the overload then drives to the 18:30 showtime.
		return seatsForTomorrow(follow(cinemas), "18:30");
	}

	/**
	 * On a cinema's schedule: tomorrow, tapped until it stays chosen, with its showtimes in (the plans load
	 * twice, and a late answer chooses today again; see seatsForTomorrow). Today's showtimes may all have passed.
	 */
	public static void chooseTomorrow(Activity plans) {
		View root = plans.getWindow().getDecorView();
		// One settle checks both conditions, so tomorrow must stay chosen while at least one
		// visible tv_plan_time is present.
		assertTrue(settle(() -> tomorrowChosen(root) && !texts(root, R.id.tv_plan_time).isEmpty()));
	}

	/** Taps tomorrow in the schedule's date strip unless it is chosen; true once it is shown chosen. */
	private static boolean tomorrowChosen(View root) {
		// The date label is "明天 " followed by tomorrow(), for example "明天 12月16日".
		View day = findText(root, "明天 " + tomorrow());
		// Tapping and returning false makes settle's next round check whether the choice stuck,
		// because a late answer can choose today again.
		if (day != null && !day.isSelected()) {
			day.performClick();
			return false;
		}
		// True only when tomorrow's label is found and already selected; false while the strip has
		// not shown it yet.
		return day != null;
	}

	/** From a cinema's schedule: the seat map of tomorrow's showtime at that time. */
	public static Activity seatsForTomorrow(Activity plans, String showtime) {
		// Robolectric's spinner shadow calls the movie gallery's listener on setSelection as well, so the
		// plans load twice, and a late answer chooses today again (today has an 18:30 too): tomorrow is
		// tapped until it stays chosen, and its 18:30 is tapped with no looper turn in between
		View root = plans.getWindow().getDecorView();
		assertTrue(settle(() -> {
			View time = tomorrowChosen(root) ? findText(root, showtime) : null;
			// The showtime text itself may take no clicks, so the walk climbs to the nearest
			// ancestor with a click listener; it ends with null if it reaches a parent that is not
			// a View.
			while (time != null && !time.hasOnClickListeners()) {
				time = time.getParent() instanceof View ? (View) time.getParent() : null;
			}
			if (time != null) {
				time.performClick();
			}
			// Returning true only after a click stops settle; otherwise the next round tries
			// again.
			return time != null;
		}));
		Activity seats = follow(plans);
		// the host tells a shown window that it has the focus; the seat map takes its size then
		seats.onWindowFocusChanged(true);
		// findSeatView is called afresh each time because the SeatView may be added to
		// lay_seat_view later; the map must be present, hold seats and report STATE_COMPLETED.
		assertTrue(settle(() -> findSeatView(seats) != null && !findSeatView(seats).isSeatEmpty()
				&& findSeatView(seats).getSeatState() == SeatView.STATE_COMPLETED));
		return seats;
	}

	/** The user comes back to a screen from the one on top of it: the screen pauses and resumes. */
	public static void comeBackTo(Activity activity) {
		android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnResume(activity);
		// settle with a condition that always holds is used for its side effect of letting queued
		// work run before the caller goes on.
		settle(() -> true);
	}

	/** The shown dialog that shows text, waiting for it. */
	public static android.app.Dialog dialogShowing(String text) {
		final android.app.Dialog[] found = new android.app.Dialog[1];
		// Scans every dialog Robolectric recorded as shown, skips those no longer showing, and
		// keeps the first that holds the text.
		settle(() -> {
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) {
					found[0] = d;
					return true;
				}
			}
			return false;
		});
		// settle's own result is ignored here; a null found means the wait ended without a match,
		// and the error names the text.
		if (found[0] == null) {
			throw new AssertionError("no dialog shows " + text);
		}
		return found[0];
	}

	/** Taps the row or button of a dialog that shows text: the nearest view around it that takes clicks. */
	public static void tapIn(android.app.Dialog dialog, String text) {
		View v = findText(dialog.getWindow().getDecorView(), text);
		// The same walk up to the nearest clickable ancestor as in seatsForTomorrow.
		while (v != null && !v.hasOnClickListeners()) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		if (v == null) {
			throw new AssertionError("nothing around " + text + " takes a tap");
		}
		v.performClick();
		settle(() -> true);
	}

	/** Tomorrow as the date strips show it, e.g. "12月16日". */
	public static String tomorrow() {
		// Now plus 86,400,000 ms, formatted in the JVM's default time zone: at 10:00 on 15
		// December this gives "12月16日".
		return new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
	}

	/**
	 * Looks only at the direct children of lay_seat_view and returns the first SeatView, or null
	 * while the map has not been added.
	 */
	public static SeatView findSeatView(Activity activity) {
		ViewGroup lay = (ViewGroup) activity.findViewById(R.id.lay_seat_view);
		for (int i = 0; i < lay.getChildCount(); i++) {
			if (lay.getChildAt(i) instanceof SeatView) {
				return (SeatView) lay.getChildAt(i);
			}
		}
		return null;
	}

	/** A finger taps the seat drawn at the hall's graph row and column. */
	public static void tapSeat(Activity activity, int row, int col) {
		SeatView seatView = findSeatView(activity);
		// drawn first, so the map knows where each seat is
		seatView.draw(new Canvas(Bitmap.createBitmap(seatView.getWidth(), seatView.getHeight(), Bitmap.Config.ARGB_8888)));
		// x = drawOriginX + (col − 0.5) × seatWidth × scale gives the centre of the 1-based
		// column; with origin 100, width 40, scale 1.5 and col 2: 100 + 1.5 × 40 × 1.5 = 190. y
		// follows the same rule with row and seatHeight.
		float scale = (Float) field(seatView, "scale");
		float x = (Float) field(seatView, "drawOriginX") + (col - 0.5f) * (Integer) field(seatView, "seatWidth") * scale;
		float y = (Float) field(seatView, "drawOriginY") + (row - 0.5f) * (Integer) field(seatView, "seatHeight") * scale;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 10 ms apart and sharing one down time, form a single
		// tap.
		seatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		seatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		settle(() -> true);
	}

	private static Object field(Object target, String name) {
		try {
			// getDeclaredField finds only fields declared on the runtime class itself, not
			// inherited ones.
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the test instead of forcing callers to handle a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown views under root that have the given id. */
	public static java.util.List<String> texts(View root, int id) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, java.util.List<String> out) {
		// An invisible or gone view is skipped with its whole subtree, so only shown texts are
		// collected; the depth-first order is the on-screen order that tests compare lists
		// against.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == id && v instanceof android.widget.TextView) {
			out.add(((android.widget.TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}
}
