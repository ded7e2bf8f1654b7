/*
 * A vertical LinearLayout base for post-detail headers. It stores the article passed to
 * setupWithBbsArticle and an image-click listener for subclasses to use, and it gives no-op or
 * false defaults for setup, lifecycle, playback and loading hooks that subclasses override. It
 * also provides mm:ss formatting, a network check, and a dialog to show when that check fails.
 */
package com.brivezo.widget.sns;

import android.content.Context;
import android.widget.LinearLayout;

import com.brivezo.dialogs.MovieDialog;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.net.core.NetworkManager;

import java.text.DecimalFormat;
import java.util.List;

public class BbsDetailHeader extends LinearLayout {
    /**
     * 数字格式化器
     */
    private final DecimalFormat timeFormat = new DecimalFormat("00");
    /**
     * Set by setupWithBbsArticle and read by subclasses, including from BbsAudioHeader's
     * background duration thread.
     */
    protected BbsArticle mBbsArticle;
    protected IBbsHeaderImageClickListener mOnBBSDetailHeaderListener;

    public interface IBbsHeaderImageClickListener {
        void onClickBBSImage(int position, List<String> imgUrls);
    }

    public BbsDetailHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Minutes are not capped at 59. For example, 125 gives "02:05" and 6000 gives "100:00",
     * because the "00" pattern only pads to at least two digits.
     */
    protected String formatTime(int seconds) {
        int second = seconds % 60;
        int minute = seconds / 60;
        return timeFormat.format(minute) + ":" + timeFormat.format(second);
    }

    public void setupWithBbsArticle(BbsArticle bbsArticle) {
        mBbsArticle = bbsArticle;
    }

    public void setupUserInfo(BbsArticle bbsArticle) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public boolean isNetworkAvailable() {
        return NetworkManager.isAvailable(getContext());
    }

    public void setIBbsHeaderImageClickListener(IBbsHeaderImageClickListener iBbsHeaderImageClickListener) {
        mOnBBSDetailHeaderListener = iBbsHeaderImageClickListener;
    }

    /**
     * Subclasses with playback override this. The default header never reports playing.
     */
    public boolean isPlaying() {
        return false;
    }

    public void showLoadProgress() {

    }

    public void hideEmpty() {

    }

    public void showNetworkAvailableDialog() {
        MovieDialog.showDialog(getContext(), "网络好像有点问题,稍后再试吧", "好的", null);
    }
}
