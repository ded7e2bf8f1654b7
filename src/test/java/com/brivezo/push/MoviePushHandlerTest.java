/*
 * Drives the app's push handling end to end against the ApiServer, which runs once for the whole
 * class. Each test starts the app to home, feeds a JSON payload to PushManager.receiveTransmission
 * as the push service would, then reads the notifications that Robolectric's NotificationManager
 * shadow recorded. It plays the user's tap on one of them, either by calling
 * NotificationBroadCastReceiver.onReceive directly or by sending the notification's PendingIntent.
 * It then checks which screen the app starts and with which extras. The payload's type field picks
 * the behaviour: 101 posts a notification, while 99 and 100 act at once.
 */
package com.brivezo.push;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.open;
import static com.brivezo.testing.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brivezo.core.preference.Preferences;
import com.brivezo.library.push.getui.GetuiPushManager;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.common.ActivityWebView;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;
import com.brivezo.ui.sns.ActivityBBSDetail;
import com.igexin.sdk.PushManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Push messages as the Getui stand-in hands them to the running app, and taps on their notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoviePushHandlerTest {
	/**
	 * A type-101 message with a title, body text, an empty open field and article id 801; the
	 * helper checks the notification title against this title, and the tests expect the tap to
	 * reach ActivityBBSDetail with extra1 "801".
	 */
	private static final String POST = "{\"type\":\"101\",\"title\":\"新帖\",\"text\":\"IMAX值回票价\",\"open\":\"\",\"article_id\":\"801\"}";

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/** The app registers with the push service and the server; returns the posted notification's tap. */
	private static Intent pushAndTapIntent(String payload) {
		// Each call starts the app from scratch to home. The wait below keeps the push from
		// arriving before the server lists this device token as subscribed, and the assertion
		// fails if settle gives up after twenty seconds.
		StartTheAppTest.startToHome();
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(settle(() -> ApiServer.pushSubscribed(GetuiPushManager.getDeviceToken(app))));
		// The test plays the push server.
		assertTrue(PushManager.getInstance().receiveTransmission(payload.getBytes()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// This is read with no looper run after receiveTransmission, so the handler must post the
		// notification inside that call; the title check below confirms that index 0 is this
		// message's.
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("新帖", shadowOf(notification).getContentTitle().toString());
		// The saved intent is the one wrapped by the content PendingIntent, which is what a tap on
		// the notification delivers.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void messageShowsANotificationWhoseTapOpensThePost() {
		Intent tap = pushAndTapIntent(POST);
		Application app = RuntimeEnvironment.getApplication();
		// The system hands the tap to the receiver the manifest names; the app is in front.
		new NotificationBroadCastReceiver().onReceive(app, tap);
		// getNextStartedActivity pops the application's queue of started activities, so the queue
		// is empty again for the web-page check further down.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityBBSDetail.class.getName(), next.getComponent().getClassName());
		// Opening the detail screen runs its request for post 801 against the server; settle runs
		// the looper until the post's body text is shown.
		Activity post = open(next);
		assertTrue(settle(() -> findText(post.getWindow().getDecorView(), "特效与配乐俱佳，推荐在IMAX厅观看。") != null));
		// A message that names a web page opens it.
		PushManager.getInstance().receiveTransmission(("{\"type\":\"101\",\"title\":\"活动\",\"text\":\"新用户专享\","
				+ "\"open\":\"http://m.example/activity/701\",\"article_id\":\"\"}").getBytes());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification is still posted, so the second one is picked out by its title and
		// only that one is tapped.
		for (Notification notification : shadowOf(nm).getAllNotifications()) {
			if ("活动".equals(shadowOf(notification).getContentTitle().toString())) {
				new NotificationBroadCastReceiver().onReceive(app, shadowOf(notification.contentIntent).getSavedIntent());
			}
		}
		// An empty article_id with a non-empty open URL leads to ActivityWebView carrying that URL
		// in extra_url instead of to the post screen.
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.example/activity/701", page.getStringExtra("extra_url"));
	}

	@Test
	public void tapWhileInTheBackgroundOpensHomeWhichOpensTheStoredMessage() {
		Intent tap = pushAndTapIntent(POST);
		Application app = RuntimeEnvironment.getApplication();
		// The receiver reads the int stored under NotificationBroadCastReceiver.TYPE. With 2, the
		// value this test pairs with the app being in the background, the tap starts ActivityHome
		// instead of the post.
		Preferences.putInt(app, NotificationBroadCastReceiver.TYPE, 2);
		new NotificationBroadCastReceiver().onReceive(app, tap);
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
		// Home picks up the stored message by itself. idle runs the looper so that work can
		// happen, and the start it causes is recorded on the home activity, not on the
		// application.
		Activity opened = open(home);
		idle(1500);
		Intent next = shadowOf(opened).getNextStartedActivity();
		assertEquals(ActivityBBSDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("801", next.getStringExtra("extra1"));
		// The stored message is consumed: once home has opened it, the preference reads as null.
		assertNull(Preferences.get(app, NotificationBroadCastReceiver.PUSH_MSG_RECEIVER, null));
	}

	@Test
	public void type99ClearsTheRequestCacheAndType100ChecksForAnUpgrade() {
		StartTheAppTest.startToHome();
		RequestCacheManager cache = RequestCacheManager.getInstance();
		// A cache entry is saved first so the type-99 message has something to clear. settle waits
		// on the cache itself because receiveTransmission's result says nothing about the
		// clearing.
		cache.saveCacheData("http://api.example/cached", "{}");
		PushManager.getInstance().receiveTransmission(
				"{\"type\":\"99\",\"title\":\"\",\"text\":\"\",\"open\":\"\",\"article_id\":\"\"}".getBytes());
		assertTrue(settle(() -> cache.getCacheData("http://api.example/cached") == null));
		// Type 100 with open "1" leads to the check whose result is the toast asserted below;
		// idle(100) lets the server reply land before the toast is read.
		PushManager.getInstance().receiveTransmission(
				"{\"type\":\"100\",\"title\":\"\",\"text\":\"\",\"open\":\"1\",\"article_id\":\"\"}".getBytes());
		idle(100);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOlderOfTwoNotificationsStillOpensItsPost() throws PendingIntent.CanceledException {
		pushAndTapIntent(POST);
		// Runs the looper between the two pushes so the first message is fully handled before the
		// second arrives.
		idle(100);
		PushManager.getInstance().receiveTransmission(("{\"type\":\"101\",\"title\":\"活动\",\"text\":\"新用户专享\","
				+ "\"open\":\"http://m.example/activity/701\",\"article_id\":\"\"}").getBytes());
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two entries mean the second message got a notification of its own and did not replace
		// the first.
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
		// The user taps the first one.
		for (Notification notification : shadowOf(nm).getAllNotifications()) {
			if ("新帖".equals(shadowOf(notification).getContentTitle().toString())) {
				// send() goes through Robolectric's PendingIntent delivery to the registered
				// receiver instead of calling onReceive directly as the other tests do.
				notification.contentIntent.send();
			}
		}
		idle(100);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityBBSDetail.class.getName(), next.getComponent().getClassName());
		// extra1 "801" shows the older notification's pending intent still carries its own article
		// id and was not overwritten by the newer message's extras.
		assertEquals("801", next.getStringExtra("extra1"));
	}
}
