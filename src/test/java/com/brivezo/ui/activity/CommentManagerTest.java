/*
 * Tests the my-comments screen against a stub server restarted for each test, because one test
 * deletes a comment. The screen is opened with an intent carrying the signed-in user's detail, and
 * it lists that user's comments. The first test checks that the movie and cinema comments land in
 * separate lists, and that tapping the movie comment opens its detail with no replies. The second
 * deletes the cinema comment and checks it is gone from the list, and, after reopening, from the
 * server's data. listAround climbs from a text view to the list that holds it.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The older version's "my comments": a user's movie and cinema comments, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentManagerTest {

	private static final String MOVIE_COMMENT = "老城的夏天拍得真好，想起了小时候。";
	private static final String CINEMA_COMMENT = "影院不大，但座椅很舒服。";

	// each test starts from the data's comments (one of them deletes one)
	@Before
	public void startServer() {
		ApiServer.start();
	}

	@After
	public void stopServer() {
		ApiServer.stop();
	}

	/** Opens the screen as its caller does: with the user whose comments it lists. */
	private static Activity openMyComments(ActivityHome home) {
		// The extra's key must match the one the screen reads the user from.
		return open(new Intent(home, ActivityCommentManager.class)
				.putExtra("extra_user_detail", UserManager.getUserDetail()));
	}

	/** 爆米花 commented on 胡同里的夏天 and 胡同影院. */
	private static ActivityHome signInAsCommenter() {
		ActivityHome home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(home, "13700009002");
		return home;
	}

	@Test
	public void myCommentsListMovieAndCinemaCommentsApartAndOpenTheDetail() {
		Activity screen = openMyComments(signInAsCommenter());
		View root = screen.getWindow().getDecorView();
		// Both lists load asynchronously, so the wait is for both comments.
		assertTrue(settle(() -> findText(root, MOVIE_COMMENT) != null && findText(root, CINEMA_COMMENT) != null));
		assertTrue(findText(root, "我的评论") != null);
		snap(screen, "my-comments");
		// each page lists its own kind only
		ListView movies = listAround(findText(root, MOVIE_COMMENT));
		ListView cinemas = listAround(findText(root, CINEMA_COMMENT));
		assertNull(findText(movies, CINEMA_COMMENT));
		assertNull(findText(cinemas, MOVIE_COMMENT));

		View row = findText(root, MOVIE_COMMENT);
		// performItemClick needs the row's position and item id, just as a real tap on the row
		// would pass them.
		int pos = movies.getPositionForView(row);
		movies.performItemClick(row, pos, movies.getItemIdAtPosition(pos));
		Activity detail = follow(screen);
		assertEquals("ActivityCommentDetail", detail.getClass().getSimpleName());
		View detailRoot = detail.getWindow().getDecorView();
		// The detail loads its comment and reply count from the server, and the count here is
		// zero.
		assertTrue(settle(() -> findText(detailRoot, MOVIE_COMMENT) != null && findText(detailRoot, "共有0条回复") != null));
		assertTrue(findText(detailRoot, "胡同里的夏天") != null);
		snap(detail, "comment-detail");
	}

	@Test
	public void deletingACommentTakesItOffTheListAndTheServer() {
		ActivityHome home = signInAsCommenter();
		View root = openMyComments(home).getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, CINEMA_COMMENT) != null));
		ListView cinemas = listAround(findText(root, CINEMA_COMMENT));
		View row = findText(root, CINEMA_COMMENT);
		// Climbs from the text to the list's direct child, so that later lookups search only this
		// row.
		while (row.getParent() != cinemas) {
			row = (View) row.getParent();
		}
		// the reply slot is 删除 here
		assertTrue(findText(row, "删除") != null);
		row.findViewById(R.id.lay_reply).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// Once the delete is confirmed, the cinema list is empty and shows its empty text, while
		// the movie comment remains.
		assertTrue(settle(() -> findText(cinemas, CINEMA_COMMENT) == null && findText(cinemas, "暂无评论") != null));
		assertTrue(findText(root, MOVIE_COMMENT) != null);
		// opened again, the list comes from the server without it
		View again = openMyComments(home).getWindow().getDecorView();
		// A fresh screen reloads from the server, which no longer returns the deleted comment.
		assertTrue(settle(() -> findText(again, MOVIE_COMMENT) != null && findText(again, "暂无评论") != null));
		assertNull(findText(again, CINEMA_COMMENT));
	}

	private static ListView listAround(View view) {
		// The view must sit inside a ListView, because the loop has no other stop.
		while (!(view instanceof ListView)) {
			view = (View) view.getParent();
		}
		return (ListView) view;
	}
}
