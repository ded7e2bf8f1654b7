/*
 * Robolectric tests of the wanted and watched movie lists for a signed-in user who has marked
 * movie 102 as wanted. One test opens both lists through ActivityCtrl with UserManager's user
 * detail. The other opens the wanted list through a komovie link that carries no user.
 * homeOfAUserWanting102 must run first, because it signs in, stores the wanted movie and only then
 * starts the home screen; assertOneWantedRow then waits for the list to hold exactly one row.
 */
package com.brivezo.ui.account.collectWant;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.AppDriver;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.account.collectWatched.ActivityCollectedMovieWatched;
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

/** Movies I want to see and have seen, opened the way ActivityCtrl opens them for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectedMoviesTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void wantedMovieIsListedAndTheWatchedListIsEmpty() {
		ActivityHome home = homeOfAUserWanting102("13100000002");

		// The current user's detail is passed explicitly, so the list shown is that user's.
		ActivityCtrl.gotoLikedMovies(home, UserManager.getUserDetail());
		Activity want = follow(home);
		assertOneWantedRow(want);
		snap(want, "account-wanted-movies");

		ActivityCtrl.gotoWatchedMovies(home, UserManager.getUserDetail());
		Activity watched = follow(home);
		assertTrue(watched instanceof ActivityCollectedMovieWatched);
		// The watched list is expected to be empty, which is shown by the tip_no_watched_movies
		// text rather than by any rows.
		assertTrue(settle(() -> AppDriver.findText(watched.getWindow().getDecorView(), watched.getString(R.string.tip_no_watched_movies)) != null));
	}

	/** Its link (komovie://app/page by the manifest name) carries no user: the list is the signed-in user's own. */
	@Test
	public void theLinkWithoutAUserListsMyWantedMovie() {
		ActivityHome home = homeOfAUserWanting102("13100000003");

		// openActivity returns true when the link was handled; the activity it starts is then
		// taken with follow.
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityCollectedMovieWant"));
		assertOneWantedRow(follow(home));
	}

	/** Signed in with this number, with movie 102 marked as wanted: the home screen. */
	private static ActivityHome homeOfAUserWanting102(String mobile) {
		Application app = RuntimeEnvironment.getApplication();
		SignIn.withSmsCode(app, mobile);
		// A one-element array carries the callback's success out to the lambda that waits on it.
		final boolean[] wanted = new boolean[1];
		CollectionQuery.addLookForwardMovie(app, "102", new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse response) {
				wanted[0] = true;
			}
		});
		assertTrue(settle(() -> wanted[0]));
		// The home screen is started only after the wanted movie is stored, so the lists load it.
		return StartTheAppTest.startToHome();
	}

	/** The wanted movies' screen: one row (of three cards) with the wanted movie. */
	private static void assertOneWantedRow(Activity want) {
		assertTrue(want instanceof ActivityCollectedMovieWant);
		ListView list = (ListView) want.findViewById(R.id.lv);
		// Only the adapter's data rows are counted: for example, an adapter count of 3 with one
		// header and one footer gives 3 - 1 - 1 = 1 row. The null check keeps the wait going until
		// an adapter is set.
		assertTrue(settle(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
	}
}
