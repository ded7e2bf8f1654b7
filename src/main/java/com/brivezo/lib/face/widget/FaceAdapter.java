package com.brivezo.lib.face.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.lib.face.IOnClickFaceListener;
import com.brivezo.lib.face.emoji.EmojiFace;
import com.brivezo.lib.face.pictures.PictureFace;

/**
 * Face adapter which provides face views to show the faces in specified {@link android.support.v4.view.ViewPager}.
 * Different to {@link EmojiAdapter}, {@link FaceAdapter} prepares for emoji and picture faces.
 *
 */
public class FaceAdapter extends PagerAdapter {

	private Context context;

	private IOnClickFaceListener faceListener;

	public FaceAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// Emoji pages come first, followed by all picture pages (xiaoko, then hobby).
		return EmojiFace.pageCount() + PictureFace.pageCount();
	}

	/**
	 * Returns how many pages the specified view with <code>position</code> is totally represent.
	 *
	 * @param position
	 *    The page index for the specified page. (start from 0)
	 */
	public int getFacePageCount(int position) {
		int pageCount;
		int xiaoKoOrHobby = EmojiFace.pageCount();
		if (position < xiaoKoOrHobby) {
			pageCount = xiaoKoOrHobby;
		} else {
			pageCount = PictureFace.getFacePageCount(position);
		}

		return pageCount;
	}

	/**
	 * Returns the page index of the target face view.
	 *
	 * @param position
	 * 	The calculated face page number which starts from 0 (xiaoko faces) to finally, hobby faces.
	 * @see PictureFace#getFacePageSelection(int)
	 */
	public int getSelection(int position) {
		int selection;
		int xiaoKo = EmojiFace.pageCount();
		if (position < xiaoKo) {
			selection = position;
		} else {
			// With E emoji pages, position E + 3 becomes picture page 3, which PictureFace maps to
			// selection 1 on the hobby pages.
			selection = PictureFace.getFacePageSelection(position - xiaoKo);
		}

		return selection;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FaceGridLayout gridView;

		int pageCount = EmojiFace.pageCount();
		if (position < pageCount) {
			// Emoji pages have 3 × 7 = 21 cells, and the delete button takes the one after the
			// last emoji.
			gridView = new FaceGridLayout(context, 3, 7, true);
		} else {
			// Picture pages have 2 × 5 = 10 cells, matching the at most 10 keys that
			// PictureFace.subFaces returns per page.
			gridView = new FaceGridLayout(context, 2, 5, false);
		}

		gridView.setIOnClickFaceListener(faceListener);

		// This check must split positions the same way as the one above, so that grid kind and
		// data agree.
		if (position < pageCount) {
			gridView.setFaceData(EmojiFace.subEmojis(position));
		} else {
			gridView.setFaceData(PictureFace.subFaces(position - pageCount));
		}

		container.addView(gridView);

		// The grid is the page key, which isViewFromObject compares by identity.
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (null != object && object instanceof View) {
			container.removeView((View) object);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Set the callback for face view.
	 *
	 * @see IOnClickFaceListener
	 */
	public void setIOnClickFaceListener(IOnClickFaceListener faceListener) {
		this.faceListener = faceListener;
	}
}
