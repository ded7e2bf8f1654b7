/*
 * Checks two ways into the movie library against a stub server that runs once for the whole class:
 * a library list filtered to one category, and the search bar's name search. Each test starts from
 * home and follows the screen that was started. It waits in settle for server rows, then checks
 * both a movie that must appear and one that must not.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brivezo.android.R;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.widget.SearchBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older version's movie library: a list's movies, and the movie search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MovieByClassifyTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void aLibraryListShowsOnlyItsMovies() {
		ActivityHome home = StartTheAppTest.startToHome();
		// the library opens by name from a komovie://app/page link; its first list is 科幻冒险
		OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityMovieLibrary");
		Activity library = follow(home);
		// The poster exists only once the lists load, so the wait comes before the click;
		// findViewById returns the first poster, which opens the first list.
		assertTrue(settle(() -> library.findViewById(R.id.iv_poster) != null));
		library.findViewById(R.id.iv_poster).performClick();
		Activity screen = follow(library);
		View root = screen.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "星河之外") != null && findText(root, "月光森林") != null));
		assertTrue(findText(root, "科幻冒险") != null);
		// A movie from another category must be missing, which shows the list is filtered and not
		// merely loaded.
		assertNull(findText(root, "胡同里的夏天"));
	}

	@Test
	public void searchFindsMoviesByName() {
		ActivityHome home = StartTheAppTest.startToHome();
		ActivityCtrl.gotoMovieSearch(home);
		Activity screen = follow(home);
		View root = screen.getWindow().getDecorView();
		EditText input = ((SearchBar) screen.findViewById(R.id.search_bar)).getSearchEditText();
		input.setText("胡同");
		// Search runs from the keyboard's search action, so onEditorAction with IME_ACTION_SEARCH
		// plays the part of pressing that key.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(settle(() -> findText(root, "胡同里的夏天") != null));
		// A title that does not contain the query must not be listed.
		assertNull(findText(root, "星河之外"));
	}
}
