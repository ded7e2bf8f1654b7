/*
 * Covers the friends screens: the pager with following, followers and ways to add friends; the
 * contacts screen, which matches address book numbers against accounts; the Weibo friends screen
 * behind a Weibo authorization; and the following list opened by URL. Phone is a content provider
 * that the contacts test registers under the contacts authority and later under "sms", so the
 * app's queries read fixed rows. openFriendManager walks from home to the friends screen, and page
 * switches its pager and waits for the new page to load.
 */
package com.brivezo.ui.social;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.lib.social.Platforms;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SocialDriver;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import cn.sharesdk.framework.ShareSDK;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Friends: following and followers, adding from contacts and Weibo, a following list by URL. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FriendsTest {

	/**
	 * The phone's address book (爆米花's number, an account, and one number without an account)
	 * and its messages (an invitation sent to that number).
	 */
	public static class Phone extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection, and MatrixCursor's row builder drops
			// values for columns not in it, so only the columns the app asked for come back.
			MatrixCursor c = new MatrixCursor(projection);
			if ("sms".equals(uri.getAuthority())) {
				// Type "2" is Android's value for a sent message, so this row says a text went to
				// the number without an account.
				c.newRow().add("_id", 1).add("address", "13900000000").add("type", "2");
				return c;
			}
			// The numbers carry a country code, spaces and dashes; the first is an account number
			// used elsewhere, written with them, so matching it needs the app to strip the
			// formatting.
			addRow(c, 1, "小花", "+86 137-0000-9002");
			addRow(c, 2, "老同学", "139 0000 0000");
			return c;
		}

		private static void addRow(MatrixCursor c, long id, String name, String number) {
			c.newRow().add(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id)
					.add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name)
					.add(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** Home, Me tab, the menu row 好友. */
	private static Activity openFriendManager() {
		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "我的");
		// Waiting for the Me tab's content first ensures its menu is laid out before it is
		// scrolled to the end, where the friends row lies.
		settle(() -> findText(home.getWindow().getDecorView(), "我的订单") != null);
		SocialDriver.scrollToEnd(home);
		tapItem(home, "好友");
		Activity friends = follow(home);
		assertTrue(friends instanceof ActivityFriendManager);
		return friends;
	}

	private static void page(Activity friends, int index) {
		((ViewPager) friends.findViewById(R.id.view_pager)).setCurrentItem(index);
		// The pause lets the newly selected page load its list.
		idle(300);
	}

	@Test
	public void friendManagerListsFollowingAndFollowers() {
		SocialDriver.bySms("13700009002"); // 爆米花 follows 影评人老周
		Activity friends = openFriendManager();
		View root = friends.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "影评人老周") != null));
		assertTrue(findText(root, "已关注") != null);
		snap(friends, "s50-following");
		page(friends, 1); // the tabs are drawn, not views: the user swipes
		assertTrue(settle(() -> findText(root, "还没有粉丝") != null));
	}

	@Test
	public void contactsShowWhoHasAnAccountAndFollowThem() {
		// The provider is created before the app starts, so the contacts screen's queries are
		// answered by Phone.
		Robolectric.buildContentProvider(Phone.class).create(ContactsContract.AUTHORITY);
		SocialDriver.bySms("13900000051");
		Activity friends = openFriendManager();
		page(friends, 2);
		tapItem(friends, "从通讯录添加好友");
		Activity contacts = follow(friends);
		// Confirms the dialog that appears on the contacts screen before its list is checked.
		SocialDriver.tapInDialog("确定");
		View root = contacts.getWindow().getDecorView();
		// The contact's own name is shown; the number without an account is offered an invitation.
		assertTrue(settle(() -> findText(root, "小花") != null));
		assertTrue(findText(root, "邀请") != null);
		snap(contacts, "s51-contacts");
		tapText(contacts, "关注");
		assertTrue(settle(() -> findText(root, "已关注") != null));
		// The toast confirms the follow went through, not just that the button changed.
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The friends screen behind lists them among the followed at once.
		page(friends, 0);
		assertTrue(settle(() -> findText(friends.getWindow().getDecorView(), "小花") != null));

		// Inviting the other number hands a text to the SMS app; once it is sent the row says so.
		tapText(contacts, "邀请");
		Intent sms = nextStarted(contacts);
		// The number in the SMS intent is the address book's number with its spaces removed.
		assertEquals("smsto:13900000000", sms.getDataString());
		// The provider is registered for the sms authority only now, so the sent message becomes
		// readable after the invitation is handed off; notifyChange then prompts the screen to
		// read again.
		Robolectric.buildContentProvider(Phone.class).create("sms");
		contacts.getContentResolver().notifyChange(Uri.parse("content://sms/1"), null);
		assertTrue(settle(() -> findText(root, "已邀请") != null));
	}

	@Test
	public void weiboFriendsNeedTheWeiboSignIn() {
		// The Weibo user exists first, while the signed-in user comes by SMS, so adding Weibo
		// friends needs a separate authorization.
		SocialDriver.byPlatform("weibo-7001", "weibo-token", 2); // someone who signs in with Weibo
		SocialDriver.bySms("13900000052");
		Activity friends = openFriendManager();
		page(friends, 2);
		// The Weibo sign-in is cancelled: no token, no list.
		tapItem(friends, "从新浪微博添加好友");
		assertTrue(settle(() -> "已取消授权".equals(ShadowToast.getTextOfLatestToast())));
		// Primes the next Weibo authorization to succeed with this uid and token, so the second
		// tap opens the friends list.
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), Platforms.SINA_WEIBO).answerNextAuthorize("weibo-7002", "token-2");
		tapItem(friends, "从新浪微博添加好友");
		Activity weibo = follow(friends);
		assertTrue(weibo instanceof ActivityAddFriend);
		View root = weibo.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "关注") != null));
		snap(weibo, "s52-weibo");
	}

	@Test
	public void followingListOpensByUrlName() {
		SocialDriver.bySms("13700009002");
		ActivityHome home = StartTheAppTest.startToHome();
		OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityAttentionList");
		Activity list = follow(home);
		View root = list.getWindow().getDecorView();
		assertTrue(settle(() -> findText(root, "影评人老周") != null));
		// The signed-in user's own name must not appear in their following list.
		assertNull(findText(root, "爆米花"));
		snap(list, "s53-following-list");
	}
}
