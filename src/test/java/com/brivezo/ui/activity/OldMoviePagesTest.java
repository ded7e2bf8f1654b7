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
import android.view.View;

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

/**
 * The old movie detail's content pages (part 1): a movie's classic lines and its similar movies,
 * opened in ActivityMovieContent with the movie and the content type, as the old detail's rows do.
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

	private static Movie movie(String id, String name) {
		Movie movie = new Movie();
		movie.setMovieId(id);
		movie.setMovieName(name);
		return movie;
	}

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
		assertTrue(settle(() -> findText(lines, "陈默：\n星河再远，也有回家的路。") != null));
		assertTrue(findText(lines, "周雨晴：\n别回头，前面就是新世界。") != null);
		assertNull(findText(lines, "陈默：\n七十二小时，一秒都不能浪费。"));

		// 疾速追击 shares its director with 胡同里的夏天 and an actor with 星河之外; 月光森林 neither
		Activity page = openContent(home, movie("103", "疾速追击"), "similar");
		View similar = page.getWindow().getDecorView();
		assertTrue(settle(() -> findText(similar, "星河之外") != null && findText(similar, "胡同里的夏天") != null));
		assertNull(findText(similar, "月光森林"));
		assertNull(findText(similar, "疾速追击"));
		// a similar movie opens its detail
		tapItem(page, "星河之外");
		Intent detail = nextStarted(page);
		assertEquals("101", ((Movie) detail.getParcelableExtra("extra_movie")).getMovieId());
	}
}
