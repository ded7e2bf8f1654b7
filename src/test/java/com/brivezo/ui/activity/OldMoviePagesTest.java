/*
 * Opens the older movie screens directly through ActivityCtrl, using hand-built Movie objects that
 * carry only an id and a name, against a class-wide stub server. The content screen is opened
 * twice from home with different type strings. Its similar list must hand the tapped movie to the
 * next intent. The cinemas path runs from the cinema list to one cinema's plans and picks
 * tomorrow's date tab. It then tests the two price buttons: the member price shows an offer dialog
 * and starts nothing, while the general price starts seat choice with the showing's hall.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.extras.ChooseSeatExtra;

import com.brivezo.model.movie.Movie;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The old movie pages: ActivityMovieContent's classic lines and similar movies, opened with the movie and
 * the content type as the old detail's rows do; the cinemas showing a movie and a cinema's plans, opened with the
 * movie as the old showing tab does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldMoviePagesTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Builds the minimal Movie these screens are opened with; all other fields keep their
	 * defaults.
	 */
	private static Movie movie(String id, String name) {
		Movie movie = new Movie();
		movie.setMovieId(id);
		movie.setMovieName(name);
		return movie;
	}

	/**
	 * Also asserts the class by simple name, so a wrong route fails here rather than at a missing
	 * text later.
	 */
	private static Activity openContent(ActivityHome home, Movie movie, String type) {
		ActivityCtrl.gotoMovieContent(home, movie, type);
		Activity screen = follow(home);
		assertEquals("ActivityMovieContent", screen.getClass().getSimpleName());
		return screen;
	}

	@Test
	public void dialoguesAndSimilarMoviesOfAMovie() {
		ActivityHome home = StartTheAppTest.startToHome();
		// the movie's own lines, each under its actor
		View lines = openContent(home, movie("101", "星河之外"), "dialogue").getWindow().getDecorView();
		// The expected text joins the actor's name and the quote with a full-width colon and a
		// newline.
		assertTrue(settle(() -> findText(lines, "陈默：\n星河再远，也有回家的路。") != null));
		assertTrue(findText(lines, "周雨晴：\n别回头，前面就是新世界。") != null);
		// A line of a different movie must not show, so the list follows the movie that was passed
		// in.
		assertNull(findText(lines, "陈默：\n七十二小时，一秒都不能浪费。"));

		// 疾速追击 shares its director with 胡同里的夏天 and an actor with 星河之外; 月光森林 neither
		Activity page = openContent(home, movie("103", "疾速追击"), "similar");
		View similar = page.getWindow().getDecorView();
		assertTrue(settle(() -> findText(similar, "星河之外") != null && findText(similar, "胡同里的夏天") != null));
		assertNull(findText(similar, "月光森林"));
		// The movie itself is left out of its own similar list.
		assertNull(findText(similar, "疾速追击"));
		// a similar movie opens its detail
		tapItem(page, "星河之外");
		Intent detail = nextStarted(page);
		// The detail intent carries the tapped movie under extra_movie; only its id is compared.
		assertEquals("101", ((Movie) detail.getParcelableExtra("extra_movie")).getMovieId());
	}

	@Test
	public void cinemasShowingAMovieAndTheCinemasPlans() {
		ActivityHome home = StartTheAppTest.startToHome();
		ActivityCtrl.gotoCinemasByMovie(home, movie("101", "星河之外"));
		Activity cinemas = follow(home);
		View list = cinemas.getWindow().getDecorView();
		// the selected city's cinemas with showings of the movie, under the movie's facts
		assertTrue(settle(() -> findText(list, "浦江国际影城") != null));
		assertTrue(findText(list, "片长：128分钟") != null);
		// A cinema of the city that has no showing of this movie is left out.
		assertNull(findText(list, "星光影城（朝阳店）"));

		tapItem(cinemas, "浦江国际影城");
		Activity plans = follow(cinemas);
		assertEquals("ActivityMoviePlans", plans.getClass().getSimpleName());
		View page = plans.getWindow().getDecorView();
		// The date tab's text begins with 明天 and goes on, so a prefix search is used instead of
		// findText.
		assertTrue(settle(() -> findStartingWith(page, "明天") != null));
		findStartingWith(page, "明天").performClick();
		assertTrue(settle(() -> findText(page, "18:30") != null && findText(page, "23:55") != null));
		assertTrue(findText(page, "¥24") != null);

		// the member price is for members: a plain user is offered membership instead
		plans.findViewById(R.id.tv_vip_price).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertTrue(findText(offer.getWindow().getDecorView(), "您还不是淡定会员，开通会员即可享受会员价") != null);
		// With no started intent queued, the peek returns null, which proves the member price
		// opened no screen.
		assertNull(nextStartedNow(plans));
		offer.dismiss();
		// the general price opens the seat choice for that showing
		plans.findViewById(R.id.tv_price).performClick();
		Intent seats = nextStarted(plans);
		// The short class name can keep a package part, so everything up to the last dot is
		// stripped before comparing.
		assertEquals("ActivityChooseSeat", seats.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("VIP厅", ((ChooseSeatExtra) seats.getParcelableExtra("extra_choose_seat")).getHallName());
	}

	/**
	 * Only peeks at the next started intent, leaving it queued; returns null when nothing was
	 * started.
	 */
	private static Intent nextStartedNow(Activity from) {
		return org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity();
	}

	/**
	 * Depth-first search for the first visible TextView whose text starts with prefix. An
	 * invisible view cuts off its whole subtree, and null means no match was found.
	 */
	private static View findStartingWith(View root, String prefix) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findStartingWith(((ViewGroup) root).getChildAt(i), prefix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
