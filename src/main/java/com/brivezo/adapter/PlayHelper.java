/*
 * Coordinates voice-clip playback for a list adapter in two modes. Single play downloads and plays
 * one item, or plays a local path. Play-all downloads and plays each index in turn, with URLs and
 * the count coming from IPlayByOrderListener. playIndex marks the item being handled and
 * downloadPosition marks a download in progress; getPlayState combines them, and each change
 * redraws whichever adapter the constructor received. Download and player callbacks drive the
 * sequence, and stopPlay resets the indices and clears playEnable so a later download callback
 * does not start playback.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.brivezo.android.R;
import com.brivezo.core.VoiceManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.downloader.DownloadTask;
import com.brivezo.lib.media.IOnPlayListener;
import com.brivezo.lib.media.Player;
import com.brivezo.log.Log;
import com.brivezo.util.ToastUtil;

public final class PlayHelper {

    private static final String TAG = "adapter.PlayHelper";
    // 播放阶段--初始阶段
    public static final int PLAY_STATE_NONE = 0;
    // 播放阶段--开始播放阶段
    public static final int PLAY_STATE_START = 1;
    // 播放阶段--暂停阶段
    public static final int PLAY_STATE_PAUSE = 2;
    // 播放阶段--暂停之后重新开始阶段
    public static final int PLAY_STATE_RESTART = 3;
    // 播放阶段--结束阶段
    public static final int PLAY_STATE_FINISH = 4;
    // 播放阶段--播放阶段
    public static final int PLAY_STATE_PLAYING = 5;
    // 播放阶段--正在下载资源
    public static final int PLAY_STATE_DOWNLOADING = 6;
    /**
     * Receives the PLAY_STATE_START, PAUSE, RESTART and FINISH phases. getPlayState returns NONE,
     * PLAYING and DOWNLOADING per row instead.
     */
    protected IPlayHelperListener mPlayHelperListener;// 播放回调监听器
    protected IPlayByOrderListener mPlayByOrderListener;

    private int downloadPosition;// 指定当前单个播放条目具体所在的结构中（根据实际的结构来确定）的下载位置，等于playIndex
    // 时代表当前正在下载
    private int playIndex;// 指定当前播放条目具体所在的结构中（根据实际的结构来确定）的播放位置
    private Player player;// 音频播放器
    private Context context;// 上下文环境

    private RecyclerView.Adapter recyclerAdapter;
    private BaseAdapter baseAdapter;// 如果是普通的ListView适配器，则为该适配器
    private BaseExpandableListAdapter expandableAdapter;// 如果是ListView可扩展适配器，则为该适配器

    private IOnPlayListener playOnceListener = new OnPlayOnceListener(); // 语音播放监听(播放单次时)
    private IOnPlayListener playAllListener = new PlayAllByOrderListener(); // 语音播放监听（播放所有）

    private boolean playingAll;// 当前是否处于依次播放全部阶段
    // 是否处于单个播放阶段
    private boolean playOnce;
    // 是否可以播放
    private boolean playEnable;
    private boolean playPaused;// 依次播放过程是否被暂停

    private DownloadTask.IAsyncDownloadTaskListener downloadOnceListener = new DownloadOnceListener(); // 下载播放单个语音的回调接口
    private DownloadTask.IAsyncDownloadTaskListener downloadByOrderListener = new DownloadByOrderListener(); // 播放所有语音时的分别下载回调接口
    private boolean volumeChecked = false;// 是否已检查过音量设置

    /**
     * -1 means play-all starts from index 0 the next time it runs.
     */
    private int pausedIndex = -1;// 记录暂停的语音在列表中的位置

    /**
     * Each constructor stores one adapter and leaves the other two null; notifyAdapter redraws
     * whichever one is set.
     */
    public PlayHelper(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        downloadPosition = -1;
        playIndex = -1;
        this.recyclerAdapter = adapter;
        createPlayer(context);
    }

    public PlayHelper(Context context, BaseAdapter adapter) {
        this.context = context;
        downloadPosition = -1;
        playIndex = -1;
        this.baseAdapter = adapter;
        createPlayer(context);
    }

    public PlayHelper(Context context, BaseExpandableListAdapter adapter) {
        this.context = context;
        downloadPosition = -1;
        playIndex = -1;
        this.expandableAdapter = adapter;
        createPlayer(context);
    }

    private void notifyAdapter() {
        if (baseAdapter != null)
            baseAdapter.notifyDataSetChanged();
        else if (expandableAdapter != null)
            expandableAdapter.notifyDataSetChanged();
        else if (recyclerAdapter != null)
            recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 下载并播放
     *
     * @param position 播放单个播放对象位于该Adapter的位置
     * @param url      音频播放资源的url
     */
    private void downloadAndPlayOnce(int position, String url) {
        playOnce = true;
        playingAll = false;
        // 音频可播放
        playEnable = true;
        pausedIndex = -1;
        // Single download-and-play reports PLAY_STATE_FINISH to the listener before it starts,
        // while startPlayOnce reports PLAY_STATE_START.
        performPlayStateChanged(PLAY_STATE_FINISH);

        // Swapping the listener routes completion through the single-play handler instead of
        // advancing to the next index.
        player.setIOnPlayListener(playOnceListener);

        // 重新设置正在播放的位置
        playIndex = position;
        // 开始下载音频
        downloadVoice(position, url, downloadOnceListener);
    }

    private void downloadVoice(int position, String url, DownloadTask.IAsyncDownloadTaskListener listener) {
        // Set before the download starts, so getPlayState shows DOWNLOADING for this row until
        // resetDownloadIndex runs. If there is no directory, only a toast is shown and no download
        // callback follows.
        downloadPosition = position;

        // 根据url下载播放资源
        String voiceCommentDir = VoiceManager.getVoiceCommentDirectory();
        if (voiceCommentDir != null) {
            DownloadTask task = new DownloadTask(context, url, voiceCommentDir);
            task.setIAsyncDownloadTaskListener(listener);
            task.exec();
        } else {
            ToastUtil.showShort(context, R.string.msg_need_check_sd_card);
        }
    }

    private void createPlayer(Context context) {
        // 获取参数控制类型（是否设置外放/听筒播放）
        Player.AudioMode audioMode = Preferences.isVoiceHandsetPlay() ? Player.AudioMode.ModeInCall : null;
        this.player = new Player(context, audioMode);
    }

    // 播放停止或结束时调用，目前无额外处理
    private void onPlaybackReset() {
    }

    /**
     * 单个直接播放的时候，playIndex为当前播放的位置
     *
     * @param position 当前Adapter中对应的位置
     * @param url      语音文件的路径
     */
    private void startPlayOnce(int position, String url) {
        playOnce = true;
        playingAll = false;
        playEnable = true;
        pausedIndex = -1;
        performPlayStateChanged(PLAY_STATE_START);

        player.setIOnPlayListener(playOnceListener);

        // 重新设置正在播放的位置
        playIndex = position;
        // 开始播放预下载好的音频资源
        player.startPlay(url);
    }

    /**
     * 播放所有的时候，自动下载并播放下一个音频
     */
    private void playNextInOrder() {
        // 设置播放的位置
        playIndex++;
        // playIndex is advanced before the check. For example, with 3 clips, index 1 becomes 2,
        // which is below 3, so the next clip downloads; index 2 becomes 3 and ends the run.
        if (playIndex < getTotalCount()) {
            downloadCurrentInOrder();
        } else {
            // 恢复播放状态初始化
            playIndex = -1;
            pausedIndex = -1;
            onPlaybackReset();
        }
        notifyAdapter();
    }

    /**
     * 下载当前要播放的语音
     */
    private void downloadCurrentInOrder() {
        // 获取当前播放语音的位置，通过该位置下载具体的语音资源
        String playUrl = "";
        if (mPlayByOrderListener != null)
            playUrl = mPlayByOrderListener.getPlayUrl(playIndex);
        downloadVoice(playIndex, playUrl, downloadByOrderListener);
    }

    /**
     * 播放完最后一个后停止播放；将播放位置重置为-1
     *
     * @return 当前已经为最后一个语音时则播放完毕
     */
    private boolean finishIfLast() {
        boolean finished = false;
        // The last index is total - 1. For example, with 4 clips, playIndex 3 finishes the run.
        // With a total of 0, any index from -1 upward counts as last.
        if (playIndex >= getTotalCount() - 1) {
            playIndex = -1;
            pausedIndex = -1;
            playingAll = false;
            notifyAdapter();
            // stopPlay also clears playEnable and downloadPosition, so a later by-order callback
            // does nothing.
            stopPlay();
            performPlayStateChanged(PLAY_STATE_FINISH);
            finished = true;
        }
        return finished;
    }

    /**
     * An expandable adapter adds no count, so play-all with one relies on an IPlayByOrderListener.
     */
    private int getTotalCount() {
        int totalCount = 0;
        // mPlayByOrderListener == null 时，说明是普通的列表播放
        if (mPlayByOrderListener != null)
            totalCount = mPlayByOrderListener.getPlayTotalCount();
        else if (baseAdapter != null)
            totalCount = baseAdapter.getCount();
        else if (recyclerAdapter != null)
            totalCount = recyclerAdapter.getItemCount();
        return totalCount;
    }

    /**
     * 检查系统音量设定
     */
    public void checkVolumnSetting() {
        // The volume check runs at most once for each helper.
        if (!volumeChecked) {
            VoiceManager.checkVolumnSetting(context);
            volumeChecked = true;
        }
    }

    public int getPlayState(int position) {
        // For example, with playIndex 2, row 2 reads DOWNLOADING while downloadPosition is also 2
        // and PLAYING once it is reset. Every other row reads NONE.
        int playState = PlayHelper.PLAY_STATE_NONE;
        // 当前列表播放位于特定的位置则表明该位置对应的列表对象处于播放阶段
        if (playIndex == position)
            playState = downloadPosition == position ? PlayHelper.PLAY_STATE_DOWNLOADING
                    : PlayHelper.PLAY_STATE_PLAYING;
        return playState;
    }

    public boolean isPaused() {
        return player.isPaused();
    }

    public boolean isPlayEnable() {
        return playEnable;
    }

    public boolean isPlayPausing() {
        // playPaused counts only while a play-all run is active.
        return playingAll && playPaused;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * @return 是否处在播放全列表的阶段
     */
    public boolean isPlayingAll() {
        return playingAll;
    }

    /**
     * 回调状态改变
     *
     * @param playState 播放阶段
     */
    protected void performPlayStateChanged(int playState) {
        if (mPlayHelperListener != null)
            mPlayHelperListener.onPlayStateChanged(playState);
    }

    /**
     * 播放指定位置的语音，若该位置正在播放则停止
     *
     * @param position 当前播放对象对应的位置
     * @param url      当前播放对象应该下载的url
     */
    protected void play(int position, String url) {
        // 检测到当前的播放对象和当前播放游标一致，停止播放
        if (playIndex == position) {
            // Tapping the item that is active works as a toggle and stops it.
            stopPlay();
        }
        // 否则，播放该对象
        else {
            // 停止播放，重置所有状态
            stopPlay();
            // 下载并播放
            downloadAndPlayOnce(position, url);
        }
    }

    /**
     * 依次播放所有对象（依次下载音频资源，并自动播放），播放中再次调用则暂停
     */
    public void playAllByOrder() {
        // Repeated calls cycle through start, then pause (remembering the index), then resume from
        // the remembered index.
        playOnce = false;
        if (!playingAll) {
            // 第一次进入播放状态
            Log.d(TAG, "start play by order");
            playingAll = true;
            playEnable = true;
            playPaused = false;
            performPlayStateChanged(PLAY_STATE_START);
        } else if (playingAll && !playPaused) {
            // 播放中再次调用则暂停播放
            Log.w(TAG, "pause play by order");
            // Saved before stopPlay, because stopPlay sets playIndex to -1.
            pausedIndex = playIndex;// 记住当前播放的位置
            playPaused = true;
            stopPlay();
            performPlayStateChanged(PLAY_STATE_PAUSE);
            return;
        }

        // 暂停后再次调用时恢复播放
        if (playPaused) {
            playEnable = true;
            playPaused = false;
            performPlayStateChanged(PLAY_STATE_RESTART);
        }

        // 当前播放的位置为暂停播放的时候的记录的位置
        if (pausedIndex == -1)
            pausedIndex = 0;
        // A resumed run restarts the paused clip from its beginning. For example, pausing at index
        // 3 makes the resume download index 3 again.
        playIndex = pausedIndex;

        Log.i(TAG, "play all by order, play: " + playIndex);

        // Completion must go through the play-all handler so it advances to the next index.
        player.setIOnPlayListener(playAllListener);

        downloadCurrentInOrder();
        notifyAdapter();
    }

    /**
     * 立即下载并播放一条语音，不先停止当前的播放
     *
     * @param position 正在播放条目位于列表中的位置
     */
    protected void playImmediately(int position, String url) {
        // Unlike play, a different item is started without calling stopPlay first.
        if (playIndex == position) {
            stopPlay();
        } else {
            // 下载并播放
            downloadAndPlayOnce(position, url);
        }
    }

    /**
     * 播放本地的音频文件
     *
     * @param position
     * @param url      音频文件路径
     */
    protected void playPath(int position, String url) {
        // A local file is played directly, with no download step.
        if (playIndex == position) {
            stopPlay();
        } else {
            stopPlay();
            startPlayOnce(position, url);
        }
    }

    /**
     * 重置下载标识
     */
    protected void resetDownloadIndex() {
        downloadPosition = -1;
        notifyAdapter();
    }

    /**
     * 重置播放位序索引
     */
    public void resetPlayIndex() {
        playIndex = -1;
        notifyAdapter();
    }

    /**
     * 设置语音播放接口回调（依次播放列表）
     *
     * @param listener
     */
    public void setIPlayHelperListener(IPlayByOrderListener listener) {
        this.mPlayByOrderListener = listener;
    }

    /**
     * 设置语音播放状态回调
     *
     * @param listener
     */
    public void setIPlayHelperListener(IPlayHelperListener listener) {
        this.mPlayHelperListener = listener;
    }

    /**
     * 停止语音播放，重置所有的状态
     */
    public void stopPlay() {
        if (player != null)
            player.stop();
        onPlaybackReset();

        // Clearing playEnable makes pending download callbacks skip playback.
        playEnable = false;
        playIndex = -1;
        downloadPosition = -1;

        notifyAdapter();
    }

    public interface IPlayHelperListener {
        // 播放状态改变时的回调
        public void onPlayStateChanged(int playState);
    }

    public interface IPlayByOrderListener {
        // 依次封装url下载播放资源
        public String getPlayUrl(int index);

        // 播放的语音总个数
        public int getPlayTotalCount();
    }

    /**
     * 播放所有语音
     */
    class PlayAllByOrderListener implements IOnPlayListener {

        @Override
        public void onPlayComplete(MediaPlayer mp, boolean completed, int what) {
            // 播放完最后一个时结束，否则播放下一个
            boolean finished = finishIfLast();
            Log.i(TAG, "play all by order, complete: " + playIndex);
            if (!finished) {
                playNextInOrder();
            }
        }

        @Override
        public void onPlayPaused(MediaPlayer mp) {
        }

        @Override
        public void onPlayPrepared(MediaPlayer mp) {
        }

        @Override
        public void onPlayRestarted(MediaPlayer mp) {
        }

        @Override
        public void onPlayStart(MediaPlayer mp, String path) {
            // 播放提示显示
            if (Preferences.isVoiceHandsetPlay()) {
                // With handset playback, the long toast appears only when the clip at index 1
                // starts.
                if (playIndex == 1) {
                    ToastUtil.showLong(context, R.string.msg_play_voice_by_handset);
                }
            }
        }

    }

    class DownloadOnceListener implements DownloadTask.IAsyncDownloadTaskListener {

        @Override
        public void onFinished(boolean success, String file) {
            // The downloading mark is cleared first, so the row switches from DOWNLOADING to
            // PLAYING or NONE.
            resetDownloadIndex();
            // A file is played only if single mode is still active and playback was not stopped
            // while it downloaded.
            if (success && playEnable && playOnce) {
                // 检查系统音量设定
                checkVolumnSetting();

                player.startPlay(file);
            } else {
                // Every other case clears the row's playing mark and shows the download-failure
                // message.
                resetPlayIndex();
                ToastUtil.showShort(context, R.string.status_download_voice_fail);
            }
        }

        @Override
        public void onProgressUpdate(long downloaded, long total) {
        }

    }

    class DownloadByOrderListener implements DownloadTask.IAsyncDownloadTaskListener {

        @Override
        public void onFinished(boolean success, String file) {
            Log.i(TAG, "download voice by order, success: " + success);
            resetDownloadIndex();

            // 可以播放时，正在进行播放阶段才播放
            if (success && playEnable && playingAll) {
                // 检查系统音量设定
                checkVolumnSetting();

                player.startPlay(file);
            }
            // 没有完成下载
            else if (!success) {
                // A failed download is logged, and an active run moves on as if the clip had
                // completed.
                Log.w(TAG, "download voice by order error.");
                // finishIfLast runs first, so a failure on the last index ends the run instead of
                // stepping past the end.
                if (playingAll && playEnable && !finishIfLast()) {
                    playNextInOrder();
                }
            }

        }

        @Override
        public void onProgressUpdate(long downloaded, long total) {
        }
    }

    class OnPlayOnceListener implements IOnPlayListener {

        @Override
        public void onPlayComplete(MediaPlayer mp, boolean completed, int what) {
            // Clearing playIndex returns the row to NONE on the redraw that follows.
            playIndex = -1;

            // 音频已经播放完毕
            onPlaybackReset();
            notifyAdapter();
        }

        @Override
        public void onPlayPaused(MediaPlayer mp) {
        }

        @Override
        public void onPlayPrepared(MediaPlayer mp) {
        }

        @Override
        public void onPlayRestarted(MediaPlayer mp) {
        }

        @Override
        public void onPlayStart(MediaPlayer mp, String path) {
            //音频开始播放， 提示
            if (Preferences.isVoiceHandsetPlay()) {
                ToastUtil.showShort(context, R.string.msg_play_voice_by_handset);
            }
        }

    }
}
