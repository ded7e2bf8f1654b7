/*
 * Robolectric tests of account forms, each opened through a komovie page link from a started home
 * screen. The helpers type into views, tap with a short idle, wait for a toast, and fetch an SMS
 * code from ApiServer, so each test reads as a sequence of form steps. The tests cover registering
 * and resetting a password, binding and unbinding a phone for an account that first signed in
 * through Weibo, and the guide and friend finder screens. A screen's result is passed back by hand
 * where Robolectric does not deliver it.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.AppDriver;
import com.brivezo.testing.SocialDriver;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.ui.purchase.Buying;
import com.brivezo.ui.social.ActivityAddFriendContacts;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/** The older version's account forms: register, find the password, bind and unbind a way to sign in; the guide and the friend finder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountFormsTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * The link's name must match the started activity's simple class name, so a wrong mapping
	 * fails here rather than later.
	 */
	private static Activity open(ActivityHome home, String name) {
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=" + name));
		Activity screen = follow(home);
		assertEquals(name, screen.getClass().getSimpleName());
		return screen;
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/**
	 * Every tap is followed by idle(300), so dialogs and toasts it causes are in place before the
	 * next check.
	 */
	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle(300);
	}

	/**
	 * String.valueOf maps a missing toast to "null", so the wait keeps polling instead of
	 * throwing.
	 */
	private static boolean toasted(String text) {
		return settle(() -> text.contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** True when a flat button paints its own colour behind its words (unstyled, it shows as plain text). */
	private static boolean painted(View button) {
		// getCurrent picks the drawable for the button's current state, which matters when the
		// background is a state list.
		Drawable shown = button.getBackground().getCurrent();
		// The button counts as painted only when that drawable is a GradientDrawable whose colour
		// has a nonzero alpha; a transparent fill counts as unpainted.
		return shown instanceof GradientDrawable && Color.alpha(((GradientDrawable) shown).getColor().getDefaultColor()) > 0;
	}

	/** Asks for the SMS code of a mobile and returns it as the stand-in server sent it. */
	private static String smsCode(Activity screen, int phone, String mobile, int button) {
		// The mobile is typed before the request button is tapped, since the request is made for
		// the number in the field.
		type(screen, phone, mobile);
		tap(screen, button);
		assertTrue(settle(() -> ApiServer.lastSmsCode(mobile) != null));
		return ApiServer.lastSmsCode(mobile);
	}

	@Test
	public void registeringSignsInAndAForgottenPasswordIsResetBySms() {
		ActivityHome home = StartTheAppTest.startToHome();
		Activity register = open(home, "ActivityRegister");
		String code = smsCode(register, R.id.edt_phone, "13900000401", R.id.btn_query_validcode);
		type(register, R.id.edt_validcode, code);
		type(register, R.id.edt_nickname, "新影迷");
		// A 3-character password is refused with 密码长度为6到16位, while secret1 has 7 characters and is
		// accepted.
		type(register, R.id.edt_password, "123");
		tap(register, R.id.btn_register);
		assertTrue(toasted("密码长度为6到16位"));
		type(register, R.id.edt_password, "secret1");
		tap(register, R.id.btn_register);
		assertTrue(settle(() -> UserManager.isLogin() && register.isFinishing()));
		assertEquals("新影迷", UserManager.getUserDetailNickname());
		// Logging out leaves the account on the server, so the reset below applies to it.
		UserManager.logout(home);

		// the password is reset with a new SMS code, and the account signs in with the new one
		Activity find = open(home, "ActivityFindPassword");
		code = smsCode(find, R.id.edt_phone, "13900000401", R.id.btn_query_validcode);
		type(find, R.id.edt_new_password, "secret2");
		// This always types a wrong code: 1111 when the real code is 0000, and 0000 otherwise.
		type(find, R.id.edt_validcode, "0000".equals(code) ? "1111" : "0000");
		tap(find, R.id.btn_commit);
		assertTrue(toasted("验证码错误或已过期"));
		type(find, R.id.edt_validcode, code);
		tap(find, R.id.btn_commit);
		// A successful reset starts ActivityHome on its HOMEPAGER tab and leaves the user logged
		// in.
		Intent account = nextStarted(find);
		assertEquals(ActivityHome.class.getName(), account.getComponent().getClassName());
		assertEquals(ActivityHome.Tab.HOMEPAGER, account.getStringExtra(ActivityHome.EXTRA_SHOW_TAB));
		assertTrue(UserManager.isLogin());
	}

	@Test
	public void aWeiboUserBindsAPhoneAndCannotUnbindItWithoutThePassword() {
		ActivityHome home = StartTheAppTest.startToHome();
		SocialDriver.byPlatform("weibo-402", "token-402", 2);
		Activity binds = open(home, "ActivityBindAccount");
		TextView phone = (TextView) binds.findViewById(R.id.tv_bind_phone_status);
		// The Weibo status row shows the platform's uid once the account has loaded; the phone row
		// still reads 未绑定.
		assertTrue(settle(() -> "weibo-402".contentEquals(((TextView) binds.findViewById(R.id.tv_bind_sina_status)).getText())));
		assertEquals("未绑定", phone.getText().toString());

		// the only way to sign in stays bound
		tapItem(binds, "新浪微博");
		Activity onlyOne = follow(binds);
		tap(onlyOne, R.id.btn_bind);
		// Unbinding the only way to sign in is refused by a dialog with this message, so the test
		// waits for both the dialog and its text.
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog()
				.getWindow().getDecorView(), "不能解除唯一的绑定方式，请绑定其它方式后重试！") != null));
		// The refused screen is closed by hand before the phone row is tapped.
		onlyOne.finish();

		tapItem(binds, "手机号");
		Activity bindPhone = follow(binds);
		assertTrue(bindPhone instanceof ActivityBindPhone);
		// Both bind and unbind buttons are required to paint their own background, not just show
		// plain text.
		assertTrue(painted(bindPhone.findViewById(R.id.btn_bind)));
		String code = smsCode(bindPhone, R.id.edt_phone, "13900000402", R.id.btn_auth_code);
		type(bindPhone, R.id.edt_auth_code, code);
		type(bindPhone, R.id.edt_password, "secret1");
		tap(bindPhone, R.id.btn_bind);
		assertTrue(settle(bindPhone::isFinishing));
		// The bind list is shown again after the bind screen closes, and its phone row must then
		// hold the new number.
		Buying.comeBackTo(binds);
		assertTrue(settle(() -> "13900000402".contentEquals(phone.getText())));

		// unbinding the phone asks for its password first
		tapItem(binds, "手机号");
		Activity unbind = follow(binds);
		assertTrue(unbind instanceof ActivityUnbindAccount);
		assertTrue(painted(unbind.findViewById(R.id.btn_bind)));
		assertEquals("13900000402", ((TextView) unbind.findViewById(R.id.tv_bind_phone_status)).getText().toString());
		// With a phone bound, unbinding shows the password field, and each attempt is confirmed in
		// a dialog.
		assertEquals(View.VISIBLE, unbind.findViewById(R.id.lay_password).getVisibility());
		tap(unbind, R.id.btn_bind);
		SocialDriver.tapInDialog("确定");
		// An empty password is refused with 请输入密码 and a wrong one with 密码错误; only secret1, set
		// while binding, finishes the screen.
		assertTrue(toasted("请输入密码"));
		type(unbind, R.id.edt_password, "secret9");
		tap(unbind, R.id.btn_bind);
		SocialDriver.tapInDialog("确定");
		assertTrue(toasted("密码错误"));
		type(unbind, R.id.edt_password, "secret1");
		tap(unbind, R.id.btn_bind);
		SocialDriver.tapInDialog("确定");
		assertTrue(settle(unbind::isFinishing));
	}

	@Test
	public void theGuideGoesHomeAndFriendsAreFoundFromTheContactsOrTencentWeibo() {
		ActivityHome home = StartTheAppTest.startToHome();
		Activity guide = open(home, "ActivityVideoGuide");
		assertNotNull(findText(guide.getWindow().getDecorView(), "微信登录"));
		tap(guide, R.id.btn_skip);
		// Skipping the guide starts ActivityHome and finishes the guide itself.
		assertEquals(ActivityHome.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// 其他方式登录: once signed in, the login answers the guide and the guide goes home
		Activity again = open(home, "ActivityVideoGuide");
		tap(again, R.id.btn_login);
		Intent toLogin = nextStarted(again);
		// The login screen is built from the guide's own intent, so the result below is the one
		// the guide asked for.
		Activity login = AppDriver.open(toLogin);
		type(login, R.id.edt_verify_code, smsCode(login, R.id.edt_phone, "13900000403", R.id.btn_query_sms_verify));
		tap(login, R.id.btn_commit);
		assertTrue(settle(() -> UserManager.isLogin() && login.isFinishing()));
		// The login's result code and intent are handed to the guide by hand through
		// receiveResult; the guide then starts home and finishes.
		shadowOf(again).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(ActivityHome.class.getName(), nextStarted(again).getComponent().getClassName());
		assertTrue(again.isFinishing());

		Activity byType = open(home, "ActivityAddFriendsByType");
		tapItem(byType, "从通讯录添加好友");
		// The contacts entry only starts ActivityAddFriendContacts, whose class name is all that
		// is checked.
		assertEquals(ActivityAddFriendContacts.class.getName(), nextStarted(byType).getComponent().getClassName());

		// Tencent Weibo's friends: an account's user to follow, someone without one to invite
		ShareSDK.getPlatform(byType, TencentWeibo.NAME).answerNextAuthorize("tq-403", "token-403");
		tapItem(byType, "从腾讯微博添加好友");
		Activity tencent = follow(byType);
		View root = tencent.getWindow().getDecorView();
		// The friend list holds a user with an account, 影评人老周, and one without, 小雨爱电影, which is
		// offered 邀请.
		assertTrue(settle(() -> findText(root, "影评人老周") != null));
		assertNotNull(findText(root, "小雨爱电影"));
		assertNotNull(findText(root, "邀请"));
	}
}
