package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.testing.SocialDriver;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The older version's order comments: a ticketed order is reviewed with a picture post, which then shows as reviewed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderCommentPublishTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** Buys seat 1-1 of tomorrow's 10:30 showing of 星河之外 with the balance, as the pay screen does. */
	private static void buyWithBalance(Application app) {
		final JSONObject[] order = new JSONObject[2];
		OrderQuery.addTicketOrder(app, "10101", "01_1_1", "3005", null, null, new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse response) {
				order[0] = JSON.parseObject(response.data).getJSONObject("order");
			}
		});
		assertTrue(settle(() -> order[0] != null));
		OrderQuery.confirm(app, null, order[0].getString("orderId"), order[0].getDoubleValue("money"), 0, null, null,
				new Callback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result, HttpResponse response) {
						order[1] = result;
					}
				});
		assertTrue(settle(() -> order[1] != null));
	}

	/** The gallery answers a pick with a picture, and the crop screen (stand-in) returns it as the crop. */
	private static void pickAPicture(Activity from) throws Exception {
		Intent pick = nextStarted(from);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(from.getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3f51b5);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = nextStarted(from);
		Activity cropper = open(crop);
		shadowOf(from).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	@Test
	public void aTicketedOrderIsReviewedWithAPicturePost() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityHome home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(app, "13900000501");
		buyWithBalance(app);

		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityOrderComment"));
		Activity comments = follow(home);
		View list = comments.getWindow().getDecorView();
		assertTrue(settle(() -> findText(list, "星河之外") != null && findText(list, "待评价") != null));
		String tip = ((TextView) comments.findViewById(R.id.tv_comment_info)).getText().toString();
		assertTrue(tip, tip.contains("每单奖励5积分") && tip.contains("待评价1单"));

		// the order's review is a picture post, composed from a picture of the gallery
		tapText(comments, "待评价");
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		ShadowDialog.getLatestDialog().findViewById(R.id.lay_publish_picture).performClick();
		Activity compose = follow(comments);
		assertTrue(compose instanceof ActivitySendComment);
		idle(300);
		compose.findViewById(R.id.iv_pick_photo).performClick();
		pickAPicture(compose);
		SocialDriver.tapInDialog("使用照片");
		Activity publish = follow(compose);
		assertTrue(publish instanceof ActivityPublishPicture);
		TextView content = (TextView) publish.findViewById(R.id.edt_content);
		assertTrue(content.getText().toString(), content.getText().toString().contains("星河之外"));
		assertEquals(View.VISIBLE, publish.findViewById(R.id.iv_0).getVisibility());

		// an empty text is refused; the post is then uploaded and created
		content.setText(" ");
		idle(300);
		publish.findViewById(R.id.btn_commit).performClick();
		assertTrue(settle(() -> "请输入文字".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		content.setText("IMAX厅的效果很好");
		idle(300);
		publish.findViewById(R.id.btn_commit).performClick();
		Activity success = follow(publish);
		assertTrue(success instanceof ActivityBBSCommentSuccess);
		assertTrue(publish.isFinishing());

		// the order now shows its review
		assertTrue(settle(() -> findText(list, "查看") != null && findText(list, "奖励5积分") != null));
	}
}
