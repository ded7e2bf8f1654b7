/*
 * Opens the trailers screen from the movie detail's video cell and checks that the one trailer
 * fills the first cell of the row while the second is INVISIBLE. It then taps that trailer and
 * checks that VideoPlayerActivity's VideoView was given the server's trailer URL, which
 * Robolectric's VideoView shadow records. The server is started once for the class.
 */
package com.brivezo.ui.movieData.trailer;

import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.VideoView;

import com.brivezo.android.R;
import com.brivezo.app.VideoPlayerActivity;
import com.brivezo.stubserver.ApiServer;
import com.brivezo.ui.purchase.movieDetail.ActivityMovieDetail;
import com.brivezo.ui.purchase.movieDetail.MovieDetailTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The movie's trailers, from the 视频 cell of the detail's media row, played in the trailer player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MovieTrailerTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void trailerListPlaysTheChosenTrailer() {
		ActivityMovieDetail detail = MovieDetailTest.openDetail();
		detail.findViewById(R.id.lay_video).performClick();
		Activity trailers = follow(detail);
		assertTrue(trailers instanceof MovieTrailerActivity);
		// The null check covers the row not yet being inflated when settle first polls.
		assertTrue(settle(() -> trailers.findViewById(R.id.lay_trailer0) != null
				&& trailers.findViewById(R.id.lay_trailer0).getVisibility() == View.VISIBLE));
		// one trailer: the row's second cell stays empty
		assertEquals(View.INVISIBLE, trailers.findViewById(R.id.lay_trailer1).getVisibility());
		// One second of idle time lets the cell's picture load before the screenshot.
		idle(1000);
		snap(trailers, "movie-trailers");

		trailers.findViewById(R.id.lay_trailer0).performClick();
		Activity player = follow(trailers);
		assertTrue(player instanceof VideoPlayerActivity);
		VideoView video = player.findViewById(com.brivezo.core.R.id.video_view);
		// The expected URI is built from ApiServer.url(), so the check follows whatever address
		// the server reports.
		assertEquals(ApiServer.url() + "/media/trailer/1.mp4", shadowOf(video).getVideoURIString());
	}
}
