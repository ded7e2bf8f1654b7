/*
 * Opens the movie detail through MovieDetailTest.openDetail, taps the photos cell and checks the
 * stills grid: three stills, the first three cells visible and the fourth INVISIBLE. Tapping the
 * first still must show a MovieMaskImageDialog. The server is started once for the class.
 */
package com.brivezo.ui.movieData.gallery;

import static com.brivezo.testing.AppDriver.findText;
import static com.brivezo.testing.AppDriver.follow;
import static com.brivezo.testing.AppDriver.idle;
import static com.brivezo.testing.AppDriver.settle;
import static com.brivezo.testing.AppDriver.snap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieMaskImageDialog;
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
import org.robolectric.shadows.ShadowDialog;

/** The movie's stills, from the 剧照 cell of the detail's media row, and one still at full size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoGalleryTest {

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void stillsOpenFromTheDetailAndShowFullSize() {
		ActivityMovieDetail detail = MovieDetailTest.openDetail();
		detail.findViewById(R.id.lay_photos).performClick();
		Activity gallery = follow(detail);
		assertTrue(gallery instanceof PhotoGalleryActivity);
		// 星河之外 has three stills: one row of four cells, the last one left empty
		assertTrue(settle(() -> gallery.findViewById(R.id.iv_photo2) != null
				&& gallery.findViewById(R.id.iv_photo2).getVisibility() == View.VISIBLE));
		// INVISIBLE rather than GONE keeps the empty cell's space, so the row keeps its layout.
		assertEquals(View.INVISIBLE, gallery.findViewById(R.id.iv_photo3).getVisibility());
		assertNotNull(findText(gallery.getWindow().getDecorView(), "星河之外"));
		// One second of idle time lets the pictures load before the screenshot.
		idle(1000);
		snap(gallery, "movie-stills");

		gallery.findViewById(R.id.iv_photo1).performClick();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof MovieMaskImageDialog);
		assertTrue(shown.isShowing());
	}
}
