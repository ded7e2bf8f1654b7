/*
 * Inline player for an article's video: a VideoView with a poster, shade, loading layer, play
 * buttons, time labels and a seek slider over it. bindArticle sets the poster and the video URI.
 * Button clicks pass a network check, then togglePlay switches between startPlay and pausePlay.
 * While the video plays, an RxJava interval updates the times and the slider every 100 ms on the
 * main thread until progressRunning goes false. Pausing, completion, error and detaching all clear
 * that flag, and completion and error restore the poster view through showPoster.
 */
package com.brivezo.ui.sns.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.net.util.NetworkUtils;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ToastUtil;
import com.brivezo.widget.Slider;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BBSVideoView extends RelativeLayout
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        Slider.IOnPositionChangeListener {

    @BindView(R.id.video_view)
    VideoView videoView;

    @BindView(R.id.iv_play)
    ImageView ivPlay;

    @BindView(R.id.btn_play)
    ImageView btnPlay;

    @BindView(R.id.tv_play_time)
    TextView tvPlayTime;

    @BindView(R.id.slider)
    Slider slider;

    @BindView(R.id.tv_video_time)
    TextView tvVideoTime;

    @BindView(R.id.iv_poster)
    ImageView ivPoster;

    @BindView(R.id.lay_shade)
    FrameLayout layShade;

    @BindView(R.id.lay_progress)
    View layProgress;

    @BindView(R.id.lay_placeholder)
    FrameLayout lay_placeholder;

    /**
     * Set on the first bind, so later bindArticle calls keep the first poster but still update the
     * video path.
     */
    private boolean posterLoaded = false;

    private String videoPath;

    private final DecimalFormat timeFormat = new DecimalFormat("00");

    /**
     * Read by the timer on each tick; startPlay sets it, and pausePlay, showPoster and
     * onDetachedFromWindow clear it.
     */
    private boolean progressRunning;

    public BBSVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BBSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BBSVideoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.widget_bbs_video_view, this);
        ButterKnife.bind(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // The slider stays disabled until onPrepared, so the user cannot seek before the video is
        // ready.
        slider.setEnabled(false);
        slider.setIOnPositionChangeListener(this);
    }

    public void bindArticle(BbsArticle article) {
        String poster = BBSHelper.getPosterPath(article.getImages());
        if (!posterLoaded) {
            posterLoaded = true;
            ImageLoader.getInstance().displayImage(poster, ivPoster);
        }
        videoPath = BBSHelper.getVideoPath(article.getImages());
        // An empty or null path leaves the VideoView without a URI.
        if (!TextUtils.isEmpty(videoPath))
            videoView.setVideoURI(Uri.parse(videoPath));
    }

    @OnClick({R.id.iv_play, R.id.btn_play, R.id.btn_full_screen})
    public void onClick(View view) {
        // This check comes before every button, so with no network even a pause tap shows the
        // dialog instead.
        if (!isNetworkAvailable()) {
            showNetworkAvailableDialog();
            return;
        }

        switch (view.getId()) {
            case R.id.iv_play:
            case R.id.btn_play:
                togglePlay();
                break;
            case R.id.btn_full_screen:
                // Pauses the inline player before opening the full-screen player with the same
                // path.
                pausePlay();
                ActivityCtrl.gotoTrailerPlayer(getContext(), videoPath);
                break;
        }
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isAvailable(getContext());
    }

    public boolean isMobile() {
        // True only when connected over a network other than Wi-Fi.
        return isNetworkAvailable() && !NetworkUtils.isWifi(getContext());
    }

    public void showNetworkAvailableDialog() {
        MovieDialog.showDialog(getContext(),
                "网络好像有点问题,稍后再试吧", "好的", null);
    }

    public void togglePlay() {
        if (videoView.isPlaying()) {
            pausePlay();
        } else {
            startPlay();
        }
    }

    private void startProgressTimer() {
        progressRunning = true;
        // The first tick fires at once, then every 100 ms, and each tick is delivered on the main
        // thread.
        Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // 抛出异常以结束计时
                        if (!progressRunning) {
                            // Throwing inside onNext sends the error to onError, which ignores it,
                            // and ends the subscription; this is how a cleared flag stops the
                            // timer.
                            throw new RuntimeException("已结束");
                        }
                        updateProgress();
                    }
                });
    }

    public void onResume() {
    }

    public void onPause() {
        pausePlay();
    }

    protected String formatTime(int secs) {
        // For example, 125 seconds gives m=2 and s=5, shown as "02:05"; the "00" pattern pads to
        // two digits but does not cut off, so 6000 seconds shows "100:00".
        int s = secs % 60;
        int m = secs / 60;
        return timeFormat.format(m) + ":" + timeFormat.format(s);
    }

    private void updateProgress() {
        int videoDuration = videoView.getDuration();
        // Until the video is prepared the duration is not positive, so the tick changes nothing.
        if (videoDuration <= 0) {
            return;
        }

        int currentPosition = videoView.getCurrentPosition();
        // The first positive position means playback has started, so the loading layer shown by
        // startPlay is hidden.
        if (currentPosition > 0) {
            //视频播放
            layProgress.setVisibility(View.GONE);
        }
        int videoTime = videoDuration / 1000;

        tvVideoTime.setText(formatTime(videoTime));
        int playSec = currentPosition / 1000;
        int totSec = videoDuration / 1000;
        tvPlayTime.setText(formatTime(playSec));

        // For example, a duration of 95000 ms and a position of 30500 ms give totSec 95 and
        // playSec 30, so the labels read "01:35" and "00:30" and the slider is set to about 0.316.
        float positionPercent = (float) playSec / (Float.valueOf("" + totSec));
        slider.setPosition(positionPercent, false);
    }

    private void startPlay() {
        // The toast only warns about mobile data; playback still starts.
        if (isMobile()) {
            ToastUtil.showShort(getContext(), "已断开无线网络，使用移动网络将可能产生流量费用");
        }
        layShade.setVisibility(GONE);
        lay_placeholder.setVisibility(VISIBLE);
        // The loading layer stays visible until updateProgress sees a position above zero.
        layProgress.setVisibility(VISIBLE);
        videoView.start();
        btnPlay.setImageResource(R.drawable.sns_pause_white);
        startProgressTimer();
    }

    private void showPoster() {
        // Unlike pausePlay, this does not pause the VideoView; it is used after completion or an
        // error.
        progressRunning = false;
        layProgress.setVisibility(GONE);
        layShade.setVisibility(VISIBLE);
        lay_placeholder.setVisibility(GONE);
        ivPoster.setVisibility(VISIBLE);
        ivPlay.setImageResource(R.drawable.sns_video_post_play);
        btnPlay.setImageResource(R.drawable.sns_play_white);
    }

    private void pausePlay() {
        layShade.setVisibility(VISIBLE);
        lay_placeholder.setVisibility(GONE);
        ivPoster.setVisibility(VISIBLE);
        ivPlay.setImageResource(R.drawable.sns_video_post_play);
        btnPlay.setImageResource(R.drawable.sns_play_white);
        progressRunning = false;
        layProgress.setVisibility(View.GONE);
        // Calls pause only when the video is playing and can be paused.
        if (videoView.isPlaying() && videoView.canPause()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        progressRunning = false;
        // Pause and stopPlayback run only if the video is still playing; the timer flag is cleared
        // either way.
        if (videoView.isPlaying()) {
            videoView.pause();
            videoView.stopPlayback();
        }
    }

    @Override
    public void onPositionChanged(Slider slider, boolean fromUser, float oldPosition, float newPosition, int oldStep, int newStep) {
        // Any slider move after playback has started hides the placeholder and loading layers.
        if (videoView.getCurrentPosition() != 0) {
            lay_placeholder.setVisibility(GONE);
            layProgress.setVisibility(GONE);
        }
        if (fromUser) {
            int totalMs = videoView.getDuration();
            // Only user moves seek; for example, newPosition 0.25 of a 95000 ms video seeks to
            // 23750 ms.
            int ms = (int) (totalMs * newPosition);
            videoView.seekTo(ms);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        slider.setEnabled(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        showPoster();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showPoster();
        // Returning true marks the error as handled, so VideoView does not show its default error
        // dialog.
        return true;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }
}
