/*
 * Drives the account screen against the stub API server. Each test starts the app to its home
 * screen, signs in by SMS code with its own number and opens the screen through its app link. The
 * first test reads the name and balance rows, then logs off through the confirm dialog. The second
 * submits the change-password form, first too short and then valid, and proves the new password by
 * signing in with it. The server runs once for the whole class, so the separate numbers keep the
 * two tests' accounts apart.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static com.brivezo.testing.AppDriver.tapItem;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's account screen: the signed-in user's name and balances, log-off, the password form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountInfoTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** A new user (the server gives 50 yuan) opens the screen by its link, as OpenURLHandler does. */
	private static Activity openAccountInfo(String mobile) {
		ActivityHome home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(home, mobile);
		// The handler must accept the link. follow then returns the activity it started from home,
		// and the class-name check catches a link that resolves to some other screen.
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityAccountInfo"));
		Activity screen = follow(home);
		assertEquals("ActivityAccountInfo", screen.getClass().getSimpleName());
		return screen;
	}

	@Test
	public void showsTheUsersNameAndBalancesAndLogsOff() {
		Activity screen = openAccountInfo("13800138011");
		View root = screen.getWindow().getDecorView();
		// not a member: the general account shows first
		assertTrue(settle(() -> findText(root, "普通账户余额：50元") != null));
		String nickname = ((TextView) screen.findViewById(R.id.tv_nick_name)).getText().toString();
		assertTrue(nickname, nickname.startsWith("影迷"));
		// The shown nickname must equal the one held for the signed-in user, not merely share its
		// prefix.
		assertEquals(UserManager.getUserDetailNickname(), nickname);
		snap(screen, "account-info");
		// This user has no member account, so the member tab shows its empty-state text and the
		// button to open one.
		tapText(screen, "淡定会员账户");
		assertTrue(findText(root, "您尚未开通淡定会员") != null);
		assertTrue(findText(root, "立即开通") != null);

		tapText(screen, "退出登录");
		// Logging off asks first. Only after the latest dialog's confirm button is clicked is the
		// user logged out and the screen finishing.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertFalse(UserManager.isLogin());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aNewPasswordNeedsSixCharactersAndThenSignsIn() {
		Activity screen = openAccountInfo("13800138012");
		// The form view is fetched once so the same view can be checked after each submit.
		View form = screen.findViewById(R.id.lay_account_change_password);
		tapItem(screen, "修改密码");
		assertTrue(form.isShown());
		EditText newPassword = screen.findViewById(R.id.edt_new_password);
		newPassword.setText("12345");
		tapText(screen, "确定");
		// A five-character password is refused with a toast before any reply is awaited, and the
		// form stays open.
		assertEquals("新密码至少需要6位", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isShown());

		newPassword.setText("123456");
		tapText(screen, "确定");
		// The success toast comes with the server's reply, so settle waits for it, and the form
		// then hides.
		assertTrue(settle(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(form.isShown());
		// the server took it: the account now signs in with it
		UserManager.logout(screen);
		// done[0] records that the callback ran and done[1] holds its success flag. settle waits
		// on the first, and then the second must be true.
		boolean[] done = new boolean[2];
		UserManager.login(screen, "13800138012", "123456", UserManager.Site.BRIVEZO, (success, message) -> {
			done[0] = true;
			done[1] = success;
		});
		assertTrue(settle(() -> done[0]) && done[1]);
	}
}
