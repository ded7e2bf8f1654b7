/*
 * Drives a login that the server holds back after repeated wrong SMS codes, then solves the
 * captcha screen that it leads to. The right captcha answer comes from Captchas.code for the
 * screen's code key: first the key in the launch intent, then, once a wrong answer has brought a
 * new picture, the key in the activity's private authCode field, read by reflection. Buying.begin
 * and leave bracket each test.
 */
package com.brivezo.ui.launcher;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.app.AuthCode;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.stubserver.Captchas;
import com.brivezo.testing.AppDriver;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.purchase.Buying;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** After three wrong login codes the server asks for its captcha; the app opens the captcha screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AuthCodeTest {

	@Before
	public void begin() {
		Buying.begin();
	}

	@After
	public void leave() {
		Buying.leave();
	}

	/**
	 * Answer for the captcha the screen was opened with, looked up by the code key in its launch
	 * intent.
	 */
	private static String codeOf(Activity screen) {
		return Captchas.code(((AuthCode) screen.getIntent().getParcelableExtra("extra_oauth_data")).getCodeKey());
	}

	@Test
	public void theServersCaptchaIsSolvedAndTheLoginGoesOn() {
		ActivityHome home = StartTheAppTest.startToHome();
		String mobile = "13800000501";
		// Requests an SMS code first, and settle waits until the server holds one for this number.
		UserManager.vertifyCode(home, mobile, 0, (ok, type, response) -> { });
		assertTrue(settle(() -> ApiServer.lastSmsCode(mobile) != null));
		// Four logins with the wrong code 0000, each given 300 ms of idle time, go past the three
		// wrong codes after which the server asks for its captcha.
		for (int i = 0; i < 4; i++) {
			UserManager.login(home, mobile, "0000", 26, null);
			AppDriver.idle(300);
		}
		Activity captcha = follow(home);
		assertTrue(captcha instanceof ActivityAuthCode);
		snap(captcha, "24-auth-code");
		EditText input = (EditText) captcha.findViewById(R.id.edt_auth_code);
		String first = codeOf(captcha);
		// a wrong answer: the server says so and the screen shows a new picture
		input.setText(first.equals("1000") ? "1001" : "1000");
		tapText(captcha, "确定");
		assertTrue(settle(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// The intent keeps the first key, so a field key that differs from it shows that a new
		// picture was fetched.
		assertTrue(settle(() -> !readField(captcha).getCodeKey().equals(
				((AuthCode) captcha.getIntent().getParcelableExtra("extra_oauth_data")).getCodeKey())));
		input.setText(Captchas.code(readField(captcha).getCodeKey()));
		tapText(captcha, "确定");
		assertTrue(settle(captcha::isFinishing));
		// the login is let through again
		Buying.login(home, mobile);
	}

	/**
	 * Reads the activity's private authCode field, which holds the current captcha; any reflection
	 * failure fails the test.
	 */
	private static AuthCode readField(Activity screen) {
		try {
			java.lang.reflect.Field f = ActivityAuthCode.class.getDeclaredField("authCode");
			f.setAccessible(true);
			return (AuthCode) f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
