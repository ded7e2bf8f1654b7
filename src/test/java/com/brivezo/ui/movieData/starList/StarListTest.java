/*
 * Follows the cast path from the movie detail: the cast list with its headings, 陈默's profile, and
 * from there another film's detail, identified by movie id 103 in its launch intent. shows wraps
 * findText in settle because each screen fills its text asynchronously. The server is started once
 * for the class.
 */
package com.brivezo.ui.movieData.starList;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivezo.android.R;
import com.brivezo.model.movie.Movie;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.movieData.starDetail.StarDetailActivity;
import com.brivezo.ui.purchase.movieDetail.ActivityMovieDetail;
import com.brivezo.ui.purchase.movieDetail.MovieDetailTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The cast list from the movie detail, a star's profile and a film of the star's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StarListTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * True when the text appears in the activity's window before settle gives up.
	 */
	private static boolean shows(Activity activity, String text) {
		return settle(() -> findText(activity.getWindow().getDecorView(), text) != null);
	}

	@Test
	public void castListLeadsToAStarsProfileAndFilms() {
		ActivityMovieDetail detail = MovieDetailTest.openDetail();
		tapItem(detail, "查看全部3位演职人员");
		Activity list = follow(detail);
		assertTrue(list instanceof StarListActivity);
		// Each name is also the failure message, so a missing entry is named in the failure.
		for (String name : new String[]{"演职人员", "安娜·怀特", "导演", "陈默", "周雨晴"}) {
			assertTrue(name, shows(list, name));
		}
		snap(list, "movie-cast");

		tapItem(list, "陈默");
		Activity star = follow(list);
		assertTrue(star instanceof StarDetailActivity);
		assertTrue(shows(star, "出生地：杭州"));
		assertTrue(shows(star, "演员，多次出演动作片。"));
		// The film row may not exist yet, so the test waits for it before the screenshot and the
		// click.
		assertTrue(settle(() -> star.findViewById(R.id.lay_content1) != null));
		idle(1000);
		snap(star, "movie-star");

		// his second film opens its own detail
		star.findViewById(R.id.lay_content1).performClick();
		Activity film = follow(star);
		assertTrue(film instanceof ActivityMovieDetail);
		// The new screen is identified by the Movie parcelled under extra_movie, not only by its
		// text.
		assertEquals("103", ((Movie) film.getIntent().getParcelableExtra("extra_movie")).getMovieId());
		assertTrue(shows(film, "疾速追击"));
	}
}
