/*
 * Covers a cinema's schedule, opened either from the home cinema tab or from a movie's cinema
 * list, using the purchase fixture that Buying starts and stops around each test. schedule is the
 * shared path: tap the cinema, follow the screen, move to tomorrow, and wait for the promotion tag
 * to be shown. The tests read the showtime and price columns through Buying.texts, check promotion
 * dialogs, carry a promoted showtime through to the pay screen, and toggle the cinema favourite
 * with the title-bar star.
 */
package com.brivezo.ui.purchase.planList;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.Buying;
import com.brivezo.widget.TitleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A cinema's schedule, opened from the cinema tab of 北京: 星光影城（朝阳店） runs IMAX特惠 for 星河之外. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoviePlanTest {

	@Before
	public void begin() {
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	private static Activity schedule(ActivityHome home) {
		// The cinema tab lists this cinema once home is in 北京, so callers pass a home from
		// Buying.homeInBeijing.
		tapItem(home, "星光影城（朝阳店）");
		Activity plans = follow(home);
		// tomorrow: the strip opens on today, whose showtimes may all have passed
		Buying.chooseTomorrow(plans);
		// The promotion tag shows only once tomorrow's showtimes are in, so returning after it
		// means the schedule has loaded.
		assertTrue(settle(() -> findText(plans.getWindow().getDecorView(), "IMAX特惠") != null));
		return plans;
	}

	@Test
	public void theCinemasScheduleShowsItsShowtimesAndPromotion() {
		Activity plans = schedule(Buying.homeInBeijing());
		View root = plans.getWindow().getDecorView();
		assertTrue(findText(root, "星河之外") != null);
		Buying.chooseTomorrow(plans);
		// the rows on screen: tomorrow's first showtimes
		assertTrue(settle(() -> Buying.texts(root, R.id.tv_plan_time).size() >= 3
				&& Buying.texts(root, R.id.tv_plan_time).subList(0, 3).equals(java.util.Arrays.asList("10:30", "14:20", "19:30"))));
		// 45.00 less the promotion's 5.00
		assertEquals("¥40.0", Buying.texts(root, R.id.tv_price).get(0));
		snap(plans, "22-movie-plan");
		tapItem(plans, "IMAX特惠");
		// Tapping the tag opens a dialog with the promotion's rule.
		Buying.dialogShowing("活动期间每张票立减5元");
	}

	@Test
	public void aMoviesCinemaOpensItsScheduleOnThatMovie() {
		ActivityHome home = Buying.homeInBeijing();
		tapItem(home, "电影");
		View root = home.getWindow().getDecorView();
		// the movie's row carries its banner
		assertTrue(settle(() -> findText(root, "周末看了《胡同里的夏天》") != null));
		View row = findText(root, "胡同里的夏天");
		// Climbs the parents from the title text until one contains btn_buy, so the button clicked
		// belongs to this movie's row and not a neighbour's.
		while (row.findViewById(R.id.btn_buy) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.btn_buy).performClick();
		Activity cinemas = follow(home);
		// tomorrow, once the first day's cinemas are in (a late answer for that day would show them
		// again): the cinema's showtimes of the movie today may all have passed
		assertTrue(settle(() -> !Buying.texts(cinemas.getWindow().getDecorView(), R.id.tv_cinema_name).isEmpty()));
		tapItem(cinemas, "明天 " + Buying.tomorrow());
		// The cinema is tapped after the day switch, so the schedule it opens comes from
		// tomorrow's list.
		tapItem(cinemas, "星光影城（朝阳店）");
		Activity plans = follow(cinemas);
		TextView name = (TextView) plans.findViewById(R.id.lay_movie_info).findViewById(R.id.tv_movie_name);
		// once its showtimes are in: not switched to the cinema's first movie
		Buying.chooseTomorrow(plans);
		// Checked after the schedule is in, so a switch to the cinema's first movie on load would
		// show up here.
		assertEquals("胡同里的夏天", name.getText().toString());
	}

	@Test
	public void anOrderOfAPromotedShowtimeShowsItsPromotionOnThePayScreen() {
		ActivityHome home = Buying.homeInBeijing();
		Buying.login(home, "13800000402");
		Activity seats = Buying.seatsForTomorrow(schedule(home), "19:30");
		com.brivezo.testing.AppDriver.tapText(seats, "推荐座位");
		com.brivezo.testing.AppDriver.tapText(seats, "确认选座");
		Activity pay = follow(seats);
		// the order's promotion: its row, and what it took off the order
		Buying.dialogShowing("IMAX特惠：每张立减5元，本单已优惠10.00元");
		assertEquals("IMAX特惠", ((TextView) pay.findViewById(R.id.tv_activity_title)).getText().toString());
		assertTrue(pay.findViewById(R.id.lay_activity).isShown());
	}

	@Test
	public void theStarMakesTheCinemaAFavourite() {
		ActivityHome home = Buying.homeInBeijing();
		Buying.login(home, "13800000401");
		Activity plans = schedule(home);
		ViewGroup bar = (ViewGroup) plans.findViewById(R.id.lay_title_bar);
		View star = null;
		// Keeps the last TitleButton that is not the back button, so the star is found by type
		// rather than by a fixed position.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof TitleButton && bar.getChildAt(i).getId() != R.id.btn_back) {
				star = bar.getChildAt(i);
			}
		}
		star.performClick();
		assertTrue(settle(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// A second tap on the same star removes the favourite again.
		star.performClick();
		assertTrue(settle(() -> "已取消收藏该影院".equals(ShadowToast.getTextOfLatestToast())));
	}
}
