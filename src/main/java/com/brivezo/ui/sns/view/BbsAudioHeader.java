/*
 * A detail header for an audio article. It shows the article text, the author info and a blurred
 * copy of the author's head image, and it reads the audio duration on a background thread. Clicks
 * on the play button drive a lazily created Player; a 40 ms Timer then posts progress updates to
 * the UI thread, and player callbacks swap the big play button for the pause/play controller.
 * mPlayer, mTimer and mPausedOnPause are shared between the click handler, the lifecycle hooks and
 * the listener callbacks. setupWithBbsArticle must run before a click, because both the duration
 * load and playback read mBbsArticle.
 */
package com.brivezo.ui.sns.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.media.audio.IOnPlayListener;
import com.brivezo.lib.media.audio.Player;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.ProgressBar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BbsAudioHeader extends BbsDetailHeader implements View.OnClickListener, IOnPlayListener {

    @BindView(R.id.lay_poster)
    RelativeLayout layPoster;
    @BindView(R.id.iv_bg_poster)
    ImageView ivBgPoster;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(com.brivezo.core.R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_play_time)
    TextView tvPlayTime;
    @BindView(R.id.tv_audio_time)
    TextView tvAudioTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.lay_user_info)
    UserInfoLayout layUserInfo;
    @BindView(R.id.iv_play_controller)
    ImageView ivPlayController;
    @BindView(R.id.lay_play_controller)
    RelativeLayout layPlayController;

    /**
     * Non-null only while progress is being polled; every stop path cancels it and sets it back to
     * null, which lets startProgressTimer create a fresh one.
     */
    private Timer mTimer;
    /**
     * Created on the first successful play click and reused afterwards; while it is null,
     * isPlaying falls back to the base class.
     */
    private Player mPlayer;
    /**
     * Set only when onPause actually paused a playing player, so onResume resumes just what it
     * paused and never starts playback the user had stopped.
     */
    private boolean mPausedOnPause;

    public BbsAudioHeader(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_sns_audio_layout, this, true);

        ButterKnife.bind(this, this);

        // The controller stays hidden until the player reports state 1 in onPlayStateChanged.
        layPlayController.setVisibility(GONE);

        int width = Configurators.getScreenWidth(context);
        // The poster height keeps a fixed 500:1242 ratio to the screen width using integer maths;
        // for example, a 1080 px screen gives 1080*500/1242 = 434 px.
        int height = width * 500 / 1242;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        layPoster.setLayoutParams(params);
    }

    @Override
    public void setupWithBbsArticle(BbsArticle bbsArticle) {
        super.setupWithBbsArticle(bbsArticle);

        // On a null article only the stored article is replaced and the views keep their old
        // state.
        if(bbsArticle != null) {
            //init progress and display time.
            progressBar.setProgress(0);
            tvPlayTime.setText(R.string.text_time_fmt_0000);

            // Reads mBbsArticle, which the super call above has just set.
            loadAudioDuration();

            setupUserInfo(bbsArticle);

            Author author = bbsArticle.getAuthor();
            String url = author == null ? null : author.getHead();
            if(!TextUtil.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // The blurred head image is only requested when the author has a non-empty head
                // URL; otherwise the previous background stays.
                ImageLoader.getInstance().displayBlurImage(uri, ivBgPoster, 5);
            }
        }
    }

    /**
     * Runs the metadata read on a new thread and delivers the mm:ss text on the main thread.
     * Example: 185000 ms becomes 185 s, then "03:05".
     */
    private void loadAudioDuration() {
        //use retriever to gain audio duration.
        Observable.create(new Observable.OnSubscribe<String>() {
            @TargetApi(14)
            @Override
            public void call(Subscriber<? super String> subscriber) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                int duration;
                try {
                    // If setDataSource or the parse throws, the finally block still releases the
                    // retriever, the exception leaves call, and no time is emitted.
                    retriever.setDataSource(BBSHelper.getAudioPath(mBbsArticle.getImages()), new HashMap<String, String>());
                    //metadata value is time in millis, num format parse.
                    duration = Integer.parseInt(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        // 释放失败时忽略
                    }
                }

                // Only a positive duration updates tvAudioTime; zero leaves the label as the
                // layout set it.
                if (duration > 0) {
                    //convert it into second
                    duration = duration / 1000;
                    //convert it into format mm:ss
                    String time = String.format(Locale.getDefault(), "%1$02d:%2$02d",
                            (duration / 60),
                            duration % 60);
                    subscriber.onNext(time);
                }

            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        tvAudioTime.setText(s);
                    }
                });

    }

    @Override
    public void setupUserInfo(BbsArticle bbsArticle) {
        super.setupUserInfo(bbsArticle);

        layUserInfo.bindData(bbsArticle);

        String content = BBSHelper.getArticleContent(bbsArticle);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(Html.fromHtml(content));
        }else{
            tvContent.setVisibility(GONE);
        }
    }

    @OnClick({R.id.iv_play, R.id.iv_play_controller})
    @Override
    public void onClick(View v){
        // Without a network both buttons only show the dialog and the player is untouched.
        if(!isNetworkAvailable()) {
            showNetworkAvailableDialog();
        }else {
            switch (v.getId()) {
                case R.id.iv_play: {
                    // A player that is playing or paused is only toggled; starting from the data
                    // source happens only on the first play or after playback has ended.
                    if (mPlayer != null && (mPlayer.isPlaying() || mPlayer.isPaused())) {
                        togglePlay();
                    } else if (mBbsArticle != null) {
                        if(mPlayer == null) {
                            mPlayer = new Player(this.getContext());
                            mPlayer.setIOnPlayListener(BbsAudioHeader.this);
                        }

                        String audioUrl = BBSHelper.getAudioPath(mBbsArticle.getImages());
                        // An empty audio path does nothing; the player may already exist, but it
                        // gets no source and no timer starts.
                        if (!TextUtils.isEmpty(audioUrl)) {
                            Uri uri = Uri.parse(audioUrl);
                            mPlayer.setDataSource(uri);
                            mPlayer.startPlay();
                            startProgressTimer();
                        }
                    }

                }
                break;
                case R.id.iv_play_controller: {
                    // The controller button never starts playback; it only toggles an existing
                    // player that is playing or paused.
                    if (mPlayer != null && (mPlayer.isPlaying() || mPlayer.isPaused())) {
                        togglePlay();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the background timer and the player when the view leaves the window, so neither
        // keeps touching detached views.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if(mPlayer != null){
            mPlayer.stop();
        }
    }

    private void startProgressTimer() {
        // The null check keeps repeated play or resume calls from stacking several timers; the
        // task runs at once and then every 40 ms.
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                }
            }, 0, 40);
        }
    }

    private void updateProgress(){
        // The TimerTask runs on the timer thread, so the view work is posted to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                int duration = mPlayer.getDuration(); // in millis
                if(duration < 0){
                    progressBar.setProgress(0);
                    return;
                }else if(mPlayer.isPlaying()) {
                    int current = mPlayer.getCurrentPosition(); // in millis
                    // Progress is a percentage of the duration; for example, 30000 of 120000 ms
                    // sets 25, and the label shows "00:30".
                    progressBar.setProgress(current * 100 / duration);

                    //time in second.
                    current /= 1000;
                    tvPlayTime.setText(formatTime(current));
                }
            }
        });


    }

    //play state listening
    @Override
    public void onPlayStateChanged(byte type, MediaPlayer mediaPlayer, Uri uri) {
        // State 3 is commented as prepared, and it replaces the retriever's estimate with the
        // player's own duration.
        if(type == 3){
            //prepared
            int duration = mPlayer.getDuration();       //in millis
            if(duration > 0) {
                tvAudioTime.setText(formatTime(duration / 1000));
            }
        }else if(type == 1){
            ivPlay.setVisibility(GONE);
            layPlayController.setVisibility(VISIBLE);
            ivPlayController.setImageResource(R.drawable.sns_pause_white);
        }else if(type == 6){
            onPlayStopped();
        }
    }

    public void togglePlay(){
        if(mPlayer != null){
            // Toggles only a playing or paused player, then sets the controller icon from the
            // resulting state: pause while playing, play while paused.
            if(mPlayer.isPlaying() || mPlayer.isPaused()){
                mPlayer.togglePlay();
            }

            if(mPlayer.isPlaying()){
                ivPlayController.setImageResource(R.drawable.sns_pause_white);
            }

            if(mPlayer.isPaused()){
                ivPlayController.setImageResource(R.drawable.sns_video_post_play);
            }
        }
    }

    /**
     * Resets the views to their initial state and stops polling, which lets the next play click
     * start again from the data source.
     */
    private void onPlayStopped(){
        //stop displaying.
        ivPlay.setImageResource(R.drawable.sns_video_post_play);
        layPlayController.setVisibility(GONE);
        ivPlay.setVisibility(VISIBLE);
        tvPlayTime.setText(R.string.text_time_fmt_0000);
        progressBar.setProgress(0);

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onPlayFailed(MediaPlayer mediaPlayer, int i) {
    }

    @Override
    public void onResume() {
        super.onResume();

        //sync state of media player.
        if (mPausedOnPause) {
            mPausedOnPause = false;
            togglePlay();
        }

        //restart progress of bar.
        if(mPlayer != null) {
            // Polling restarts whenever a player exists, even when it is idle; updateProgress then
            // only resets the bar if the duration is negative.
            startProgressTimer();
        }
    }

    @Override
    public void onPause() {
        //pause playing
        if (mPlayer != null && mPlayer.isPlaying()) {
            togglePlay();
            mPausedOnPause = true;
        }

        //cancel progress timer
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean isPlaying(){
        // Without a player, the base class answers false.
        return mPlayer != null ? mPlayer.isPlaying() : super.isPlaying();
    }
}
