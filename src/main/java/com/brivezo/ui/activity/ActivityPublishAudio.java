/*
 * Publishes an audio post made from a recorded voice clip and the text entered with it. onCreate
 * reads the article, the voice and an optional comment from the intent, fills the text field and
 * shows the clip length. Commit runs two requests in a chain: uploadVoice sends the clip, and on
 * success publishArticle creates the post with the returned attachments. Only full success deletes
 * the local clip, posts an event, opens the success page and finishes. A failure at either step
 * dismisses the progress dialog and keeps the clip so the user can try again, while closing
 * through the confirmation dialog deletes the clip and returns RESULT_CANCELED.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.events.OrderCommentEvent;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.bbs.Attach;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.model.data.Voice;
import com.brivezo.model.helper.ArticleType;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.net.Callback;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表语音帖子：上传录制的语音（extra_voice），再以填写的文字发表，成功后打开发表成功页面。
 */
public class ActivityPublishAudio extends CommonActivity implements View.OnClickListener {

    private EditText contentEdit;

    private CreateArticle article;
    private Voice voice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_audio);

        Intent intent = getIntent();
        // article supplies the movie id for the finished post, and voice supplies the file path
        // and length; both extras are read without null checks, so the starter must pass them.
        article = intent.getParcelableExtra("extra_data");
        voice = intent.getParcelableExtra("extra_voice");

        contentEdit = (EditText) findViewById(R.id.edt_content);
        String comment = intent.getStringExtra("extra_comment");
        // A comment passed in replaces the default text for this article type.
        if (!TextUtil.isEmpty(comment)) {
            contentEdit.setText(comment);
        } else {
            contentEdit.setText(BBSHelper.getEditTextByType(ArticleType.AUDIO, article));
        }
        ((TextView) findViewById(R.id.tv_voice_length)).setText(voice.length + "\"");
        findViewById(R.id.btn_commit).setOnClickListener(this);
        findViewById(R.id.ibtn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // getContent trims, so input made only of spaces counts as empty and sends
                // nothing.
                if (TextUtils.isEmpty(getContent())) {
                    toast("请输入文字");
                } else {
                    // The dialog stays open across both requests; each failure path and the final
                    // success dismiss it.
                    showProgressDialog();
                    uploadVoice();
                }
                break;
            case R.id.ibtn_close:
                performBackPressed();
                break;
        }
    }

    @Override
    public void performBackPressed() {
        MovieDialog.showDialog(mContext, "确定要退出发布吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clip is deleted only once the user confirms leaving.
                FileUtil.deleteFile(voice.path);
                performBack(Activity.RESULT_CANCELED);
            }
        }, "取消", null);
    }

    private void uploadVoice() {
        // The upload takes a list, but this screen always sends exactly one file.
        List<String> paths = new ArrayList<>();
        paths.add(voice.path);
        SNSQuery.uploadAudio(mContext, paths, new Callback<List<Attach>>() {
            @Override
            public void onSuccess(List<Attach> attaches, HttpResponse response) {
                publishArticle(attaches);
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                // The voice file is kept here, so a second commit uploads it again.
                dismissProgressDialog();
                toast(msg);
            }
        });
    }

    private void publishArticle(List<Attach> attaches) {
        // 类型2：语音
        SNSQuery.createArticle(mContext, 2, getContent(), attaches, article, new Callback<BbsArticle>() {
            @Override
            public void onSuccess(BbsArticle bbsArticle, HttpResponse response) {
                StatisticComponent.event(mContext, "sns_publish_post", "type", "语音");
                dismissProgressDialog();

                // The returned article is filled in locally with the type, text, movie id and
                // current user as author before the success page receives it.
                bbsArticle.setType(2);
                bbsArticle.setContent(getContent());
                bbsArticle.setMovieId(article.movieId);
                Author author = new Author();
                author.setHead(UserManager.getHeadimg());
                author.setUserId(UserManager.getUid());
                author.setUserName(UserManager.getUserDetailNickname());
                bbsArticle.setAuthor(author);

                // The local clip is deleted only after the post exists on the server.
                FileUtil.deleteFile(voice.path);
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
        return contentEdit.getText().toString().trim();
    }
}
