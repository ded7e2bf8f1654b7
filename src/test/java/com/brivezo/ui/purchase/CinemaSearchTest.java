/*
 * From a movie's cinema list, this test opens the search screen, searches words that match nothing
 * and then words that match a cinema, and follows the result to its schedule. Opening search again
 * from the same list and finding the earlier words shows that the search history was kept.
 * Buying.begin and Buying.leave bracket the test for ApiServer and for event cleanup.
 */
package com.brivezo.ui.purchase;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brivezo.android.R;
import com.brivezo.testing.AppDriver;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.ui.purchase.planList.ActivityMoviePlan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Searching the cinemas of the list it was opened from, with the history of earlier searches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CinemaSearchTest {

	@Before
	public void begin() {
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	@Test
	public void searchFindsTheCinemaAndRemembersTheWords() {
		ActivityHome home = StartTheAppTest.startToHome();
		Activity cinemas = Buying.cinemasForMovie(home);
		tapText(cinemas, "搜索");
		Activity search = follow(cinemas);
		View root = search.getWindow().getDecorView();
		EditText input = (EditText) search.findViewById(R.id.edt_input_key);
		input.setText("胡同");
		// The keyboard's search action starts the search, as the search key on the keyboard would.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// There is nothing to wait for when no cinema matches, so settle only lets the search
		// finish.
		settle(() -> true);
		// No cinema row may show for words that match none.
		assertNull(findText(root, "浦江国际影城"));
		input.setText("浦江");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(settle(() -> findText(root, "浦江国际影城") != null));
		snap(search, "21-cinema-search");
		AppDriver.tapItem(search, "浦江国际影城");
		// The found cinema leads to its schedule screen.
		assertTrue(follow(search) instanceof ActivityMoviePlan);

		// next time the search words are offered again
		tapText(cinemas, "搜索");
		Activity again = follow(cinemas);
		// The earlier search words showing on the new screen are the remembered search.
		assertTrue(settle(() -> findText(again.getWindow().getDecorView(), "浦江") != null));
	}
}
