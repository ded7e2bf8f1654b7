/*
 * Opens the settings screen from the personal centre's gear for a user already signed in, with
 * ApiServer started once for the class. settingsOfSignedInUser signs in through SignIn before
 * launch, then walks home → centre → gear, and keeps the home activity so a test can return to it.
 * The tests then clear the cache and log out through confirmation dialogs, send feedback with the
 * log attached, and bind a third-party account. tapInDialog finds the latest dialog and clicks a
 * text inside it.
 */
package com.brivezo.ui.setting;

import static com.brivezo.testing.AppDriver.findText;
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
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.SocialUtils;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** Settings, opened from the personal centre's gear: clear cache, log out, feedback, third-party bindings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Set by settingsOfSignedInUser so a test can drive the home screen again after settings
	 * close.
	 */
	private ActivityHome home;

	private Activity settingsOfSignedInUser(String mobile) {
		// Signed in before the app starts, so the centre opens already logged in.
		SignIn.withSmsCode(RuntimeEnvironment.getApplication(), mobile);
		home = StartTheAppTest.startToHome();
		tapItem(home, "我的");
		// Waits for the order entry so the centre is drawn before the gear is looked up.
		settle(() -> findText(home.getWindow().getDecorView(), "我的订单") != null);
		home.findViewById(R.id.ibtn_setting).performClick();
		Activity settings = follow(home);
		assertTrue(settings instanceof ActivitySettings);
		return settings;
	}

	private static void tapInDialog(String text) {
		// The short idle lets the dialog from the previous click be created before it is taken as
		// the latest dialog.
		idle(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = findText(dialog.getWindow().getDecorView(), text);
		// The message names the text that was missing from the dialog.
		assertNotNull("dialog shows no " + text, view);
		view.performClick();
	}

	@Test
	public void clearCacheThenLogOutBackToTheLoggedOutCentre() {
		Activity settings = settingsOfSignedInUser("13600000001");
		snap(settings, "account-settings");
		settings.findViewById(R.id.lay_clear_cache).performClick();
		tapInDialog("确定");
		// String.valueOf turns a missing toast into the text "null" instead of throwing, so the
		// poll simply keeps waiting.
		assertTrue(settle(() -> "已清除缓存".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

		idle(100);
		settings.findViewById(R.id.btn_logout).performClick();
		tapInDialog("确定");
		// Logging out is checked right after the confirm tap, with no wait.
		assertFalse(UserManager.isLogin());
		assertTrue(settings.isFinishing());

		// back on the home screen the centre shows the log-in button again
		Instrumentation host = ReflectionHelpers.getField(home, "mInstrumentation");
		host.callActivityOnPause(home);
		host.callActivityOnResume(home);
		idle(300);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_login).getVisibility());
		snap(home, "account-centre-logged-out");
	}

	@Test
	public void feedbackWithTheLogIsSent() {
		Activity settings = settingsOfSignedInUser("13600000002");
		settings.findViewById(R.id.lay_feedback).performClick();
		Activity feedback = follow(settings);
		((EditText) feedback.findViewById(R.id.edt_feedback)).setText("购票很顺利，希望多些影院");
		// Ticks the option that sends the log with the feedback; the idle lets the tick take
		// effect before sending.
		feedback.findViewById(R.id.lay_chk_log).performClick();
		idle(100);
		feedback.findViewById(R.id.btn_send).performClick();
		// The feedback screen closes once the server accepts the message; the toast is read only
		// after that.
		assertTrue(settle(feedback::isFinishing));
		assertEquals("反馈已提交，谢谢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboBindingFollowsTheSignInAnswer() {
		Activity settings = settingsOfSignedInUser("13600000003");
		settings.findViewById(R.id.lay_oauth_manager).performClick();
		Activity oauth = follow(settings);
		TextView status = (TextView) oauth.findViewById(R.id.tv_oauth_sweibo);
		assertEquals("未绑定", status.getText().toString());

		// the sign-in is cancelled: still not bound
		oauth.findViewById(R.id.lay_oauth_sweibo).performClick();
		// Gives the cancelled sign-in time to answer before the label is read again.
		idle(500);
		assertEquals("未绑定", status.getText().toString());

		// Only the next authorization answers with this id and token, so the tap below succeeds
		// where the first one was cancelled.
		ShareSDK.getPlatform(oauth, SinaWeibo.NAME).answerNextAuthorize("weibo-7", "token-7");
		oauth.findViewById(R.id.lay_oauth_sweibo).performClick();
		assertTrue(settle(() -> "已绑定".contentEquals(status.getText())));
		// The binding is also stored, not just shown in the label.
		assertTrue(SocialUtils.isAuthValid(oauth, Platforms.SINA_WEIBO));
		snap(oauth, "account-oauth-bound");
	}
}
