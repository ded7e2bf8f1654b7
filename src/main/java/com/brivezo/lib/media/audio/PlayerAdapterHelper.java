/*
 * Connects a list adapter to one Player so list rows can be downloaded and played one at a time,
 * either singly or in order through the list. To play a row, the helper first fetches its URL,
 * through DownloadTask into a file named by the URL's MD5 hash or through an outside
 * IOnDownloadListener. It then hands the file Uri to the Player. mPlayingIndex and
 * mDownloadingIndex, each -1 when unset, mark the row playing and the row still downloading;
 * getPlayState derives each row's display state from them. The Player reports back through this
 * class's IOnPlayListener methods, and onPlayStopped either clears the row or advances to the next
 * one during play-all.
 */
package com.brivezo.lib.media.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.brivezo.lib.media.util.MediaLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ListView音频下载／播放助手
 */

public final class PlayerAdapterHelper implements IOnPlayListener {

    private final static String TAG = "adapter.PlayHelper";

    private BaseAdapter mAdapter;
    private BaseExpandableListAdapter mExpandableAdapter;
    private RecyclerView.Adapter mRecyclerViewAdapter;
    protected IPlayHelperListener mPlayHelperListener;
    protected IPlayAllListener mPlayAllListener;

    private Context mContext;
    private Player mPlayer;

    private IOnDownloadListener mOnDownloadListener;

    private String mDirectory;
    private int mDownloadingIndex = -1;// 正在下载声音
    private int mPlayingIndex = -1;// 正在播放声音

    /**
     * Row where play-all resumes after a pause; -1 means start from row 0.
     */
    private int mPlayByOrderIndex = -1;
    private boolean isPlayingOnce;
    private boolean isPlayingAll;
    private boolean isPlayPausing;
    /**
     * Cleared by stopPlay() and resetPlayer(); while it is false, a finished download is not
     * played and onPlayStopped does not advance.
     */
    private boolean isPlayEnable;

    /**
     * Ensures the low-volume prompt check runs at most once per helper.
     */
    private boolean hadToastUserVoice = false;

    /**
     * 下载回调
     */
    private DownloadTask.IDownloadTaskListener mDownloadTaskListener = new DownloadTask.IDownloadTaskListener() {

        @Override
        public void onFinished(boolean isSuccess, String url, String filePath) {
            if (isSuccess) {
                onDownloadSucceed(url, filePath);
            } else {
                onDownloadFailed(url);
            }
        }
    };

    public PlayerAdapterHelper(Context context, RecyclerView.Adapter adapter, String directory) {
        this.mContext = context;
        this.mRecyclerViewAdapter = adapter;
        this.mDirectory = directory;
        initPlayer(context);
    }

    public PlayerAdapterHelper(Context context, BaseAdapter adapter, String directory) {
        this.mContext = context;
        this.mAdapter = adapter;
        this.mDirectory = directory;
        initPlayer(context);
    }

    public PlayerAdapterHelper(Context context, BaseExpandableListAdapter adapter,
            String directory) {
        this.mContext = context;
        this.mExpandableAdapter = adapter;
        this.mDirectory = directory;
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        mPlayer = new Player(context);
        mPlayer.setIOnPlayListener(this);
        // Without a directory, downloads go to the app's cache directory.
        if (TextUtils.isEmpty(mDirectory)) {
            this.mDirectory = context.getCacheDir().getAbsolutePath();
        }
    }

    public boolean isPlayEnable() {
        return isPlayEnable;
    }

    public boolean isPlayingAll() {
        return isPlayingAll;
    }

    /**
     * Example: with mPlayingIndex 3 and mDownloadingIndex 3, row 3 is BUFFERING; once the download
     * finishes and mDownloadingIndex is -1, it is PLAYING; every other row is COMPLETED.
     */
    public int getPlayState(int index) {
        int state;
        if (mPlayingIndex == index) {
            if (mDownloadingIndex == index) {
                state = PlayState.BUFFERING;
            } else {
                state = PlayState.PLAYING;
            }
        } else {
            state = PlayState.COMPLETED;
        }
        return state;
    }

