/*
 * Plays a recorded video in a loop while the user writes text, then publishes it as a video post.
 * On commit, a background task saves a frame from the middle of the video as a JPEG cover. The
 * cover is uploaded next, then the video, and the attachments from both uploads are used to create
 * the article. Playback stops in onStop and is set up again in onResume. Back asks for
 * confirmation and deletes the temporary video. The readjust view returns to the caller with an
 * intent naming ActivityPublishAudio.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.events.OrderCommentEvent;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.log.Log;
import com.brivezo.model.bbs.Attach;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.record.Util;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityPublishVideo extends CommonActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    @Bind(R.id.video_view)
    VideoView videoView;
    @Bind(R.id.edt_content)
    EditText contentEdit;

    /**
     * File path read from extra_path. It is played, read for the cover frame, uploaded, and
     * deleted after a successful publish.
     */
    private String videoPath;
    private CreateArticle article;

    /**
     * Puts the article under extra_data, the single path under extra_path and the comment under
     * extra_comment; onCreate reads the same keys.
     */
    public static Intent createStartIntent(Activity activity, CreateArticle article, String videoPath, String comment) {
        Intent intent = new Intent(activity, ActivityPublishVideo.class);
        intent.putExtra("extra_data", article);
        intent.putExtra("extra_path", videoPath);
        intent.putExtra("extra_comment", comment);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("extra_path");

        Log.e("ActivityPublicVideo", "mVideoPath=======" + videoPath);

        article = intent.getParcelableExtra("extra_data");
        String comment = intent.getStringExtra("extra_comment");
        if (!TextUtil.isEmpty(comment)) {
            contentEdit.setText(comment);
        } else {
            // With no comment passed, the starting text comes from BBSHelper with type 2 and the
            // article.
            contentEdit.setText(BBSHelper.getEditTextByType(2, article));
        }
        // The activity handles preparation, completion and error for the video view itself, in the
        // methods below.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        playVideo();

    }

    private void playVideo() {
        // Builds a file Uri and starts playback. Runs at creation, on completion, and from
        // onResume after onStop has stopped playback.
        Uri uri = Uri.fromFile(new File(videoPath));
        videoView.setVideoURI(uri);
        videoView.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping is set once the player is prepared, so the clip repeats without restarting
        // through playVideo.
        mp.start();
        mp.setLooping(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playVideo();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled. The VideoView then shows no default error
        // dialog and does not call onCompletion, so playback just stays stopped.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop calls stopPlayback, which releases the player, so resuming needs playVideo to set
        // the URI again.
        if (!videoView.isPlaying()) {
            playVideo();
        }
        Utility.showSoftInputWindow(mContext, contentEdit, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void performBackPressed() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Confirming deletes the temporary video through Util and then returns
                // RESULT_CANCELED.
                Util.deleteTempVideo(ActivityPublishVideo.this);
                performBack(Activity.RESULT_CANCELED);
            }
        };
        MovieDialog.showDialog(mContext, "确定要退出发布吗？", "确定", okListener, "取消", null);
    }

    @Override
    protected void onFinishActivityTransitionAnim() {
        overridePendingTransition(R.anim.activity_finish_left_enter, R.anim.activity_finish_right_exit);
    }

    private void showSwitchDialog() {
        // Confirming returns RESULT_OK with an intent naming ActivityPublishAudio and an empty
        // comment. Unlike the back path, this does not delete the video file.
        MovieDialog.showDialog(mContext, "是否放弃当前编辑内容？", "确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, ActivityPublishAudio.class);
                intent.putExtra("extra_comment", "");
                performBack(Activity.RESULT_OK, intent);
            }
        }, "取消", null);
    }

    @OnClick({R.id.btn_commit, R.id.ibtn_close, R.id.lay_readjust})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                // Only the trimmed text is required before the cover, upload and publish steps
                // start.
                if (TextUtils.isEmpty(getContent())) {
                    toast("请输入文字");
                } else {
                    extractCoverAndUpload();
                }
                break;
            case R.id.ibtn_close:
                performBackPressed();
                break;
            case R.id.lay_readjust:
                showSwitchDialog();
                break;
        }
    }

    /**
     * 从视频中提取封面，并上传
     */
    private void extractCoverAndUpload() {
        // The dialog stays up through frame extraction and all three requests. It is dismissed on
        // each failure and on the final success.
        showProgressDialog();

        Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        // This block runs on an io thread because of subscribeOn(Schedulers.io()),
                        // so reading metadata and the frame does not block the main thread.
                        mmr.setDataSource(videoPath);
                        Log.e("ActivityPublicVideo", "VideoPath=======" + videoPath);
                        // Duration metadata is in milliseconds. Halving it and multiplying by 1000
                        // gives microseconds, the unit getFrameAtTime takes. Example: 9000 ms
                        // gives 4500 × 1000 = 4,500,000 µs, the midpoint at 4.5 s.
                        long time = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 2 * 1000;
                        // OPTION_CLOSEST_SYNC takes the key frame nearest that time rather than
                        // the exact frame.
                        Bitmap frame = mmr.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // Naming the file after the current time in milliseconds keeps covers from
                        // repeated attempts apart in the app temp directory.
                        String coverPath = FileUtil.joinFilePath(Configurators.getAppTempDirectory(mContext), System.currentTimeMillis() + ".jpg");
                        boolean success = BitmapUtil.convertBitmap2File(frame, Bitmap.CompressFormat.JPEG, 100, coverPath);

                        if (success) {
                            subscriber.onNext(coverPath);
                        } else {
                            // Both this exception and any failure above reach the subscriber's
                            // onError, which shows a fixed message. onNext is not sent in that
                            // case.
                            throw new RuntimeException("上传失败，请您稍后重试");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String coverPath) {
                        uploadCoverImage(coverPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        toast("上传失败，请您稍后重试");
                    }
                });
    }

    /**
     * 上传封面
     */
    private void uploadCoverImage(String coverImagePath) {
        // The cover goes through the same picture upload used for photo posts, as a one-item list.
        List<String> photos = new ArrayList<>();
        photos.add(coverImagePath);

        SNSQuery.uploadPictures(mContext, photos, new com.brivezo.net.Callback<List<Attach>>() {
            @Override
            public void onSuccess(@NonNull List<Attach> entity, HttpResponse response) {
                uploadVideo(entity);
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                dismissProgressDialog();
                toast(msg);
            }
        });
    }

    /**
     * 上传封面成功，开始上传
     */
    private void uploadVideo(final List<Attach> attachments) {
        // Second upload. The cover attachments are final so the callback below can use them with
        // the video result.
        List<String> videos = new ArrayList<>();
        videos.add(videoPath);

        SNSQuery.uploadVideo(mContext, videos, new com.brivezo.net.Callback<List<Attach>>() {
            @Override
            public void onSuccess(@NonNull List<Attach> videoEntities, HttpResponse r) {
                // Passes the video attachments and the cover attachments to CollectionUtil.addAll,
                // then publishes the video list.
                CollectionUtil.addAll(videoEntities, attachments);
                publishArticle(videoEntities);
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                dismissProgressDialog();
                toast(msg);
            }
        });
    }

    private void publishArticle(final List<Attach> entity) {
        // Type 3 is sent here and set on the returned article, while the default edit text used
        // type 2.
        SNSQuery.createArticle(mContext, 3, getContent(), entity, article, new com.brivezo.net.Callback<BbsArticle>() {
            @Override
            public void onSuccess(@NonNull BbsArticle bbsArticle, HttpResponse response) {
                StatisticComponent.event(mContext, "sns_publish_post", "type", "视频");
                dismissProgressDialog();

                bbsArticle.setType(3);
                bbsArticle.setContent(getContent());
                // Copies the text, the movie id and an author built from the current user onto the
                // returned article before it goes to the success screen.
                bbsArticle.setMovieId(article.movieId);
                //组装bbs发表数据
                Author author = new Author();
                author.setHead(UserManager.getHeadimg());
                author.setUserId(UserManager.getUid());
                author.setUserName(UserManager.getUserDetailNickname());
                bbsArticle.setAuthor(author);
                //删除视频数据
                FileUtil.deleteFile(videoPath);
                EventBusManager.postEvent("event_tag_order_comment", new OrderCommentEvent());
                startActivity(ActivityBBSCommentSuccess.createStartIntent(mContext, bbsArticle));
                finish();
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                dismissProgressDialog();
                toast(msg);
            }
        });
    }

    private String getContent() {
        // Trimmed, so text made only of spaces counts as empty in the commit check.
        return contentEdit.getText().toString().trim();
    }
}
