/*
 * Robolectric tests that sign a fresh mobile number in, open ActivityAccountEdit directly, and
 * check that each edit reaches both UserManager and the screen. ApiServer is started once before
 * the class and stopped after it, so both tests share one running server. Each test uses its own
 * number, which keeps their accounts apart. After a child screen finishes, resume replays the
 * pause and resume pair so the edit screen is read as it would look on return.
 */
package com.brivezo.ui.account;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.AppDriver;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.account.setting.ActivitySettingAccount;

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

/** Editing the profile (opened from Settings' "编辑资料") and the nickname and signature screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountEditTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * The sign-in happens before the activity is created, so the edit screen starts with a
	 * logged-in user whose account on the server is picked by this mobile number.
	 */
	private static Activity accountEdit(String mobile) {
		Application app = RuntimeEnvironment.getApplication();
		SignIn.withSmsCode(app, mobile);
		return AppDriver.open(new Intent(app, ActivityAccountEdit.class));
	}

	private static void resume(Activity activity) {
		// The activity's own Instrumentation is read from its private mInstrumentation field so
		// that its lifecycle callbacks can be called directly.
		Instrumentation host = ReflectionHelpers.getField(activity, "mInstrumentation");
		// Pausing first keeps the lifecycle order legal, matching what a return from a child
		// screen goes through before onResume.
		host.callActivityOnPause(activity);
		host.callActivityOnResume(activity);
		idle(300);
	}

	@Test
	public void sexChosenIsSavedOnTheServer() {
		Activity edit = accountEdit("13500000001");
		edit.findViewById(R.id.lay_sex).performClick();
		idle(300);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_female).performClick();
		// The female button is expected to store sex "0" in UserManager once the server answers;
		// the 女 label is checked only after that has settled.
		assertTrue(settle(() -> "0".equals(UserManager.getUserSex())));
		assertEquals("女", ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());
		snap(edit, "account-edit");
	}

	@Test
	public void nicknameAndSignatureChangesComeBackFromTheServer() {
		Activity edit = accountEdit("13500000002");
		edit.findViewById(R.id.lay_nickname).performClick();
		Activity nickname = follow(edit);
		assertTrue(nickname instanceof ActivitySettingAccount);
		((EditText) nickname.findViewById(R.id.edt_nickname)).setText("周末看电影");
		nickname.findViewById(R.id.btn_commit).performClick();
		// Committing the nickname finishes that screen only after the save succeeds, so its
		// finishing is the signal that the server accepted the change.
		assertTrue(settle(nickname::isFinishing));
		assertEquals("周末看电影", UserManager.getUserDetailNickname());
		// Without this replayed resume, tv_nickname would still hold the text the edit screen
		// showed before the nickname screen opened.
		resume(edit);
		assertEquals("周末看电影", ((TextView) edit.findViewById(R.id.tv_nickname)).getText().toString());

		edit.findViewById(R.id.lay_sign).performClick();
		Activity sign = follow(edit);
		((EditText) sign.findViewById(R.id.edt_sign)).setText("每周一部好电影");
		sign.findViewById(R.id.btn_commit).performClick();
		assertTrue(settle(sign::isFinishing));
		// The signature path is checked by its toast and by UserManager, not by the edit screen's
		// views.
		assertEquals("签名修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("每周一部好电影", UserManager.getSignature());
	}
}
