/*
 * Drives post publishing from ticketed orders against a class-wide stub server. Each test first
 * grants the recorder permissions, signs a phone in and buys a seat directly through OrderQuery,
 * so the order-comment list has an order to review; each test uses its own phone and seat. compose
 * taps 待评价 and picks the post kind in the dialog. The test then plays the device's part: it feeds
 * a picked picture back through activity results, calls the record callback, or sets a video path
 * and fires the stop listener. Publishing leads to the success screen and, in the picture test, to
 * the review's page and to 我发表的.
 */
package com.brivezo.ui.activity;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.tapItem;
import static com.brivezo.testing.AppDriver.tapText;
import static com.brivezo.testing.AppDriver.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.model.data.Voice;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.testing.SignIn;
import com.brivezo.testing.SocialDriver;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.common.ActivityWebView;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The older version's order comments: a ticketed order is reviewed with a picture post, which then shows as reviewed, opens and lists in 我发表的. */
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

	/** Starts the app with the recorder's permissions granted, signs PHONE in and buys it seat 1-SEAT. */
	private static ActivityHome homeWithATicket(String phone, int seat) {
		// Permissions are granted before the app starts, so the compose screens find them already
		// held.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityHome home = StartTheAppTest.startToHome();
		SignIn.withSmsCode(app, phone);
		buyWithBalance(app, seat);
		return home;
	}

	/** Buys seat 1-SEAT of tomorrow's 10:30 showing of 星河之外 with the balance, as the pay screen does. */
	private static void buyWithBalance(Application app, int seat) {
		// Two slots filled from callbacks: the created order, then the confirm result; settle
		// polls each one until its callback has run.
		final JSONObject[] order = new JSONObject[2];
		// The seat ids are built from the seat number: seat 1 gives 10101 and 01_1_1, so each
		// number names a different seat.
		OrderQuery.addTicketOrder(app, "1010" + seat, "01_1_" + seat, "3005", null, null, new Callback<Void>() {
			@Override
			public void onSuccess(Void result, HttpResponse response) {
				order[0] = JSON.parseObject(response.data).getJSONObject("order");
			}
		});
		// confirm needs the order id and money from the first response, so the two calls must run
		// in this order.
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
		// The first started intent must be the gallery pick; any other action fails here.
		Intent pick = nextStarted(from);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(from.getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3f51b5);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The pick result carries the file's Uri, after which the screen starts a crop intent.
		shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = nextStarted(from);
		Activity cropper = open(crop);
		// The crop activity is really opened, and its own result code and intent are delivered
		// back to the compose screen.
		shadowOf(from).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	private static Activity orderComments(ActivityHome home) {
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityOrderComment"));
		Activity comments = follow(home);
		// Waits until an order awaits review, so that compose has a 待评价 to tap.
		assertTrue(settle(() -> findText(comments.getWindow().getDecorView(), "待评价") != null));
		return comments;
	}

	/** Taps the first order to review and picks the kind of post in the publish dialog. */
	private static ActivitySendComment compose(Activity comments, int kind) {
		tapText(comments, "待评价");
		assertTrue(settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		// kind is a view id inside the dialog, such as R.id.lay_publish_picture.
		ShadowDialog.getLatestDialog().findViewById(kind).performClick();
		Activity compose = follow(comments);
		// Lets the compose screen finish its startup work before the test drives it.
		idle(300);
		return (ActivitySendComment) compose;
	}

	private static File file(Activity activity, String name) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes 2048 zero bytes, so the file exists with a nonzero size.
			out.write(new byte[2048]);
		}
		return file;
	}

	@Test
	public void aTicketedOrderIsReviewedWithAPicturePost() throws Exception {
		ActivityHome home = homeWithATicket("13900000501", 1);

		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityOrderComment"));
		Activity comments = follow(home);
		View list = comments.getWindow().getDecorView();
		assertTrue(settle(() -> findText(list, "星河之外") != null && findText(list, "待评价") != null));
		String tip = ((TextView) comments.findViewById(R.id.tv_comment_info)).getText().toString();
		// The tip is checked in parts: the reward per order, and the count of orders awaiting
		// review, here one.
		assertTrue(tip, tip.contains("每单奖励5积分") && tip.contains("待评价1单"));

		// the order's review is a picture post, composed from a picture of the gallery
		ActivitySendComment compose = compose(comments, R.id.lay_publish_picture);
		compose.findViewById(R.id.iv_pick_photo).performClick();
		pickAPicture(compose);
		// After the pick, a dialog asks how to use the photo; confirming it starts the publish
		// screen.
		SocialDriver.tapInDialog("使用照片");
		Activity publish = follow(compose);
		assertTrue(publish instanceof ActivityPublishPicture);
		TextView content = (TextView) publish.findViewById(R.id.edt_content);
		// The publish text starts out prefilled with the order's movie name.
		assertTrue(content.getText().toString(), content.getText().toString().contains("星河之外"));
		// iv_0 shows the first picked picture.
		assertEquals(View.VISIBLE, publish.findViewById(R.id.iv_0).getVisibility());

		// an empty text is refused; the post is then uploaded and created
		content.setText(" ");
		// Each text change is followed by idle, so pending main-thread work runs before the commit
		// is tapped.
		idle(300);
		publish.findViewById(R.id.btn_commit).performClick();
		assertTrue(settle(() -> "请输入文字".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		content.setText("IMAX厅的效果很好");
		idle(300);
		publish.findViewById(R.id.btn_commit).performClick();
		Activity success = follow(publish);
		assertTrue(success instanceof ActivityBBSCommentSuccess);
		// Starting the success screen also finishes the publish screen.
		assertTrue(publish.isFinishing());

		// the order now shows its review; 查看 opens the post's page, which shows its words and picture
		assertTrue(settle(() -> findText(list, "查看") != null && findText(list, "奖励5积分") != null));
		tapText(comments, "查看");
		Activity post = follow(comments);
		assertTrue(post instanceof ActivityWebView);
		// The check runs on the page behind the URL the WebView last loaded, which must hold the
		// words and an image under /files/.
		String page = webPage(shadowOf((WebView) post.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertTrue(page, page.contains("IMAX厅的效果很好") && page.contains("<img src=\"/files/"));

		// 我发表的 lists the post by its words
		assertTrue(OpenURLHandler.openActivity(home, "komovie://app/page?name=ActivityMyBBS"));
		Activity my = follow(home);
		// 我发表的 is a row of the my-BBS screen; the list it opens is followed from that screen.
		tapItem(my, "我发表的");
		View mine = follow(my).getWindow().getDecorView();
		assertTrue(settle(() -> findText(mine, "IMAX厅的效果很好") != null));
	}

	@Test
	public void voiceAndVideoPostsArePublishedFromTheirRecordings() throws Exception {
		ActivityHome home = homeWithATicket("13900000502", 2);
		Activity comments = orderComments(home);

		// the recorder (a device) ends a voice recording: the voice post is published
		ActivitySendComment voiceCompose = compose(comments, R.id.lay_publish_audio);
		Voice voice = new Voice();
		// voice.length is a string of seconds; 8 is shown as 8" on the publish screen.
		voice.path = file(voiceCompose, "voice.mp3").getPath();
		voice.length = "8";
		// Called directly, as the recorder would call it when it finishes.
		voiceCompose.onRecordSucceed(voice);
		Activity voicePost = follow(voiceCompose);
		assertTrue(voicePost instanceof ActivityPublishAudio);
		assertEquals("8\"", ((TextView) voicePost.findViewById(R.id.tv_voice_length)).getText().toString());
		voicePost.findViewById(R.id.btn_commit).performClick();
		assertTrue(follow(voicePost) instanceof ActivityBBSCommentSuccess);

		// the camera (a device) ends a video recording: the video post gets the middle frame as its cover
		Application app = RuntimeEnvironment.getApplication();
		// A new user and seat 3 give a fresh order, to be reviewed with video.
		SignIn.withSmsCode(app, "13900000503");
		buyWithBalance(app, 3);
		comments = orderComments(home);
		View list = comments.getWindow().getDecorView();
		ActivitySendComment videoCompose = compose(comments, R.id.lay_publish_video);
		String video = file(videoCompose, "video.mp4").getPath();
		// A duration of 4000 ms and a frame at 2000000 µs: the middle of a 4 s clip is 2 s, so the
		// cover is the frame registered there.
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		ShadowMediaMetadataRetriever.addFrame(video, 2000000, Bitmap.createBitmap(36, 48, Bitmap.Config.ARGB_8888));
		// The path is set first; videoStop then fires the listener as the camera would, and the
		// post is built from this path.
		videoCompose.lastVideoPath = video;
		videoCompose.onVideoStopListener.videoStop();
		Activity videoPost = follow(videoCompose);
		assertTrue(videoPost instanceof ActivityPublishVideo);
		TextView content = (TextView) videoPost.findViewById(R.id.edt_content);
		content.setText("");
		idle(300);
		videoPost.findViewById(R.id.btn_commit).performClick();
		assertTrue(settle(() -> "请输入文字".contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		content.setText("预告片里的镜头都在");
		idle(300);
		videoPost.findViewById(R.id.btn_commit).performClick();
		assertTrue(follow(videoPost) instanceof ActivityBBSCommentSuccess);
		// Once the only pending order is reviewed, 待评价 disappears from the list.
		assertTrue(settle(() -> findText(list, "待评价") == null));
	}

	@Test
	public void aVideoStoppedAtThirtySecondsSurvivesTheCancelledPress() throws Exception {
		ActivityHome home = homeWithATicket("13900000504", 4);
		// the camera (a device) records at 480p
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
				ShadowCamcorderProfile.createProfile(30, 4, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
		ActivitySendComment compose = compose(orderComments(home), R.id.lay_publish_video);
		// The longer idle lets the camera preview start before the record button is pressed.
		idle(1000);

		// the record button is held: the video stops itself at 30 s, then the press is cancelled
		View record = compose.findViewById(R.id.iv_record);
		// A raw ACTION_DOWN at 0,0 starts the hold; no ACTION_UP follows.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// rec turns true once recording has started.
		assertTrue(settle(() -> compose.rec));
		// Moving the main looper's clock on by 31 s passes the 30 s limit, so the recording stops
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertFalse(compose.rec);
		idle(300);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		// The cancel that comes after the auto-stop must not close the compose screen.
		assertFalse(compose.isFinishing());
	}
}
