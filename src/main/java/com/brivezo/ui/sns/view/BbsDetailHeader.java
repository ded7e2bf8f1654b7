/*
 * A base class for the vertical headers on an article detail page. It stores the article, supplies
 * mm:ss formatting and the network check with its dialog, and has lifecycle, playback and
 * user-info hooks that do nothing here. Subclasses override these hooks, and they read mBbsArticle
 * and mOnBBSDetailHeaderListener directly.
 */
package com.brivezo.ui.sns.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.net.util.NetworkUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * base class of BBS article detail. with different kind of implement, can display
 * audio/video/image/text type of Article Content.
 *
 */
public class BbsDetailHeader extends LinearLayout{

    /**
     * The "00" pattern pads each part to at least two digits.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("00");

    public BbsDetailHeader(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Splits whole seconds into minutes and seconds; for example, 125 gives "02:05", while 6000
     * gives "100:00" because minutes are not capped.
     */
    protected String formatTime(int seconds){
        int second = seconds % 60;
        int minute = seconds / 60;
        return decimalFormat.format(minute) + ":" + decimalFormat.format(second);
    }

    protected BbsArticle mBbsArticle;
    public void setupWithBbsArticle(BbsArticle bbsArticle){
        // The value is stored even when it is null, so subclasses must check it themselves.
        mBbsArticle = bbsArticle;
    }

    public void setupUserInfo(BbsArticle bbsArticle){
    }

    public void onResume(){}
    public void onPause(){}

    public boolean isPlaying(){
        return false;
    }

    protected IBbsHeaderImageClickListener mOnBBSDetailHeaderListener;

    public void setIBbsHeaderImageClickListener(IBbsHeaderImageClickListener ibbsHeaderListener){
        mOnBBSDetailHeaderListener = ibbsHeaderListener;
    }

    public void showLoadProgress() {}

    public void hideEmpty() {}

    public interface IBbsHeaderImageClickListener{
        void onClickBBSImage(int position, List<String> images);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isAvailable(getContext());
    }

    /**
     * Shows a fixed message with a single confirm button and no callback.
     */
    public void showNetworkAvailableDialog() {
        MovieDialog.showDialog(getContext(), "网络好像有点问题,稍后再试吧", "好的", null);
    }
}
