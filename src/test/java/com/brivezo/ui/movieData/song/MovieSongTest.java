/*
 * Plays the movie's songs through BackendAudioService, built directly with Robolectric and
 * registered for bindService, so the song list and the test share one service instance.
 * Robolectric only records startService calls, so deliverStarts hands each queued start intent to
 * onStartCommand with a rising startId. The first test plays a song, switches to another and
 * pauses from the notification's RemoteViews, checking the service's play URI and the adapter's
 * play state. The second pauses, stops the list, fires the notification's delete intent and checks
 * that the list shows its songs again after restarting.
 */
package com.brivezo.ui.movieData.song;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.nextStarted;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;

import com.brivezo.lib.media.audio.backend.BackendAudioService;
import com.brivezo.lib.media.audio.backend.IBackendAudioService;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.purchase.movieDetail.ActivityMovieDetail;
import com.brivezo.ui.purchase.movieDetail.MovieDetailTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The soundtrack list from the 音乐 cell of the movie detail; play runs in the background service
 * (bound through its AIDL interface), whose notification's button pauses it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MovieSongTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * JUnit makes a new instance for each test, so start ids begin at 1 in each test.
	 */
	private int startId;

	/** The host's part: hands the service every start command the app has sent so far. */
	private void deliverStarts(BackendAudioService service) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Drains the queue of started-service intents; the 1000 ms of idle time afterwards lets
		// the service's playback and callbacks run.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			service.onStartCommand(intent, 0, ++startId);
		}
		idle(1000);
	}

	@Test
	public void playRunsInTheBackgroundServiceAndTheNotificationPausesIt() throws RemoteException {
		Application app = RuntimeEnvironment.getApplication();
		// the device: the service the app binds to, and a media player that can play any song
		BackendAudioService service = Robolectric.buildService(BackendAudioService.class).create().get();
		// binder is the test's own client of the service, used to read what it plays.
		IBackendAudioService binder = IBackendAudioService.Stub.asInterface(service.onBind(null));
		// The same binder is returned for bindService, so the app's binding reaches this service
		// instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackendAudioService.class),
				service.onBind(null));
		// Every source reports a length of 180,000 ms (three minutes), so the media player can
		// prepare any URL.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));

		ActivityMovieDetail detail = MovieDetailTest.openDetail();
		detail.findViewById(com.brivezo.android.R.id.lay_audio).performClick();
		Activity songs = follow(detail);
		assertTrue(songs instanceof MovieSongActivity);
		assertTrue(settle(() -> findText(songs.getWindow().getDecorView(), "演唱：周雨晴") != null));
		assertTrue(settle(() -> findText(songs.getWindow().getDecorView(), "音乐") != null));

		songs.findViewById(com.brivezo.android.R.id.view_play_state).performClick();
		deliverStarts(service);
		String song = ApiServer.url() + "/media/song/1.mp3";
		// The first row plays song 1 from the server's media path.
		assertEquals(song, binder.getPlayUri());
		// the row shows its pause control once the service reports playing
		MovieSongAdapter adapter = (MovieSongAdapter) ((android.widget.HeaderViewListAdapter)
				((android.widget.ListView) songs.findViewById(com.brivezo.ptr.R.id.lv)).getAdapter()).getWrappedAdapter();
		assertEquals(3, adapter.getBackendHelper().getPlayState(0));
		snap(songs, "movie-songs-playing");

		// another song while this one plays: the service plays that one
		android.widget.ListView list = (android.widget.ListView) songs.findViewById(com.brivezo.ptr.R.id.lv);
		// Child views are indexed from the first visible position and include headers, so row 1 is
		// at header count + 1 − first visible; for example, one header and no scrolling gives
		// child 2.
		list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition())
				.findViewById(com.brivezo.android.R.id.view_play_state).performClick();
		deliverStarts(service);
		assertEquals(ApiServer.url() + "/media/song/2.mp3", binder.getPlayUri());
		assertEquals(3, adapter.getBackendHelper().getPlayState(1));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification is the player's; its content RemoteViews are inflated into
		// a throwaway FrameLayout so that its button can be clicked as it would be in the shade.
		Notification playing = shadowOf(nm).getAllNotifications().get(0);
		FrameLayout shade = new FrameLayout(app);
		View controls = playing.contentView.apply(app, shade);
		assertTrue(findText(controls, "《星河之外》") != null);
		controls.findViewById(com.brivezo.lib.media.R.id.play).performClick();
		deliverStarts(service);
		// After the pause the service reports no play URI.
		assertNull(binder.getPlayUri());
		assertEquals(4, adapter.getBackendHelper().getPlayState(1));
	}

	@Test
	public void theListComesBackAfterTheNotificationWasSwipedAway() throws PendingIntent.CanceledException {
		Application app = RuntimeEnvironment.getApplication();
		BackendAudioService service = Robolectric.buildService(BackendAudioService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackendAudioService.class),
				service.onBind(null));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));

		ActivityMovieDetail detail = MovieDetailTest.openDetail();
		detail.findViewById(com.brivezo.android.R.id.lay_audio).performClick();
		// This test builds the song list itself from the intent the detail started, so that it can
		// drive the list's lifecycle with pause, stop, restart and resume.
		ActivityController<MovieSongActivity> list = Robolectric.buildActivity(MovieSongActivity.class,
				nextStarted(detail)).setup();
		MovieSongActivity songs = list.get();
		assertTrue(settle(() -> findText(songs.getWindow().getDecorView(), "演唱：周雨晴") != null));
		songs.findViewById(com.brivezo.android.R.id.view_play_state).performClick();
		deliverStarts(service);

		// the user pauses from the notification (a playing one can't be swiped), leaves the list and
		// swipes the notification away
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification playing = shadowOf(nm).getAllNotifications().get(0);
		playing.contentView.apply(app, new FrameLayout(app)).findViewById(com.brivezo.lib.media.R.id.play).performClick();
		deliverStarts(service);
		// The list is stopped before the delete intent is sent, so the swipe happens while the
		// list is not visible.
		list.pause().stop();
		// deleteIntent is what the system sends when the notification is swiped away; sending it
		// here imitates that swipe.
		playing.deleteIntent.send();
		deliverStarts(service);

		// back on the list, it asks the service what plays: nothing
		list.restart().resume();
		assertTrue(findText(songs.getWindow().getDecorView(), "演唱：周雨晴") != null);
	}
}
