package com.brivezo.lib.face.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.lib.face.IOnClickFaceListener;
import com.brivezo.lib.face.emoji.EmojiDatas;
import com.brivezo.lib.face.emoji.EmojiFace;
import com.brivezo.lib.face.pictures.PictureFace;

/**
 * Face adapter which provides face views to show the face in specified {@link android.support.v4.view.ViewPager}.<br>
 * Different to {@link FaceAdapter}, {@link EmojiAdapter} just prepares for emojis.
 * it does not provide value for picture faces.
 *
 */
public class EmojiAdapter extends PagerAdapter {

    private Context context;

    private IOnClickFaceListener faceListener;

    public EmojiAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // This pager only shows emoji pages, so picture faces never get a page here.
        return EmojiFace.pageCount();
    }

    /**
     * Returns how many pages the specified view with <code>position</code> is totally represent.
     *
     * @param position
     *    The page index for the specified page. (start from 0)
     */
    public int getFacePageCount(int position) {
        // Every page belongs to the one emoji set, so position does not change the result.
        return EmojiFace.pageCount();
    }

    /**
     * Returns the page index of the target face view.
     *
     * @param position
     *  The calculated face page number which starts from 0 (xiaoko faces) to finally, hobby faces.
     * @see com.brivezo.lib.face.pictures.PictureFace#getFacePageSelection(int)
     */
    public int getSelection(int position) {
        int selection;
        int pageCount = EmojiFace.pageCount();
        // Pager positions stay below getCount(), which equals this page count. The else branch
        // only runs for positions given from outside the pager.
        if (position < pageCount) {
            selection = position;
        } else {
            selection = PictureFace.getFacePageSelection(position - pageCount);
        }

        return selection;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 3 rows by 7 columns give 21 cells. The grid adds a delete button after the last emoji,
        // so a page list should hold at most 20 entries to keep everything inside the grid.
        EmojiGridView gridView = new EmojiGridView(context, 3, 7, true);

        gridView.setIOnClickFaceListener(faceListener);
        gridView.setFaceData(EmojiDatas.subEmojis(position));

        container.addView(gridView);

        // The grid itself is the page key, which isViewFromObject compares by identity.
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem only hands out views, so anything else is ignored.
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
     * @see com.brivezo.lib.face.IOnClickFaceListener
     */
    public void setIOnClickFaceListener(IOnClickFaceListener faceListener) {
        this.faceListener = faceListener;
    }

}
