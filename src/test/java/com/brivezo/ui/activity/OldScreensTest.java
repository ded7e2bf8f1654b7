/*
 * Walks many old screens open by name from one home activity. Each must land on the named class
 * with its main view shown, and a few are also checked for data loaded from the class-wide stub
 * server. openByName is the shared helper and is also used by OldScreensMoreTest. Sign-in happens
 * late in the walk, so earlier screens run signed out and only the own-posts list runs as a user.
 * A second test opens a movie's post list through ActivityCtrl and checks both its filtering and
 * that its picture and play views have size.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.model.movie.Movie;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older version's screens open by name from a komovie://app/page link, as OpenURLHandler opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldScreensTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** Opens the screen by its simple name from home and returns it once its main view shows. */
	static Activity openByName(ActivityHome home, String name, int mainView) {
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=" + name));
		Activity screen = follow(home);
		// Comparing simple names catches a link that opened a different screen.
		assertEquals(name, screen.getClass().getSimpleName());
		View view = screen.findViewById(mainView);
		// The screen name is the assertion message, so a failure says which screen lacked its
		// view.
		assertNotNull(name, view);
		// isShown needs the view and all of its ancestors to be visible; settle waits for layouts
		// that appear late.
		assertTrue(name, settle(() -> view.isShown()));
		return screen;
	}

	@Test
	public void oldScreensOpenByName() {
		ActivityHome home = StartTheAppTest.startToHome();
		openByName(home, "ActivityFeedback", R.id.edt_feedback);
		openByName(home, "ActivityPrivilegeRegulation", R.id.tv_regulation);
		openByName(home, "ActivityAbout", R.id.view_pager);
		openByName(home, "ActivityPushSettings", R.id.lay_push_voice);
		View oauth = openByName(home, "ActivityOAuthManager", R.id.view_sina_weibo).getWindow().getDecorView();
		// each row names its platform beside its state
		assertTrue(findText(oauth, "新浪微博") != null);
		// While no platform is authorised, the Sina Weibo row's state reads 尚未授权.
		assertEquals("尚未授权", ((android.widget.TextView) oauth.findViewById(R.id.tv_oauth_sina_weibo)).getText().toString());
		openByName(home, "ActivityMovieContent", R.id.lay_fragment_content);
		openByName(home, "ActivityNearbyFriends", android.R.id.content);
		openByName(home, "ActivityMovieByClassify", R.id.lv);
		openByName(home, "ActivityMovieLibrary", R.id.lv);
		openByName(home, "ActivityStarDetail", R.id.lv);
		openByName(home, "ActivityMovieSongs", R.id.lv);
		openByName(home, "ActivityPhotoGallery", R.id.lv);
		openByName(home, "ActivityBBSList", R.id.lv);
		openByName(home, "ActivityMyBBS", R.id.lay_send);
		// the recommended apps come from the server
		View apps = openByName(home, "ActivityRecommendApp", R.id.lv_recommend).getWindow().getDecorView();
		assertTrue(settle(() -> findText(apps, "影评笔记") != null));
		// someone's posts: a link names no one, so none
		View posts = openByName(home, "ActivityOtherBBSList", R.id.lv).getWindow().getDecorView();
		// With no user to query, the list shows its empty text, and a known post of another user
		// must not appear.
		assertTrue(settle(() -> findText(posts, "还没获取到发表的帖子列表") != null));
		assertNull(findText(posts, "本周新片前瞻"));
		openByName(home, "ActivityBBSCommentSuccess", R.id.btn_complete);
		// a signed-in user's own posts
		SignIn.withSmsCode(home, "13700009002"); // 爆米花 wrote post 802
		View mine = openByName(home, "ActivityMyBBSList", R.id.lv).getWindow().getDecorView();
		assertTrue(settle(() -> findText(mine, "周末看了《胡同里的夏天》") != null));
		// a row's share and delete wait past its right edge until it is swiped
		View swipe = mine.findViewById(R.id.lay_swipe);
		// The actions are laid out at or past the parent's right edge, out of view until a swipe
		// slides them in.
		assertTrue(settle(() -> swipe.getWidth() > 0 && swipe.getLeft() >= ((View) swipe.getParent()).getWidth()));
	}

	/** A movie's post list (older version): only that movie's posts. */
	@Test
	public void moviePostsListOnlyThatMovie() {
		ActivityHome home = StartTheAppTest.startToHome();
		Movie movie = new Movie();
		movie.setMovieId("101");
		movie.setMovieName("星河之外");
		// The assertions below depend only on the movie: posts of 101 show and posts of another
		// movie do not.
		ActivityCtrl.gotoBBSList(home, movie, "0,1,2,3", null);
		Activity list = follow(home);
		View root = list.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "《星河之外》：IMAX值回票价") != null));
		assertNull(findText(root, "周末看了《胡同里的夏天》"));
		// the pictures keep their size while they load, and a video shows its play mark
		View picture = root.findViewById(R.id.iv), play = root.findViewById(R.id.iv_play);
		// findViewById returns the first match, so only the first row's picture and play mark are
		// checked for nonzero height.
		assertTrue(settle(() -> picture.getHeight() > 0 && play.getHeight() > 0));
	}
}
