/*
 * Robolectric tests of ActivityLogin, reached from the personal centre of ActivityHome or opened
 * directly. The SMS and voice codes are read back from ApiServer by mobile number instead of being
 * fixed, so the tests type whatever the server issued. Login counts as done only when UserManager
 * reports a login and the login screen is finishing. The QQ path depends on answerNextAuthorize
 * having been called on the ShareSDK platform before the button is tapped.
 */
package com.brivezo.ui.account;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.AppDriver;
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
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Logging in from the personal centre: phone and SMS or voice code, or QQ through the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** The personal centre's "log in now" opens the login screen. */
	static Activity openLoginFromCentre(ActivityHome home) {
		tapItem(home, "我的");
		settle(() -> home.findViewById(R.id.tv_no_login) != null);
		home.findViewById(R.id.tv_no_login).performClick();
		Activity login = follow(home);
		assertTrue(login instanceof ActivityLogin);
		return login;
	}

	@Test
	public void smsCodeLogsInAndTheCentreShowsTheUser() {
		ActivityHome home = StartTheAppTest.startToHome();
		Activity login = openLoginFromCentre(home);
		snap(login, "account-login");
		((EditText) login.findViewById(R.id.edt_phone)).setText("13812345678");
		login.findViewById(R.id.btn_query_sms_verify).performClick();
		// The code is not known in advance; the test waits until the server has recorded one for
		// this number and then types exactly that code.
		assertTrue(settle(() -> ApiServer.lastSmsCode("13812345678") != null));
		((EditText) login.findViewById(R.id.edt_verify_code)).setText(ApiServer.lastSmsCode("13812345678"));
		login.findViewById(R.id.btn_commit).performClick();
		// Both conditions are needed: a login without the screen finishing, or the reverse, would
		// not prove the whole flow.
		assertTrue(settle(() -> UserManager.isLogin() && login.isFinishing()));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		TextView nickname = (TextView) home.findViewById(R.id.tv_nickname);
		// Only the nickname's prefix 影迷 is checked, since the rest of a new user's nickname is not
		// fixed by the test.
		assertTrue(settle(() -> nickname.getText().toString().startsWith("影迷")));
		snap(home, "account-centre-logged-in");
	}

	@Test
	public void voiceCodeIsCalledOutAndAnEmptyOrWrongCodeIsRefused() {
		Activity login = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
		((EditText) login.findViewById(R.id.edt_phone)).setText("13812340000");
		login.findViewById(R.id.btn_query_voice_verify).performClick();
		// The voice request is recorded by the same lastSmsCode lookup as an SMS request, so the
		// wait is the same.
		assertTrue(settle(() -> ApiServer.lastSmsCode("13812340000") != null));
		idle(300);
		assertNotNull(AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"我们将通过电话方式告知您验证码，请注意接听"));

		// no code: the login button stays off
		assertFalse(login.findViewById(R.id.btn_commit).isEnabled());
		String right = ApiServer.lastSmsCode("13812340000");
		((EditText) login.findViewById(R.id.edt_verify_code)).setText(right.equals("1111") ? "2222" : "1111");
		login.findViewById(R.id.btn_commit).performClick();
		// String.valueOf turns a missing toast into "null", so the comparison stays false instead
		// of throwing while the test waits.
		assertTrue(settle(() -> "验证码错误或已过期".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertFalse(UserManager.isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void thirdPartySignInIsCancelledUnlessTheStandInAnswers() {
		Activity login = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
		login.findViewById(R.id.btn_qq_login).performClick();
		// No authorize answer has been prepared yet, so this first QQ tap must leave the user
		// logged out.
		idle(500);
		assertFalse(UserManager.isLogin());
		// WeChat without its client installed gets its own message
		login.findViewById(R.id.btn_wechat_login).performClick();
		assertTrue(settle(() -> "请先安装微信".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

		// Prepares one successful QQ authorization with this uid and token; the next QQ tap then
		// completes the login.
		ShareSDK.getPlatform(login, QQ.NAME).answerNextAuthorize("qq-42", "token-42");
		idle(100);
		login.findViewById(R.id.btn_qq_login).performClick();
		assertTrue(settle(() -> UserManager.isLogin() && login.isFinishing()));
		// The login's origin is recorded as the QQ site, which separates it from a phone login.
		assertEquals(UserManager.Site.QQ, UserManager.getUserSite());
	}
}
