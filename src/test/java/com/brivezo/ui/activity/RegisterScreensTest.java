/*
 * Opens registration screens by their komovie page links from home and checks their buttons.
 * Completing the account with a new nickname starts the movie collection screen, finishes the form
 * and saves the nickname in UserManager; cancelling finishes the screen. The shared helper asserts
 * that each link resolved to the activity class of the same name.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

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

/** The older version's registration pages, each holding the complete-account form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterScreensTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * name is both the link's page name and the expected activity's simple class name, so a link
	 * mapped to another screen fails here rather than later.
	 */
	private static Activity open(ActivityHome home, String name) {
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=" + name));
		Activity screen = follow(home);
		assertEquals(name, screen.getClass().getSimpleName());
		return screen;
	}

	@Test
	public void completingTheAccountSavesTheNicknameAndGoesOnToTheMovieCollection() {
		ActivityHome home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(home, "13800138021");
		Activity screen = open(home, "ActivitySecondRegister");
		EditText nickname = screen.findViewById(R.id.edt_nick_name);
		// The field starts filled with the signed-in user's current nickname.
		assertEquals(UserManager.getUserDetailNickname(), nickname.getText().toString());
		nickname.setText("老片迷");
		tapText(screen, "完成");
		Activity next = follow(screen);
		assertEquals("ActivityBrivezoCollect", next.getClass().getSimpleName());
		assertTrue(screen.isFinishing());
		// The nickname may be saved after the next screen has started, so settle waits for it
		// rather than asserting at once.
		assertTrue(settle(() -> "老片迷".equals(UserManager.getUserDetailNickname())));
	}

	@Test
	public void cancellingTheRegisterPageClosesIt() {
		ActivityHome home = StartTheAppTest.startToHome();
		// There is no sign-in here: the cancel path is checked without a logged-in user.
		Activity screen = open(home, "ActivityKotaRegister");
		tapText(screen, "取消");
		assertTrue(screen.isFinishing());
	}
}
