/*
 * A post-detail header for audio posts. Setting an article resets the progress display, loads the
 * audio length on a new thread, fills the author and content views, and loads a blurred author
 * avatar as the poster background. Tapping play creates a Player and starts a Timer that polls
 * progress every 40 ms, posting updates to the UI thread. Player callbacks in onPlayStateChanged
 * swap between the large play button and the controller bar. onPause and onResume pause and resume
 * through playingBeforePause, and detaching cancels the timer and stops the player.
 */
package com.brivezo.widget.sns;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.blur.BlurHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.lib.media.audio.IOnPlayListener;
import com.brivezo.lib.media.audio.Player;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.rx.SimpleSubscriber;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.ProgressBar;
import com.brivezo.widget.UserInfoLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BbsAudioHeader extends BbsDetailHeader implements View.OnClickListener, IOnPlayListener {

    @Bind(R.id.lay_poster)
    RelativeLayout layPoster;
    @Bind(R.id.iv_bg_poster)
    ImageView ivBgPoster;
    @Bind(R.id.iv_play)
    ImageView ivPlay;
    @Bind(com.brivezo.core.R.id.progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.tv_play_time)
    TextView tvPlayTime;
    @Bind(R.id.tv_audio_time)
    TextView tvAudioTime;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.lay_user_info)
    UserInfoLayout layUserInfo;
    @Bind(R.id.iv_play_controller)
    ImageView ivPlayController;
    @Bind(R.id.lay_play_controller)
    RelativeLayout layPlayController;

    /**
     * Created only by startProgressTimer when null, then cancelled and nulled by onPause,
     * resetPlayback and onDetachedFromWindow, so at most one timer polls at a time.
     */
    private Timer timer;
    /**
     * Created lazily on the first tap of iv_play and reused for later plays. The timer is started
     * only after it exists, so updateProgress can read it without a null check.
     */
    private Player player;
    /**
     * True when onPause paused a playing player, so that onResume resumes it.
     */
    private boolean playingBeforePause;

    public BbsAudioHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sns_audio_detail, this, true);
        // Binding must follow inflation so the ids resolve. The controller bar stays hidden until
        // Player reports that playback has started.
        ButterKnife.bind(this, this);

        layPlayController.setVisibility(View.GONE);

        int width = Configurators.getScreenWidth(context);
        // Keeps a 1242:500 width-to-height ratio. For example, a 1080 px screen gives 1080 * 500 /
        // 1242 = 434 px after integer division.
        int height = width * 500 / 1242;
        layPoster.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height));
    }

    @Override
    public void setupWithBbsArticle(BbsArticle bbsArticle) {
        super.setupWithBbsArticle(bbsArticle);

        if(bbsArticle != null) {
            // Clears progress and elapsed time left over from any previous article.
            progressBar.setProgress(0);
            tvPlayTime.setText(R.string.text_time_fmt_0000);

            // 加载音频长度
            loadDuration();
            // 发表人信息
            setupUserInfo(bbsArticle);
            // 海报图片
            int size = ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp200);
            ImageSize imageSize = new ImageSize(size, size);

            Author author = bbsArticle.getAuthor();
            // With no author or an empty head URL, no background image is loaded and ivBgPoster
            // keeps its previous image.
            String picUrl = author == null ? null : author.getHead();
            if (!TextUtil.isEmpty(picUrl)) {
                BlurHelper.loadBlurImage(getContext(), picUrl, imageSize, 5, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadCompleted(Uri uri, Bitmap bitmap) {
                        super.onLoadCompleted(uri, bitmap);
                        // The blurred bitmap is shown only when BitmapUtil.isEnable accepts it.
                        if (BitmapUtil.isEnable(bitmap)) {
                            ivBgPoster.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    private void loadDuration() {
        // MediaMetadataRetriever.setDataSource with a header map needs API 14. On older devices
        // the total time is filled only by onPlayStateChanged.
        if (Build.VERSION.SDK_INT >= 14) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                public void call(Subscriber<? super String> subscriber) {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        // Runs on a fresh thread and reads mBbsArticle there, so the article must
                        // already be set, which setupWithBbsArticle does before calling this.
                        String url = BBSHelper.getAudioPath(mBbsArticle.getImages());
                        mediaMetadataRetriever.setDataSource(url, new HashMap<String, String>());

                        // The duration metadata is in milliseconds. For example, 185000 ms becomes
                        // 185 s, which is 3 min 5 s and is emitted as "03:05". A value of zero or
                        // less emits nothing, leaving the label unchanged.
                        int duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        if (duration > 0) {
                            duration /= 1000;
                            int minute = duration / 60;
                            int second = duration % 60;

                            subscriber.onNext(String.format(Locale.getDefault(), "%1$02d:%2$02d", minute, second));
                        }
                    } finally {
                        // In finally, so the retriever is released even when the data source or
                        // parsing throws.
                        mediaMetadataRetriever.release();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String audioDuration) {
                            tvAudioTime.setText(audioDuration);
                        }
                    });
        }
    }

    @Override
    public void setupUserInfo(BbsArticle bbsArticle) {
        super.setupUserInfo(bbsArticle);

        // The content is treated as HTML. An empty result hides the view instead of leaving blank
        // space.
        layUserInfo.bindData(bbsArticle);

        String content = BBSHelper.getArticleContent(bbsArticle);
        if(!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(Html.fromHtml(content));
        } else {
            tvContent.setVisibility(GONE);
        }
    }

    @OnClick({R.id.iv_play, R.id.iv_play_controller})
    @Override
    public void onClick(View v) {
        // Every tap is refused while offline, including pause and resume through the controller.
        if(!isNetworkAvailable()) {
            showNetworkAvailableDialog();
            return;
        }

        switch (v.getId()) {
            case R.id.iv_play:
                // A session that is already playing or paused is toggled rather than restarted
                // from the beginning.
                if (player != null && (player.isPlaying() || player.isPaused())) {
                    togglePlay();
                    return;
                }

                if (mBbsArticle != null) {
                    if (player == null) {
                        player = new Player(getContext());
                        player.setIOnPlayListener(this);
                    }

                    String audioPath = BBSHelper.getAudioPath(mBbsArticle.getImages());
                    if (!TextUtils.isEmpty(audioPath)) {
                        // Each fresh start resets the data source to the article's audio path.
                        // Progress polling then begins, and the timer stays single because
                        // startProgressTimer checks for null.
                        player.setDataSource(Uri.parse(audioPath));
                        player.startPlay();

                        startProgressTimer();
                    }
                }
                break;
            case R.id.iv_play_controller:
                // Does nothing before the first play or after playback has ended.
                if (player != null && (player.isPlaying() || player.isPaused())) {
                    togglePlay();
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is cancelled so no more progress runnables are posted after detach. The player
        // is stopped but kept in the field.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (player != null) {
            player.stop();
        }
    }

    private void startProgressTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                }
            }, 0, 40);
        }
    }

    private void updateProgress() {
        // The work is posted so that player and view access happen on the UI thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                int duration = player.getDuration();
                // A negative duration means the length is not known yet, so the bar shows 0
                // instead of dividing by it.
                if (duration < 0) {
                    progressBar.setProgress(0);
                    return;
                }

                if (player.isPlaying()) {
                    int position = player.getCurrentPosition();
                    // The result is an integer percentage. For example, position 30000 ms of
                    // duration 120000 ms gives 3000000 / 120000 = 25.
                    int percent = position * 100 / duration;
                    progressBar.setProgress(percent);

                    tvPlayTime.setText(formatTime(position / 1000));
                }
            }
        });

    }

    @Override
    public void onPlayFailed(MediaPlayer mp, int what) {

    }

    @Override
    public void onPlayStateChanged(byte oldPlayState, MediaPlayer mediaPlayer, Uri localData) {
        // Branches on the previous state code that Player reports. Codes other than 3, 1 and 6
        // change nothing.
        if (oldPlayState == 3) {
            // 显示音频总时长
            int duration = player.getDuration();
            if (duration > 0) {
                tvAudioTime.setText(formatTime(duration / 1000));
            }
        } else if (oldPlayState == 1) {
            // 切换到播放控制栏
            ivPlay.setVisibility(GONE);
            layPlayController.setVisibility(VISIBLE);
            ivPlayController.setImageResource(R.drawable.sns_pause_white);
        } else if (oldPlayState == 6) {
            // Returns the UI to its pre-play look and stops polling. The player object stays for
            // the next tap.
            resetPlayback();
        }
    }

    @Override
    public boolean isPlaying() {
        // Without a player, this falls back to the base answer of false.
        return player != null ? player.isPlaying() : super.isPlaying();
    }

    @Override
    public void onPause() {
        // Pauses the player through togglePlay if it is playing, then stops polling; onResume
        // resumes it and restarts the timer.
        playingBeforePause = player != null && player.isPlaying();
        // The flag is computed before toggling, because togglePlay changes what isPlaying returns.
        if (playingBeforePause) {
            togglePlay();
        }

        // Polling stops while paused, and onResume starts it again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void togglePlay() {
        if (player != null) {
            // Only a started session is toggled. The icon then follows the resulting state, and if
            // neither playing nor paused is true, it keeps its current image.
            if (player.isPlaying() || player.isPaused()) {
                player.togglePlay();
            }

            if (player.isPlaying()) {
                ivPlayController.setImageResource(R.drawable.sns_pause_white);
            }
            if (player.isPaused()) {
                ivPlayController.setImageResource(R.drawable.sns_play_white);
            }
        }
    }

    private void resetPlayback() {
        ivPlay.setImageResource(R.drawable.bbs_detail_play);
        layPlayController.setVisibility(GONE);
        ivPlay.setVisibility(VISIBLE);
        tvPlayTime.setText(R.string.text_time_fmt_0000);
        progressBar.setProgress(0);
        // Cancelling here stops progress polling once playback has finished.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only playback that onPause paused is resumed. A session the user paused stays paused.
        if (playingBeforePause) {
            togglePlay();
        }
        playingBeforePause = false;
        // Polling restarts whenever a player exists, even while paused. updateProgress moves the
        // bar only while playing.
        if (player != null) {
            startProgressTimer();
        }
    }
}
