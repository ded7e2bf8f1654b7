/*
 * Builds the face panel's adapter and registers a listener that records each tapped Expression. It
 * then instantiates two pages into a bare FrameLayout: page 0, the first emoji page, and page
 * EmojiFace.pageCount(), the first page after the emoji pages. Tapping the first cell of each page
 * must deliver exactly two items, in order.
 */
package com.brivezo.lib.face.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.brivezo.lib.face.Expression;
import com.brivezo.lib.face.IOnClickFaceListener;
import com.brivezo.lib.face.emoji.EmojiFace;
import com.brivezo.lib.face.pictures.PictureFace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The face panel's pages, as its pager builds them: a tapped face reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class FaceAdapterTest {

	@Test
	public void aTappedEmojiOrPictureFaceReachesTheListener() {
		Context context = RuntimeEnvironment.getApplication();
		final List<Expression> tapped = new ArrayList<>();
		FaceAdapter adapter = new FaceAdapter(context);
		adapter.setIOnClickFaceListener(new IOnClickFaceListener() {
			@Override
			public void onClickFace(Expression item) {
				tapped.add(item);
			}

			// Deletion is not exercised, so the delete callback is left empty.
			@Override
			public void onDeleteFace(boolean isDeleteButton) {
			}
		});
		// instantiateItem is called directly on the adapter, so a plain FrameLayout serves as the
		// container and no pager widget is needed.
		FrameLayout pager = new FrameLayout(context);

		((FaceGridLayout) adapter.instantiateItem(pager, 0)).getChildAt(0).performClick();
		((FaceGridLayout) adapter.instantiateItem(pager, EmojiFace.pageCount())).getChildAt(0).performClick();

		assertEquals(2, tapped.size());
		assertEquals("[:D]", tapped.get(0).getEmojiText());
		// The second tapped item's big icon path must equal the first entry of
		// PictureFace.subFaces(0), so the page after the last emoji page shows picture faces.
		assertEquals(PictureFace.subFaces(0).get(0), tapped.get(1).getBigIconPath());
	}
}
