/*
 * Drives one signed-in user from the dating list to a sharer's home page, then through its follow
 * button, its follows list, its comments screen and its private chat, against a stub API server
 * started and stopped around each test. Each screen is reached by following the intent started by
 * the screen before it. Every server-backed check waits in settle until its text appears. The
 * private chat is built through its own ActivityController rather than followed, so the test can
 * pause, stop and destroy it before reopening the letters list. That order matters: the letters
 * list is checked after each chat closes, first empty, then holding the sent letter.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivezo.android.R;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's user home page, reached from a dating share, with its posts, comments,
 * follow, whom the user follows and private letters; the letters list opens by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomepageAndLettersTest {

	/**
	 * Per-test setup, so every test method here talks to a freshly started stub server.
	 */
	@Before
	public void startServer() {
		ApiServer.start();
	}

	@After
	public void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void aDatersHomePageShowsTheirFeedCommentsAndLetsOneFollowAndWrite() {
		ActivityHome home = StartTheAppTest.startToHome();
		// Sign-in comes before any server-backed screen opens, because the follow and letter steps
		// below act as this user.
		SignIn.withSmsCode(home, "13700006666");

		// openActivity returns whether the link named a screen it opened; follow then takes the
		// activity that home started.
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityDatemovieList"));
		Activity list = follow(home);
		tapItem(list, "星河之外");
		Activity detail = follow(list);
		View detailRoot = detail.getWindow().getDecorView();
		// settle keeps polling until the condition holds, so this fails only if the share never
		// loads.
		assertTrue(settle(() -> findText(detailRoot, "看完午夜场一起吃夜宵？") != null));
		// 爆米花's share comes first; her avatar opens her home page
		detail.findViewById(R.id.iv_avatar).performClick();
		Activity page = follow(detail);
		assertEquals("ActivityUserHomepager", page.getClass().getSimpleName());
		View root = page.getWindow().getDecorView();
		// her four posts and her dating share, from the server
		assertTrue(settle(() -> findText(root, "帖子 4") != null && findText(root, "浦江国际影城") != null));
		assertTrue(findText(root, "爆米花") != null);
		snap(page, "user-homepage");

		tapText(page, "＋ 关注");
		// The button's label changing to 已关注 shows that the follow went through the server and
		// back.
		assertTrue(settle(() -> findText(root, "已关注") != null));

		// whom she follows: 影评人老周
		tapText(page, "关注 1");
		Activity follows = follow(page);
		View followsRoot = follows.getWindow().getDecorView();
		assertTrue(settle(() -> findText(followsRoot, "影评人老周") != null));
		assertTrue(findText(followsRoot, "TA关注的") != null);

		// The tap goes to page, not to the follows screen, which stays open underneath;
		// follow(page) then takes the next intent page started.
		tapText(page, "影评");
		Activity comments = follow(page);
		assertEquals("ActivityCommentManager", comments.getClass().getSimpleName());
		View commentsRoot = comments.getWindow().getDecorView();
		assertTrue(settle(() -> findText(commentsRoot, "老城的夏天拍得真好，想起了小时候。") != null));
		assertTrue(findText(commentsRoot, "TA的评论") != null);

		// This first chat is opened and closed without anything written, so the letters list below
		// must still show its empty text.
		ActivityController<ActivityPrivateChat> empty = openChat(page);
		ActivityPrivateChat chat = empty.get();
		assertTrue(findText(chat.getWindow().getDecorView(), "爆米花") != null);
		snap(chat, "private-chat");
		// a chat left with no letters: the letters list has none
		empty.pause().stop().destroy();
		// Each call to letters starts a new instance of the list, so it reflects the state after
		// the chat was destroyed.
		View none = letters(home);
		assertTrue(settle(() -> findText(none, "还没有私信") != null));

		// an empty letter is not sent; a written one is, and shows in the chat
		ActivityController<ActivityPrivateChat> writing = openChat(page);
		chat = writing.get();
		tapText(chat, "发送");
		// Tapping send with nothing typed raises no toast.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.edt_input_text)).setText("你好，一起看午夜场吧");
		tapText(chat, "发送");
		View chatRoot = chat.getWindow().getDecorView();
		assertTrue(settle(() -> findText(chatRoot, "你好，一起看午夜场吧") != null));
		// The message list's id comes from the pull-to-refresh library's R, not the app's.
		ListView messages = (ListView) chat.findViewById(com.brivezo.ptr.R.id.lv);
		// The last row is the newest message; a SUCCESS status shows the send completed, not just
		// that the text was drawn.
		assertEquals(EMMessage.Status.SUCCESS, ((EMMessage) messages.getItemAtPosition(messages.getCount() - 1)).status());
		// The chat is torn down before it is reopened, so the next check reads the history from a
		// fresh instance.
		writing.pause().stop().destroy();

		// it stays in the chat's history and is the conversation's letter in the list
		View again = openChat(page).get().getWindow().getDecorView();
		assertTrue(settle(() -> findText(again, "你好，一起看午夜场吧") != null));
		View letters = letters(home);
		assertTrue(settle(() -> findText(letters, "你好，一起看午夜场吧") != null));
	}

	/** Taps 发私信 on a home page and opens the chat it starts, to be left through its controller. */
	private static ActivityController<ActivityPrivateChat> openChat(Activity page) {
		tapText(page, "发私信");
		// nextStarted takes the intent the tap just started, and setup runs create, start and
		// resume on it; the caller owns the controller and must tear it down.
		return Robolectric.buildActivity(ActivityPrivateChat.class, nextStarted(page)).setup();
	}

	/**
	 * Opens the letters list by name from home and returns its decor view for text searches.
	 */
	private static View letters(Activity home) {
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityMessage"));
		return follow(home).getWindow().getDecorView();
	}
}