    public void setPlayState(int index, int state) {
        if (state == PlayState.BUFFERING) {
            mDownloadingIndex = mPlayingIndex = index;
        } else if (state == PlayState.PLAYING) {
            mPlayingIndex = index;
            mDownloadingIndex = -1;
        } else {
            // Any other state clears only the playing row; mDownloadingIndex is left as it was.
            mPlayingIndex = -1;
        }
    }

    private void notifyDataSetChanged() {
        // Only the first non-null adapter is notified; each constructor sets exactly one.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else if (mExpandableAdapter != null) {
            mExpandableAdapter.notifyDataSetChanged();
        } else if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 停止所有播放（单次和列表）
     */
    public void stopPlay() {
        isPlayEnable = false;
        if (mPlayer != null) {
            mPlayer.stop();
        }
        // isPlayEnable is cleared first, so onPlayStopped only clears the row; resetPlayer then
        // clears both indices, so an in-flight download will not begin playback.
        onPlayStopped();
        resetPlayer();
    }

    /**
     * 重置状态
     */
    public void resetPlayer() {
        isPlayEnable = false;
        mPlayingIndex = -1;
        mDownloadingIndex = -1;
        notifyDataSetChanged();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mPlayer.isPaused();
    }

    /**
     * by order
     */
    public void playAllByOrder() {
        // Three cases: the first call starts play-all, a call while playing all pauses it, and a
        // call while paused resumes it.
        isPlayingOnce = false;
        if (!isPlayingAll) {
            MediaLogger.i(TAG, "start play by order");
            isPlayingAll = true;
            isPlayEnable = true;
            isPlayPausing = false;// Just play;
            performPlayStateChanged(PlayState.STARTED);
        } else {
            if (!isPlayPausing) {// pause play
                MediaLogger.w(TAG, "pause play by order");
                // stopPlay() below clears mPlayingIndex, so the row is saved first; isPlayingAll
                // stays true, so the next call takes the resume path.
                mPlayByOrderIndex = mPlayingIndex;// remember play index
                isPlayPausing = true;
                stopPlay();
                performPlayStateChanged(PlayState.PAUSED);
                return;// return to wait continue play
            }
        }
        if (isPlayPausing) {
            isPlayEnable = true;
            isPlayPausing = false;// Continue;
            performPlayStateChanged(PlayState.RESTARTED);
        }
        // Start play or continue play
        if (mPlayByOrderIndex == -1) {
            mPlayByOrderIndex = 0;
        }
        // Example: when paused at row 2, the next call makes row 2 the playing row again and
        // downloads it from the start.
        mPlayingIndex = mPlayByOrderIndex;
        MediaLogger.i(TAG, "play all by order, play: " + mPlayingIndex);
        downloadForByOrder();
        notifyDataSetChanged();
    }

    private boolean isPlayingLast() {
        boolean isPlayingLast = false;
        // Example: with 5 rows, row 4 is last; play-all is then reset, stopped and reported
        // COMPLETED, and returning true tells the caller not to advance.
        if (mPlayingIndex >= getPlayTotalCount() - 1) {
            isPlayingLast = true;
            mPlayingIndex = -1;
            mPlayByOrderIndex = -1;
            isPlayingAll = false;
            notifyDataSetChanged();
            stopPlay();
            performPlayStateChanged(PlayState.COMPLETED);
        }
        return isPlayingLast;
    }

    private int getPlayTotalCount() {
        int count = 0;
        // The play-all listener's count wins over any adapter's count.
        if (mPlayAllListener != null) {
            count = mPlayAllListener.getPlayTotalCount();
        } else if (mAdapter != null) {
            count = mAdapter.getCount();
        } else if (mRecyclerViewAdapter != null) {
            count = mRecyclerViewAdapter.getItemCount();
        }
        return count;// if doesn't impl an adapter, leave it 0
    }

