/*
 * Exercises the collected-movies screen against a stub server restarted for each test, so every
 * test starts from the same data. A new user first sees the empty cell, and tapping it opens the
 * movie library. The test then collects the recommended movies through the collect screen and
 * reopens the list to find them. It removes one only after a cancelled and then a confirmed
 * prompt.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brivezo.android.R;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.widget.TitleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The older version's "my movies": the movies a user collected, three a row; a poster flips to remove it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectedMoviesTest {

	/**
	 * The server is started per test rather than per class, so the collection made here does not
	 * carry into another test.
	 */
	@Before
	public void startServer() {
		ApiServer.start();
	}

	@After
	public void stopServer() {
		ApiServer.stop();
	}

	private static int rows(ListView list) {
		// Counts the wrapped adapter's rows, so header views are left out. Each row holds up to
		// three cells.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static Activity openByName(ActivityHome home, String name) {
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=" + name));
		return follow(home);
	}

	@Test
	public void collectedMoviesShowAndOneIsRemovedAfterConfirming() {
		ActivityHome home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(home, "13700007777");
		// a new user has none: the empty cell leads to the movie library
		Activity mine = openByName(home, "ActivityCollectedMovies");
		assertTrue(settle(() -> findText(mine.getWindow().getDecorView(), "＋ 去影片库收藏") != null));
		mine.findViewById(R.id.lay_empty).performClick();
		assertEquals("ActivityMovieLibrary", follow(mine).getClass().getSimpleName());

		// collects the recommended three (101, 102, 104) as CollectedScreensTest does
		Activity collect = openByName(home, "ActivityBrivezoCollect");
		assertTrue(settle(() -> collect.findViewById(R.id.iv_selected3) != null));
		ViewGroup title = collect.findViewById(R.id.lay_title_bar);
		// Clicks every TitleButton in the title bar except back, which submits the selected
		// movies.
		for (int i = 0; i < title.getChildCount(); i++) {
			if (title.getChildAt(i) instanceof TitleButton && title.getChildAt(i).getId() != R.id.btn_back) {
				title.getChildAt(i).performClick();
			}
		}
		// The collect screen finishing shows that the collection went through.
		assertTrue(settle(collect::isFinishing));

		Activity movies = openByName(home, "ActivityCollectedMovies");
		// the add cell first, then the three: two rows
		ListView list = movies.findViewById(R.id.lv);
		// The add cell plus three movies makes four cells, and at three a row that is 2 rows. The
		// third content cell must also be shown.
		assertTrue(settle(() -> rows(list) == 2 && movies.findViewById(R.id.lay_content3).isShown()));
		snap(movies, "collected-movies");
		// the first movie's poster flips to its buttons; removing asks first, and 取消 keeps it
		View first = movies.findViewById(R.id.lay_content2);
		first.findViewById(R.id.lay_flip2).performClick();
		first.findViewById(R.id.btn_collect).performClick();
		// 取消 dismisses the prompt and the row count stays at 2.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
		assertEquals(2, rows(list));
		first.findViewById(R.id.btn_collect).performClick();
		// After confirming, the add cell and two movies make three cells, which is a single row.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// two left: one row
		assertTrue(settle(() -> rows(list) == 1));
	}
}
