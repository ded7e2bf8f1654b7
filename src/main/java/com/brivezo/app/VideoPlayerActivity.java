/*
 * Plays one video URL full-screen in a VideoView. startPage passes the URL in an intent extra, and
 * onResume either resumes a paused player or loads and starts the URL; completion, the back key
 * and the back view all end in exit(). mPaused links onPause to onResume so that a return from the
 * background resumes playback instead of reloading it. A NetChangedReceiver registered in onCreate
 * warns by toast when playback runs on a non-Wi-Fi network, and the custom MediaController shows
 * and hides the back view with the playback controls.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brivezo.core.R;
import com.brivezo.receivers.NetChangedReceiver;
import com.brivezo.util.NetworkUtil;
import com.brivezo.util.TextUtil;

/**
 * 视频播放视图
 */
public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        NetChangedReceiver.OnNetChangeListener {

    public static final String EXTRA_VIDEO_URL = "extra_video_url";

    private VideoView videoView;
    private LinearLayout progressLayout;
    private View backView;
    private NetChangedReceiver netChangedReceiver = new NetChangedReceiver();

    public static void startPage(@NonNull Context context, @NonNull String videoUrl) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }

    private boolean mPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置窗口全屏显示
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature has to come before any content is added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lib_core_activity_video_player);

        // 视频播放器
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new VideoMediaController(this));
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        progressLayout = (LinearLayout) findViewById(R.id.lay_progress);
        backView = findViewById(R.id.view_back);
        backView.setOnClickListener(this);
        netChangedReceiver.setOnNetChangeListener(this);
        netChangedReceiver.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        // mPaused is set only by a pause that actually happened; if the player could not pause,
        // the next onResume reloads the URL and starts from the beginning.
        if (mPaused && videoView != null) {
            mPaused = false;
            videoView.resume();
        } else if (!TextUtil.isEmpty(videoUrl) && videoView != null) {
            // 显示进度
            progressLayout.setVisibility(View.VISIBLE);

            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();

            // isOnMobileData already includes availability, so the second branch fires only when
            // there is no network at all; Wi-Fi gives no toast, and mobile data gives the no-Wi-Fi
            // toast.
            if (isOnMobileData()) {
                toast(R.string.msg_video_play_no_wifi);
            } else if (!isNetworkAvailable()) {
                toast(R.string.msg_video_play_no_network);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When canPause is false the player keeps running and mPaused stays false.
        if (videoView != null && videoView.canPause()) {
            videoView.pause();
            mPaused = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        netChangedReceiver.unregisterReceiver(mContext);
    }

    /**
     * The progress layout shown in onResume stays up until the media is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // 隐藏进度
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        exit();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, which per MediaPlayer leads to the
        // completion listener and so to exit().
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key goes through exit() rather than the default handling, so playback
                // is stopped before finishing.
                exit();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_back) {
            exit();
        }
    }

    /**
     * Warns only while playing and only when a network exists that is not Wi-Fi; losing the
     * network entirely gives no toast here.
     */
    @Override
    public void onNetChange(boolean enable, boolean isWifi) {
        // 播放时，如果网络可用并且不是wifi
        if (videoView.isPlaying() && enable && !isWifi) {
            toast(R.string.msg_video_play_no_wifi);
        }
    }

    private boolean isNetworkAvailable() {
        return NetworkUtil.isAvailable(this);
    }

    private boolean isOnMobileData() {
        return isNetworkAvailable() && !NetworkUtil.isWifi(this);
    }

    private void exit() {
        // Pause and stopPlayback run before finish so the player is stopped before the activity
        // goes away.
        videoView.pause();
        videoView.stopPlayback();
        finish();
    }

    /**
     * A non-static inner class so it can reach backView; the back view follows the controller's
     * visibility.
     */
    class VideoMediaController extends MediaController {

        private VideoMediaController(Context context) {
            super(context);
        }

        @Override
        public void hide() {
            super.hide();
            backView.setVisibility(View.GONE);
        }

        @Override
        public void show(int timeout) {
            super.show(timeout);
            backView.setVisibility(View.VISIBLE);
        }

    }

}
