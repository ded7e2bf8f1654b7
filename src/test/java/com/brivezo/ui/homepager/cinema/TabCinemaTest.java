/*
 * Drives the home screen's cinema tab for 北京 through the Buying helpers, checking that the
 * district filter narrows the list, that a favourite cinema appears only once and that moving to a
 * city without cinemas clears the old list. Each test opens home with Buying.homeInBeijing, reads
 * text from the window's decor view with findText, and waits with settle because the list and the
 * filter update asynchronously. begin and leave bracket every test, and the city test switches
 * back to 北京 itself because the other tests expect it.
 */
package com.brivezo.ui.homepager.cinema;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.Buying;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The cinema tab of 北京 (two cinemas in 朝阳区, one in 海淀区) and its district filter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TabCinemaTest {

	/**
	 * Runs before each test so that every test starts from what Buying.begin sets up; leave undoes
	 * it after each test.
	 */
	@Before
	public void begin() {
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	@Test
	public void theDistrictFilterShowsThatDistrictsCinemasOnly() {
		ActivityHome home = Buying.homeInBeijing();
		View root = home.getWindow().getDecorView();
		assertTrue(findText(root, "胡同影院") != null);
		// the location line carries its own prefix: no second label
		assertNull(findText(root, "当前位置："));
		tapItem(home, "筛选");
		// The filter dialog is found by one of its option labels, where the number in brackets is
		// the count of cinemas in that district.
		Dialog filter = Buying.dialogShowing("海淀区（1家）");
		Buying.tapIn(filter, "海淀区（1家）");
		// The filter applies asynchronously, so the test waits until a 朝阳区 cinema has left the
		// list before it checks that the 海淀区 cinema stays.
		assertTrue(settle(() -> findText(root, "星光影城（朝阳店）") == null));
		assertTrue(findText(root, "胡同影院") != null);
		snap(home, "28-cinema-tab-filtered");
	}

	@Test
	public void aDistrictIsOneGroupAndAFavouriteCinemaIsListedOnce() {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		Buying.login(app, "13800000701");
		boolean[] faved = new boolean[1];
		// Marks cinema 201 as a favourite for the signed-in user; the one-element array lets the
		// anonymous callback report success to the settle call that waits for it.
		com.brivezo.net.query.CollectionQuery.addFavoriteCinema(app, "201", new com.brivezo.net.Callback<Void>() {
			@Override
			public void onSuccess(Void data, com.brivezo.net.response.HttpResponse response) {
				faved[0] = true;
			}
		});
		assertTrue(settle(() -> faved[0]));
		ActivityHome home = Buying.homeInBeijing();
		View root = home.getWindow().getDecorView();
		// the server lists a favourite in both faved and favor
		assertEquals(1, count(root, "星光影城（朝阳店）"));
		tapItem(home, "筛选");
		Dialog filter = Buying.dialogShowing("朝阳区（2家）");
		// The favourite must not form a separate 朝阳区 group of one; the district is offered once,
		// with both of its cinemas.
		assertNull(findText(filter.getWindow().getDecorView(), "朝阳区（1家）"));
		Buying.tapIn(filter, "朝阳区（2家）");
		assertTrue(settle(() -> findText(root, "胡同影院") == null));
		assertTrue(findText(root, "星光影城（朝阳店）") != null && findText(root, "朝阳剧场影院") != null);
	}

	@Test
	public void aCityWithoutCinemasShowsNoneOfTheLastCitysCinemas() {
		ActivityHome home = Buying.homeInBeijing();
		View root = home.getWindow().getDecorView();
		chooseCity(home, "北京", "杭州");
		// The result is kept rather than asserted at once, so that the city is restored even when
		// the check fails; the assertion follows the restore.
		boolean none = settle(() -> findText(root, "亲，目前还没获取到城市中的影院列表") != null)
				&& findText(root, "星光影城（朝阳店）") == null;
		// back to 北京, which the other tests expect
		chooseCity(home, "杭州", "北京");
		assertTrue(settle(() -> findText(root, "星光影城（朝阳店）") != null));
		assertTrue(none);
	}

	/**
	 * Taps the current city's name on home, picks the target in the city list that opens, and
	 * returns to home.
	 */
	private static void chooseCity(ActivityHome home, String from, String to) {
		tapItem(home, from);
		Activity cities = follow(home);
		tapText(cities, to);
		Buying.comeBackTo(home);
	}

	/**
	 * Counts the TextViews in the subtree whose text equals text exactly, recursing into every
	 * ViewGroup; for example, a root holding one matching TextView and a group with another
	 * matching one gives 1 + 1 = 2.
	 */
	private static int count(View view, String text) {
		int n = view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()) ? 1 : 0;
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			n += count(((android.view.ViewGroup) view).getChildAt(i), text);
		}
		return n;
	}
}