    private void downloadNext() {
        // Rows whose download fails are skipped through here as well, so play-all continues with
        // the following row.
        mPlayingIndex++;
        if (mPlayingIndex < getPlayTotalCount()) {
            downloadForByOrder();
        } else {
            mPlayingIndex = -1;// reset play index for all finish
            mPlayByOrderIndex = -1;
            onPlayStopped();
        }
        notifyDataSetChanged();
    }

    private void downloadForByOrder() {
        // Without an IPlayAllListener there is no URL source, so nothing is downloaded for
        // play-all.
        if (mPlayAllListener != null) {
            final String url = mPlayAllListener.getPlayUrl(mPlayingIndex);
            download(mPlayingIndex, url);
        }
    }

    private void download(int position, String url) {
        // Setting the downloading row makes getPlayState show it as BUFFERING until
        // onDownloadSucceed clears it.
        mDownloadingIndex = position;
        if (mOnDownloadListener != null) {// 需要自己实现下载
            mOnDownloadListener.onDownload(url);
        } else {
            // The same URL always maps to the same file name, so a repeated download overwrites
            // the earlier file.
            DownloadTask task = new DownloadTask(url, createDownloadFilePath(url));
            task.setIDownloadTaskListener(mDownloadTaskListener);
            task.exec();
        }
    }

    private String createDownloadFilePath(String url) {
        return new File(mDirectory, getMD5(url)).getAbsolutePath();
    }

