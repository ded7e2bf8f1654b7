/*
 * Drives the app through following an author from start to end: a signed-in user opens the
 * following list by URL and leaves it open, opens a post, reaches its author's page from the
 * avatar, subscribes and shares the page, then checks both lists and finally unsubscribes from a
 * second author page. The following activity opened first is kept and re-read three times, so its
 * contents must track subscriptions made on other screens without being reopened. The ApiServer
 * runs once for the whole class.
 */
package com.brivezo.ui.sns;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.brivezo.android.R;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SocialDriver;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.ui.sns.subscribeList.ActivitySubscribeList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** An author's page reached from their post; following them; the subscribed and following lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AuthorTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void followAnAuthorFromTheirPageAndFindThemInTheLists() {
		SocialDriver.bySms("13900000055");
		ActivityHome home = StartTheAppTest.startToHome();
		OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityAttentionList");
		Activity following = follow(home);
		// The empty state is asserted first, so the author showing up in this same list later
		// proves it refreshed on its own.
		assertTrue(settle(() -> findText(following.getWindow().getDecorView(), "还没有关注任何人") != null));
		Activity post = PostTest.openPost(home, 801);
		assertTrue(settle(() -> findText(post.getWindow().getDecorView(), "影评人老周") != null));
		// The post's avatar opens its author's page, which follow picks up as the next activity.
		post.findViewById(R.id.iv_avatar).performClick();
		Activity author = follow(post);
		assertTrue(author instanceof ActivitySubscribeDetail);
		View root = author.getWindow().getDecorView();
		// The author's posts, newest first.
		assertTrue(settle(() -> findText(root, "本周新片前瞻") != null));
		tapItem(author, "订阅");
		// Waiting for the subscribed label confirms the tap changed the button's state.
		assertTrue(settle(() -> findText(root, "已订阅") != null));
		snap(author, "s55-author");
		// Sharing the page: the share sheet, then QZone gets the page's title.
		SocialDriver.titleAction(author).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lay_qzone).performClick();
		idle(300);
		List<Platform.ShareParams> shared = ShareSDK.getPlatform(author, QZone.NAME).getSharedParams();
		// Shares accumulate, so the last element is the one just made, and its title is built from
		// the author's name.
		assertEquals("影评人老周的主页", shared.get(shared.size() - 1).title);

		// The following list opened before shows the author now.
		assertTrue(settle(() -> findText(following.getWindow().getDecorView(), "影评人老周") != null));

		OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivitySubscribeList");
		Activity subscribed = follow(home);
		assertTrue(subscribed instanceof ActivitySubscribeList);
		assertTrue(settle(() -> findText(subscribed.getWindow().getDecorView(), "影评人老周") != null));
		snap(subscribed, "s54-subscribed");
		// Tapping the author's row opens a second author page, which must already show the
		// subscribed state.
		tapItem(subscribed, "影评人老周");
		Activity again = follow(subscribed);
		View againRoot = again.getWindow().getDecorView();
		assertTrue(settle(() -> findText(againRoot, "已订阅") != null));
		tapItem(again, "已订阅");
		assertTrue(settle(() -> findText(againRoot, "订阅") != null));
		// The subscribed label contains the plain one, so the wait above alone does not prove the
		// old label is gone; its absence is asserted separately.
		assertEquals(null, findText(againRoot, "已订阅"));
		// Unsubscribing on the second page must also remove the author from the following list
		// opened at the start.
		assertTrue(settle(() -> findText(following.getWindow().getDecorView(), "影评人老周") == null));
	}
}
