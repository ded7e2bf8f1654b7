/*
 * A Robolectric test that adds a favourite cinema through CollectionQuery, then opens the
 * favourites list from the 我的 tab of ActivityHome. It checks that the cinema 浦江国际影城 is listed,
 * removes it through the cancel button and its confirm dialog, and waits for the name to leave the
 * screen. The favourite must be stored on the server before the home screen starts, which is why
 * the add callback is awaited first.
 */
package com.brivezo.ui.account.collectCinema;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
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
import org.robolectric.shadows.ShadowDialog;

/** Favourite cinemas from the personal centre: listed, and one taken off the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectedCinemaTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void aFavouriteCinemaIsListedAndCanBeRemoved() {
		Application app = RuntimeEnvironment.getApplication();
		SignIn.withSmsCode(app, "13100000001");
		// as the cinema's schedule screen does with its favourite star
		final boolean[] added = new boolean[1];
		CollectionQuery.addFavoriteCinema(app, "203", new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse response) {
				added[0] = true;
			}
		});
		// The list is opened only after the add has succeeded; opening it earlier could show an
		// empty list.
		assertTrue(settle(() -> added[0]));

		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "我的");
		tapItem(home, "收藏的影院");
		Activity favourites = follow(home);
		assertTrue(favourites instanceof ActivityCollectedCinema);
		View root = favourites.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "浦江国际影城") != null));
		snap(favourites, "account-favourite-cinemas");

		// findViewById returns the first btn_cancel_favor in the tree, which is the only row here.
		favourites.findViewById(R.id.btn_cancel_favor).performClick();
		idle(300);
		// Removal needs the confirm dialog's 确定 to be tapped; the dialog's own view tree is
		// searched, not the activity's.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// The row disappears only after the server confirms the removal, so the test waits for the
		// name to be gone.
		assertTrue(settle(() -> findText(root, "浦江国际影城") == null));
	}
}