    private static String getMD5(final String s) {
        String md5Str = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // toHexString drops leading zeros, so one-digit values are padded: byte 0x0A gives
                // "a", written as "0a", which keeps two hex digits per byte.
                if (Integer.toHexString(0xFF & aMessageDigest).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & aMessageDigest));
                } else {
                    hexString.append(Integer.toHexString(0xFF & aMessageDigest));
                }
            }
            md5Str = hexString.toString();
        } catch (final NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // no catch code
        }
        return md5Str;
    }

    public void onDownloadSucceed(String url, String filePath) {
        MediaLogger.i(TAG, "download voice by order, success: " + url + ", file: " + filePath);
        resetDownloadIndex();
        notifyDataSetChanged();
        // isPlayEnable is false if stopPlay() ran during the download, so a late result is not
        // played.
        if (isPlayEnable) {
            checkVolumnSetting();// 播放准备时就Check
            mPlayer.setDataSource(Uri.fromFile(new File(filePath)));
            mPlayer.startPlay();
        }
    }

    public void onDownloadFailed(String url) {
        MediaLogger.i(TAG, "download voice by order, failed: " + url);
        // A failed single play just clears its row; in play-all the row is skipped instead.
        if (isPlayingOnce) {
            resetDownloadIndex();
            resetPlayIndex();
            notifyDataSetChanged();
        } else if (isPlayingAll) {
            resetDownloadIndex();
            downloadNext();
        }
    }

    public void play(int index, String uri) {
        // Tapping the row that is already playing stops it; any other row first stops current
        // playback and then plays the new one.
        if (mPlayingIndex == index) {
            stopPlay();
        } else {
            stopPlay();
            playOnce(index, uri);
        }
    }

    public void playPath(int index, Uri uri) {
        if (mPlayingIndex == index) {
            stopPlay();
        } else {
            stopPlay();
            playOncePath(index, uri);
        }
    }

    /**
     * 如果正在播放当前点击的音频，则停止。 否则停止播放其他音频并播放当前点击的音频
     */
    public void playImmediately(int play, String uri) {
        // Unlike play(), stopPlay() is not called first; Player.startPlay() stops whatever is
        // playing once the new file is ready.
        if (mPlayingIndex == play) {
            stopPlay();
        } else {
            playOnce(play, uri);
        }
    }

    private void playOnce(int index, String url) {
        isPlayingOnce = true;
        isPlayingAll = false;
        isPlayEnable = true;
        mPlayByOrderIndex = -1;// reset index
        // The helper listener gets COMPLETED here, before the new row starts; playOncePath sends
        // STARTED instead.
        performPlayStateChanged(PlayState.COMPLETED);
        mPlayingIndex = index;
        download(index, url);
        notifyDataSetChanged();
    }

    private void playOncePath(int index, Uri uri) {
        isPlayingOnce = true;
        isPlayingAll = false;
        isPlayEnable = true;
        mPlayByOrderIndex = -1;// reset index
        performPlayStateChanged(PlayState.STARTED);
        mPlayingIndex = index;
        // A local Uri needs no download, so mDownloadingIndex stays unset and the row shows as
        // PLAYING at once.
        mPlayer.setDataSource(uri);
        mPlayer.startPlay();
        notifyDataSetChanged();
    }

    @Override
    public void onPlayStateChanged(byte state, MediaPlayer mediaPlayer, Uri uri) {
        if (state == PlayState.STARTED) {
            // The volume check runs on STARTED; INIT, PLAYING, PAUSED and RESTARTED from the
            // Player are ignored here.
            checkVolumnSetting();// 播放准备时就Check
        } else if (state == PlayState.COMPLETED) {
            onPlayStopped();
        }
    }

    @Override
    public void onPlayFailed(MediaPlayer mediaPlayer, int errorCode) {
        onPlayStopped();
    }

    private void onPlayStopped() {
        MediaLogger.i(TAG, "play stopped, index: " + mPlayingIndex + ", isPlayingAll: "
                + isPlayingAll);
        // A single play, stopped playback, or no play-all listener just clears the row; otherwise
        // play advances unless this was the last row.
        if (isPlayingOnce || !isPlayEnable || mPlayAllListener == null) {
            mPlayingIndex = -1;// reset index
            notifyDataSetChanged();
        } else {
            if (!isPlayingLast()) {// play next by order
                downloadNext();
            }
        }
    }

    /**
     * 判断是否该提示用户设置音量
     */
    private void checkVolumnSetting() {
        // The flag is set before the check, so the prompt is considered only once even when the
        // volume turns out fine.
        if (!hadToastUserVoice) {
            hadToastUserVoice = true;
            if (VoiceManager.shouldPromptVolumeLow(mContext) && mPlayHelperListener != null) {
                mPlayHelperListener.onShouldPromptUserVolumnLow();
            }
        }
    }

    private void resetPlayIndex() {
        mPlayingIndex = -1;// reset play index for all finish
    }

    private void resetDownloadIndex() {
        mDownloadingIndex = -1;// reset download index
    }

    public boolean isPlayPausing() {
        // Reports a pause only while play-all is still active.
        return isPlayingAll && isPlayPausing;
    }

    private void performPlayStateChanged(byte state) {
        if (mPlayHelperListener != null) {
            mPlayHelperListener.onPlayStateChanged(state);
        }
    }

    public void setIPlayHelperListener(IPlayHelperListener listener) {
        this.mPlayHelperListener = listener;
    }

    /**
     * This overload is chosen by argument type; it sets the play-all listener that supplies the
     * row count and URLs.
     */
    public void setIPlayHelperListener(IPlayAllListener listener) {
        this.mPlayAllListener = listener;
    }

    /**
     * Once set, every download goes to this listener instead of DownloadTask, and playback begins
     * only when onDownloadSucceed is called.
     */
    public void setIOnDownloadListener(IOnDownloadListener listener) {
        this.mOnDownloadListener = listener;
    }

    public interface IPlayHelperListener {
        /**
         * 播放状态改变回调
         *
         * @param state
         *            状态值
         */
        void onPlayStateChanged(byte state);

        /**
         * 提示用户调节音量回调
         */
        void onShouldPromptUserVolumnLow();
    }

    public interface IPlayAllListener {
        /**
         * 获取全部需要播放的总数
         */
        int getPlayTotalCount();

        /**
         * 根据index获取音频对象下载地址，播放本地文件
         */
        String getPlayUrl(int index);
    }

    public interface IOnDownloadListener {
        void onDownload(String url);
    }

}
