/*
 * Exercises the personal centre tab of a signed-in user against the stub server, each test with
 * its own number. The shared centre helper starts to home, opens the 我的 tab and waits for its 我的订单
 * row. One test binds a coupon first and checks the coupon badge and nickname. Another has a
 * second account send a chat letter and checks the tab's new-message mark. A third drives the
 * avatar change from the photo picker through the crop result to the upload. The last ends the
 * session on the server and checks that opening orders logs the user out and starts the login
 * screen.
 */
package com.brivezo.ui.homepager.account;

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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.library.im.IMChatManager;
import com.brivezo.library.im.IMManager;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CouponQuery;
import com.brivezo.net.query.UserQuery;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.account.ActivityLogin;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.yalantis.ucrop.UCropActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The personal centre tab of a signed-in user: header, menu rows with the coupon badge, avatar change, expired login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalCentreTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Package-private and static, so other test classes in this package can call it. Its settle
	 * result is not asserted.
	 */
	static ActivityHome centre() {
		ActivityHome home = StartTheAppTest.startToHome();
		tapItem(home, "我的");
		settle(() -> findText(home.getWindow().getDecorView(), "我的订单") != null);
		return home;
	}

	@Test
	public void centreShowsTheUserAndTheCouponBadge() {
		Application app = RuntimeEnvironment.getApplication();
		SignIn.withSmsCode(app, "13700000001");
		// A one-element array lets the anonymous callback set a flag that the lambda below reads,
		// since captured locals must be effectively final.
		final boolean[] bound = new boolean[1];
		// The single coupon bound here is the count the badge is expected to show.
		CouponQuery.bind(app, "QX1001", new Callback<Coupon>() {
			@Override
			public void onSuccess(Coupon coupon, HttpResponse response) {
				bound[0] = true;
			}
		});
		assertTrue(settle(() -> bound[0]));

		ActivityHome home = centre();
		// The badge is looked up inside the 优惠券 row (the text's parent), so a tv_count in another
		// row cannot match.
		View couponRow = (View) findText(home.getWindow().getDecorView(), "优惠券").getParent();
		TextView badge = (TextView) couponRow.findViewById(R.id.tv_count);
		assertTrue(settle(() -> badge.getVisibility() == View.VISIBLE));
		assertEquals("1", badge.getText().toString());
		assertEquals(UserManager.getUserDetailNickname(), ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());
		snap(home, "account-centre-badge");
	}

	@Test
	public void aLetterFromAnotherAccountMarksTheCentreTab() {
		Application app = RuntimeEnvironment.getApplication();
		SignIn.withSmsCode(app, "13700000005");
		// The first account's uid is kept before the second sign-in replaces the current user.
		String reader = UserManager.getUid();
		// another user writes to this one from its own device, then signs out of the chat server
		SignIn.withSmsCode(app, "13700000006");
		// The uid and HX password come from UserManager, which now holds the second account.
		IMManager.loginIMServer(UserManager.getUid(), UserManager.getHXPsw(), null);
		IMChatManager.sendMessage(IMChatManager.createTextMessage("周末一起看电影？", reader, null));
		IMManager.logoutIMServer();

		// Signing the first account in again makes it the current user before home starts.
		SignIn.withSmsCode(app, "13700000005");
		ActivityHome home = StartTheAppTest.startToHome();
		View mark = home.findViewById(R.id.view_new_message_mark);
		// The mark is first confirmed hidden, so the later VISIBLE shows a change that follows
		// opening the letters.
		assertTrue(settle(() -> mark.getVisibility() == View.GONE));
		// the letters list signs this user in to the chat server: the letter is there, unread
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityMessage"));
		View letters = follow(home).getWindow().getDecorView();
		assertTrue(settle(() -> findText(letters, "周末一起看电影？") != null));
		tapItem(home, "我的");
		assertTrue(settle(() -> mark.getVisibility() == View.VISIBLE));
	}

	@Test
	public void avatarPickedAndCroppedIsUploaded() throws Exception {
		SignIn.withSmsCode(RuntimeEnvironment.getApplication(), "13700000002");
		ActivityHome home = centre();
		String before = UserManager.getHeadimg();
		home.findViewById(R.id.iv_avatar).performClick();
		// Gives the avatar's choice dialog time to show before the latest dialog is read.
		idle(300);
		View fromPhotos = ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_from_photos);
		fromPhotos.performClick();

		// the gallery answers with a picture
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A 64x64 solid PNG written to the cache directory serves as the picked picture; its file
		// Uri is returned as the pick result's data.
		File picture = new File(home.getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffe91e63);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// the crop screen (stand-in) returns it as the crop, which is uploaded
		ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		// The crop activity is built from the crop intent and run through setup. Its own result
		// code and result intent are then fed back to home as the crop's result.
		Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
		shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		assertTrue(settle(() -> "头像更新成功".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// The new head image URL must be under the stub server's /files/ path and differ from the
		// one before.
		assertTrue(UserManager.getHeadimg().startsWith(ApiServer.url() + "/files/"));
		assertFalse(UserManager.getHeadimg().equals(before));
	}

	@Test
	public void anExpiredLoginLogsOutAndOpensTheLogin() {
		SignIn.withSmsCode(RuntimeEnvironment.getApplication(), "13700000003");
		ActivityHome home = centre();
		// the session ends on the server (as after a log-out elsewhere); the app still holds it
		UserQuery.exit(home);
		// idle(500) gives the exit request time to reach the server before the local login is
		// checked.
		idle(500);
		assertTrue(UserManager.isLogin());
		tapItem(home, "我的订单");
		Activity orders = follow(home);
		// Opening orders with the ended session makes the app start the login screen and clear the
		// local login, as the next assertions check.
		Intent next = com.brivezo.testing.AppDriver.nextStarted(orders);
		assertNotNull(next);
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
		assertFalse(UserManager.isLogin());
	}
}
