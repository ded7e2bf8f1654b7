/*
 * Starts the app against a local stub API server, taps the poster on the home screen and follows
 * the launched player. It checks the trailer URL, and that playback was started with the loading
 * view visible. It then fires the VideoView's prepared and completion listeners by hand, since
 * Robolectric plays no media.
 */
package com.brivezo.app;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.VideoView;

import com.brivezo.core.R;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.launcher.StartTheAppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

/** A tap on a now-showing poster that has a trailer plays it; the player closes when it ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoPlayerActivityTest {

	/**
	 * One stub server serves all tests in the class, and its URL is used to build the expected
	 * trailer address.
	 */
	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void posterPlaysTheTrailerUntilItEnds() {
		ActivityHome home = StartTheAppTest.startToHome();
		// Waits until the stub's movie name shows, meaning the poster list has loaded before it is
		// tapped.
		assertTrue(settle(() -> findText(home.getWindow().getDecorView(), "星河之外") != null));
		home.findViewById(com.brivezo.android.R.id.iv_poster).performClick();
		Activity player = follow(home);
		assertTrue(player instanceof VideoPlayerActivity);
		VideoView video = player.findViewById(R.id.video_view);
		assertEquals(ApiServer.url() + "/media/trailer/1.mp4", shadowOf(video).getVideoURIString());
		// START means start() was called on the view, not that any frame played.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(View.VISIBLE, player.findViewById(R.id.lay_progress).getVisibility());
		snap(player, "trailer-player");

		// the device's player gets ready, then reaches the end
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		// Preparation hides the progress layout.
		assertEquals(View.GONE, player.findViewById(R.id.lay_progress).getVisibility());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}
}
