/*
 * Lists a movie's classic lines and lets each line be shared. The adapter is created in onCreate
 * and refilled from saved state under "data" when one exists. onResume fetches the lines only
 * while the adapter is empty. Success and error both lead to handleLinesResult, with null on
 * error. Each row's share button calls onClick, which opens a single reused share dialog whose
 * platformOnClick builds the share content for the chosen platform.
 */
package com.brivezo.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brivezo.adapter.AdapterMovieDialogue;
import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.movie.MovieDialogue;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.lib.social.ShareData;
import com.brivezo.social.ShareHelper;
import com.brivezo.ui.fragments.absfragment.FragmentMovieBase;
import com.brivezo.util.Utility;
import com.brivezo.utils.ListViewUtils;
import com.brivezo.widget.dialog.AbsShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 影片经典台词页面。
 */
public class FragmentMovieDialogues extends FragmentMovieBase implements View.OnClickListener {

    private AdapterMovieDialogue mAdapterDialogue;
    private MovieShareDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built only when absent, and every row's share button reports to this
        // fragment.
        if (mAdapterDialogue == null) {
            mAdapterDialogue = new AdapterMovieDialogue(mContext);
            mAdapterDialogue.setShareOnClickListener(this); // 每条台词的分享按钮
        }

        if (savedInstanceState != null) {
            ArrayList<MovieDialogue> data = savedInstanceState.getParcelableArrayList("data");
            // Restored lines fill the adapter before onResume runs, so the network query is
            // skipped.
            mAdapterDialogue.setData(data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // An empty list is not saved, so a re-created fragment queries again.
        if (!mAdapterDialogue.isEmpty()) {
            List<MovieDialogue> data = mAdapterDialogue.getData();
            try {
                // If getData returns a List that is not an ArrayList, the cast throws. The
                // exception is printed and the lines are left unsaved.
                outState.putParcelableArrayList("data", (ArrayList<MovieDialogue>) data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initListView() {
        lv.setAdapter(mAdapterDialogue);
        lv.setNoDataTip(R.string.tip_no_movie_lines);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when empty, so returning to the page does not repeat the request.
        if (mAdapterDialogue.isEmpty()) {
            lv.showLoadingProgress();
            sendQueryMovieLines();
        }
    }

    /** 获取影片经典台词 */
    private void sendQueryMovieLines() {
        RequestTask<?, ?> task = Request.MovieQuery.dialogues(mContext, mMovie.getMovieId(),
                new SimpleOnRespondListener<List<MovieDialogue>>() {

                    @Override
                    public void onSuccess(List<MovieDialogue> lines) {
                        handleLinesResult(lines);
                    }

                    @Override
                    public void onError(int status, String error) {
                        // An error is handled as a null result. After setting the data, the
                        // adapter and list are passed to ListViewUtils.isShowNoDataTip.
                        handleLinesResult(null);
                    }

                    private void handleLinesResult(List<MovieDialogue> lines) {
                        mAdapterDialogue.setData(lines);
                        ListViewUtils.isShowNoDataTip(mAdapterDialogue, lv);
                    }

                });
        // The request task is handed to addAsyncTask.
        addAsyncTask(task);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh always sends the query again, even when lines are already loaded.
        sendQueryMovieLines();
    }

    @Override
    public void loadMore() {
        // do nothing
    }

    @Override
    public void onClick(View v) { // 对于某一条台词的分享处理
        // The adapter is expected to tag each share button with its MovieDialogue.
        MovieDialogue line = (MovieDialogue) v.getTag();
        showDialog(line);
    }

    /**
     * 显示某条台词的分享弹窗
     */
    private void showDialog(MovieDialogue line) {
        // Created on first use, then reused for every later line.
        if (shareDialog == null) {
            shareDialog = new MovieShareDialog(mContext);
        }
        shareDialog.share(line);
    }

    /**
     * 影片分享弹窗，每点击一个分享平台，都会触发回调，进行对应的分享数据组装
     * 
     */
    private class MovieShareDialog extends AbsShareDialog<MovieDialogue> {

        public MovieShareDialog(Context context) {
            super(context);
        }

        @Override
        protected ShareData platformOnClick(String platformName, MovieDialogue data) {
            String imUrl = mMovie.getPathVerticalS();
            // Maps the poster URL to its local file path. A temporary image is made only when that
            // file exists, otherwise the share has no image.
            String path = Configurators.getAppFilePathFromURL(imUrl);
            File file = new File(path);
            String posterPath = null;
            if (file.exists()) {
                posterPath = Utility.createTempImage(mContext, path);
            }

            String text = getString(R.string.share_dialogue, data.getDialogue());
            ShareData share = new ShareData();
            // The same URL fills url, link and titleUrl.
            String shareUrl = ShareHelper.getShareUrl(4, data.getDialogueId());
            share.type = ShareData.ShareType.webpage;
            share.title = "示例App";
            share.text = text;
            share.imagePath = posterPath;
            share.url = shareUrl;
            share.link = shareUrl;
            share.titleUrl = shareUrl;
            // 朋友圈分享时，标题为分享文案
            if ("WechatMoments".equals(platformName)) {
                share.title = text;
            }
            return share;
        }

    }

}
