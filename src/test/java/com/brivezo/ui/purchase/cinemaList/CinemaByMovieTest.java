/*
 * Drives the app from launch to the list of cinemas that show one movie, reached through the
 * movie's buy button. Buying prepares the purchase fixture before each test and tears it down
 * after. Each test opens the list with Buying.cinemasForMovie, then taps a day tab, the relocate
 * button or a cinema row. settle then waits for results that load asynchronously. Relocation reads
 * its position from a LocationClient system property, so that property is cleared after every
 * test.
 */
package com.brivezo.ui.purchase.cinemaList;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static com.brivezo.ui.purchase.Buying.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brivezo.android.R;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.ui.purchase.Buying;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The cinemas of 上海 that show 星河之外, reached by the movie's buy button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CinemaByMovieTest {

	@Before
	public void begin() {
		// Runs before every test so each one starts from the same purchase fixture, whatever the
		// previous test changed.
		Buying.begin();
	}

	@After
	public void leave() {
		// Cleared before Buying.leave because relocatingShowsWhereTheUserIs sets it. Left set, the
		// next test's first locate attempt would get a position instead of the failure that the
		// relocation test expects to see first.
		System.clearProperty(LocationClient.POSITION_PROPERTY);
		Buying.leave();
	}

	@Test
	public void buyListsTheCinemasWithTheChosenDaysShowtimes() {
		ActivityHome home = StartTheAppTest.startToHome();
		Activity cinemas = Buying.cinemasForMovie(home);
		View root = cinemas.getWindow().getDecorView();
		assertEquals("星河之外", ((TextView) cinemas.findViewById(R.id.tv_title)).getText().toString());
		// The day tab's label is "明天 " followed by Buying.tomorrow(), so the tapped text must be
		// built the same way to match.
		tapItem(cinemas, "明天 " + Buying.tomorrow());
		// the next day's showtimes only, none of the day after
		assertTrue(settle(() -> Arrays.asList("12:00", "18:30", "23:55").equals(texts(root, R.id.tv_scene_time))));
		// The listing's lowest-price label.
		assertTrue(findText(root, "¥24.0起") != null);
		snap(cinemas, "20-cinemas-by-movie");
		// the district filter lists the districts with their cinemas
		tapItem(cinemas, "筛选");
		// The filter dialog must show the district together with its cinema count.
		Buying.dialogShowing("浦东新区（1家）");
	}

	@Test
	public void relocatingShowsWhereTheUserIs() {
		ActivityHome home = StartTheAppTest.startToHome();
		Activity cinemas = Buying.cinemasForMovie(home);
		TextView location = (TextView) cinemas.findViewById(R.id.tv_location);
		// No position property is set yet, so the first locate attempt fails and the label shows
		// the retry message.
		assertTrue(settle(() -> "定位失败，请重试".equals(location.getText().toString())));
		// the phone gets a fix now
		System.setProperty(LocationClient.POSITION_PROPERTY, "31.2304,121.4737,上海,289,人民广场");
		tapItem(cinemas, "重新定位");
		// The place name from the property's position ends up in the label after the retry.
		assertTrue(settle(() -> "当前位置：人民广场".equals(location.getText().toString())));
	}

	@Test
	public void aFavouriteCinemaIsMarked() {
		ActivityHome home = StartTheAppTest.startToHome();
		// Signed in before the list opens, so the star tapped later acts for this user.
		Buying.login(home, "13800000601");
		Activity cinemas = Buying.cinemasForMovie(home);
		View mark = cinemas.findViewById(R.id.iv_favor_mark);
		// Before any favourite the mark is not visible; hidden and gone both pass.
		assertTrue(mark.getVisibility() != View.VISIBLE);
		// the star on the cinema's schedule
		tapItem(cinemas, "浦江国际影城");
		Activity plans = com.brivezo.testing.AppDriver.follow(cinemas);
		android.view.ViewGroup bar = (android.view.ViewGroup) plans.findViewById(R.id.lay_title_bar);
		// The star is taken as the title bar's last child; reordering the bar's children would
		// click a different button.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		assertTrue(settle(() -> "收藏成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		// back on the list, another day is picked
		tapItem(cinemas, "明天 " + Buying.tomorrow());
		assertTrue(settle(() -> cinemas.findViewById(R.id.iv_favor_mark) != null
				&& cinemas.findViewById(R.id.iv_favor_mark).getVisibility() == View.VISIBLE));
	}
}
