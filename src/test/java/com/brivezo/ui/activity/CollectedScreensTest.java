/*
 * Checks the collect screen, which lists recommended movies with a selection mark on each.
 * openCollect opens it by link and waits until three posters are shown, all selected. One test
 * stops there. The other unselects one movie, submits with the title bar's action button, then
 * queries the user's collected movies through Kota to see that only the selected ones were saved.
 * The server is shared by both tests.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.android.R;
import com.brivezo.model.CollectedMovie;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.widget.TitleButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The older version's collect screen: the recommended account's movies, and collecting the ones still selected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectedScreensTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** Opens the collect screen by its link and waits for its three posters (one row), all selected. */
	private static Activity openCollect(ActivityHome home) {
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityBrivezoCollect"));
		Activity screen = follow(home);
		assertEquals("ActivityBrivezoCollect", screen.getClass().getSimpleName());
		// Waits for the third mark to exist and the third cell to be visible, because the posters
		// fill in only after the data arrives.
		assertTrue(settle(() -> screen.findViewById(R.id.iv_selected3) != null
				&& screen.findViewById(R.id.lay3).getVisibility() == View.VISIBLE));
		// Every poster starts out selected.
		for (int id : new int[]{R.id.iv_selected1, R.id.iv_selected2, R.id.iv_selected3}) {
			assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
		}
		return screen;
	}

	@Test
	public void collectShowsTheRecommendedMovies() {
		// 101, 102, 104 fill the first row
		openCollect(StartTheAppTest.startToHome());
	}

	@Test
	public void collectingTakesOnlyTheSelectedMovies() {
		ActivityHome home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(home, "13700009002");
		Activity screen = openCollect(home);
		screen.findViewById(R.id.iv_selected2).performClick(); // 胡同里的夏天 (102) unselected
		ViewGroup title = screen.findViewById(R.id.lay_title_bar);
		// Every TitleButton in the title bar other than back is clicked.
		for (int i = 0; i < title.getChildCount(); i++) {
			View v = title.getChildAt(i);
			if (v instanceof TitleButton && v.getId() != R.id.btn_back) {
				v.performClick(); // the action button: collect the selected ones
			}
		}
		// The screen finishes once the collection is submitted.
		assertTrue(settle(screen::isFinishing));

		final List<String> ids = new ArrayList<String>();
		final boolean[] done = new boolean[1];
		// Asks for page 1 with 12 per page. done is set only on success, so a failed query leaves
		// settle to time out.
		Kota.queryCollectedMovies(home, null, 1, 12, new SimpleOnRespondListener<List<CollectedMovie>>() {
			@Override
			public void onSuccess(List<CollectedMovie> data) {
				for (CollectedMovie m : data) ids.add(m.getMovieId());
				done[0] = true;
			}
		});
		assertTrue(settle(() -> done[0]));
		// The movies 101 and 104 stayed selected and were saved, while the unselected 102 was not.
		assertTrue(ids.contains("101") && ids.contains("104"));
		assertFalse(ids.contains("102"));
	}
}
