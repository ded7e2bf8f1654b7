/*
 * Shows a full-screen dialog that publishes a movie comment, a cinema comment, a reply or a movie
 * grade, chosen by the CommentType and target that the static factories pass to the private
 * constructor. Each time the dialog is shown, the grade and the embedded InputMessageLayout are
 * reset. Pressing commit validates the input, disables the button, shows a progress indicator and
 * sends the request that matches commentType. On failure the callbacks hide the progress, show the
 * error and re-enable the button. On success they notify the matching listener and dismiss.
 */
package com.brivezo.ui.sns.commentDetail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.core.R;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.comment.CommentShare;
import com.brivezo.model.helper.CommentType;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.query.CommentQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.sns.commentDetail.InputMessageLayout.InputMessage;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.GradeScoreView;
import com.brivezo.widget.TitleLayout;

import java.text.DecimalFormat;

/**
 * 发表电影影评/评论的弹出对话框
 */
public class PublishCommentDialog extends Dialog
    implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener,
    GradeScoreView.IOnGradeChangedListener {
    /**
     * Formats the score with one decimal place, so 8 shows as "8.0" and 7.5 as "7.5".
     */
    private final DecimalFormat scoreFormat = new DecimalFormat("0.0");

    private TitleLayout layTitleBar;
    private LinearLayout gradeLayout;
    private GradeScoreView gradeScoreView; //评分
    private TextView gradeScoreText; //分数
    private InputMessageLayout inputMessageLayout;
    private Button btnCommit;

    private Context mContext;

    /** 需要发表评论的目标类型, 包括电影, 影院, 评论 */
    private CommentType commentType;
    /**
     * Only the target that matches commentType is set by the factories; the others stay null.
     */
    private Comment comment;
    private Cinema cinema;
    private Movie movie;

    private IPublishCommentListener publishListener;
    private IMovieGradeListener movieGradeListener;

    /**
     * The dialog registers itself for show and dismiss so that onShow and onDismiss run each time.
     */
    private PublishCommentDialog(final Context context, Movie movie, Cinema cinema, Comment comment, CommentType commentType) {
        super(context, R.style.Dialog_FullScreen);
        mContext = context;
        this.movie = movie;
        this.cinema = cinema;
        this.comment = comment;
        this.commentType = commentType;

        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * 创建评论电影的弹出对话框
     */
    public static PublishCommentDialog createPublishMovieCommentDialog(Context context, Movie movie) {
        return new PublishCommentDialog(context, movie, null, null, CommentType.MovieComment);
    }

    /**
     * 创建给看过的电影评分的弹出对话框
     */
    public static PublishCommentDialog createGradeMovieDialog(Context context, Movie movie) {
        return new PublishCommentDialog(context, movie, null, null, CommentType.MovieGrade);
    }

    /**
     * 创建回复评论的弹出对话框
     */
    public static PublishCommentDialog createReplyCommentDialog(Context context, Comment comment) {
        return new PublishCommentDialog(context, null, null, comment, CommentType.ReplyComment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ViewUtil.inflate(getContext(), com.brivezo.android.R.layout.dialog_publish_comment);
        initView(view);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Runs after setContentView so that the window fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(com.brivezo.android.R.style.Animation_DialogActivity);
    }

    // region init view
    private void initView(View view) {
        layTitleBar = (TitleLayout) view.findViewById(com.brivezo.android.R.id.lay_title_bar);
        layTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gradeLayout = (LinearLayout) view.findViewById(com.brivezo.android.R.id.lay_grade);
        gradeScoreView = (GradeScoreView) view.findViewById(com.brivezo.android.R.id.grade_score);
        gradeScoreView.setIOnGradeChangedListener(this);
        gradeScoreText = (TextView) view.findViewById(com.brivezo.android.R.id.tv_grade_score);

        inputMessageLayout = (InputMessageLayout) view.findViewById(com.brivezo.android.R.id.lay_input_message);

        btnCommit = (Button) view.findViewById(com.brivezo.android.R.id.btn_commit);
        btnCommit.setOnClickListener(this);

        updateTitle();
    }
    // endregion

    private void updateTitle() {
        // The MovieGrade and CinemaComment branches leave the grade row's visibility as the layout
        // sets it.
        if (commentType == CommentType.MovieComment) {
            layTitleBar.setTitle("发表影评");
            btnCommit.setText("发表影评");
            gradeLayout.setVisibility(View.VISIBLE);
        } else if (commentType == CommentType.ReplyComment) {
            layTitleBar.setTitle("发表回复");
            btnCommit.setText("发表回复");
            gradeLayout.setVisibility(View.GONE);

        }
        else if (commentType == CommentType.MovieGrade) {
            layTitleBar.setTitle("评分");
            btnCommit.setText("发表评分");
        }
        else if (commentType == CommentType.CinemaComment) {
            layTitleBar.setTitle("发表评论");
            btnCommit.setText("发表评论");
        }
    }

    // region 展示, 消失时
    @Override
    public void onShow(DialogInterface dialog) {
        // Runs on every show, so a reused dialog starts blank: button enabled, input cleared,
        // score 0 with label "0.0分".
        btnCommit.setEnabled(true);
        inputMessageLayout.reset();
        gradeScoreView.setScore(0.0);
        updateScoreText();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops any clip still playing once the dialog closes.
        inputMessageLayout.stopPlay(); //停止语音播放
    }
    // endregion

    // region 评分
    @Override
    public void onGradeChanged(double score, boolean fromUser) {
        // The label reads the score back from the view rather than using the parameter.
        updateScoreText();
    }

    @Override
    public void onGradeFinished(double score) {
    }

    private void updateScoreText() {
        double score = gradeScoreView.getScore();
        gradeScoreText.setText(scoreFormat.format(score) + "分");
    }
    // endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.brivezo.android.R.id.btn_commit:
                if (validateInput()) {
                    InputMessage inputMessage = inputMessageLayout.getInputMessage();
                    // Disabled until a callback re-enables it, so a second tap cannot send a
                    // duplicate request.
                    btnCommit.setEnabled(false);
                    Progress.showProgress(mContext);
                    commitComment(inputMessage);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 输入有效性判断
     */
    private boolean validateInput() {
        // The cast truncates, so 4.5 becomes 4, and any score below 1 becomes 0 and fails the
        // grade check.
        int gradePoint = (int) gradeScoreView.getScore();

        if (commentType == CommentType.MovieGrade && gradePoint <= 0) {
            ToastUtil.showShort(getContext(), "请打分～");
            return false;
        } else if (commentType == CommentType.MovieGrade) {
            return true; //no more check
        }
        InputMessage inputMessage = inputMessageLayout.getInputMessage();
        // Only the mode that is active is checked: empty text in text mode, or no clip in voice
        // mode.
        if (inputMessage.messageType == InputMessageLayout.MessageType.Text) {
            if (TextUtils.isEmpty(inputMessage.message)) {
                ToastUtil.showShort(mContext, "请输入内容");
                return false;
            }
        } else {
            if (inputMessage.voice == null) {
                ToastUtil.showShort(mContext, "请录入语音");
                return false;
            }
        }
        return true;
    }

    private void commitComment(InputMessage inputMessage) {
        if (commentType == CommentType.MovieComment) {
            addMovieComment(inputMessage);
        }
        else if (commentType == CommentType.CinemaComment) {
            addCinemaComment(inputMessage);
        }
        else if (commentType == CommentType.ReplyComment) {
            replyComment(inputMessage);
        }
        else if (commentType == CommentType.MovieGrade) {
            addWatchedMovieGrade(inputMessage);
        }
    }

    // region 发表电影评论 addMovieComment
    private void addMovieComment(InputMessage inputMessage) {
        // Sends the truncated score along with the movie id, the movie's comment order id and the
        // text or voice.
        int gradePoint = (int) gradeScoreView.getScore();
        CommentQuery.addComment(mContext, 1, movie.getMovieId(),
            inputMessage.message, movie.getCommentOrderId(), inputMessage.voice,
            gradePoint, commentCallback);
    }

    /**
     * Shared by the movie, cinema and reply requests.
     */
    private Callback<Comment> commentCallback = new Callback<Comment>() {
        @Override
        public void onSuccess(Comment comment, HttpResponse response) {
            super.onSuccess(comment, response);
            Progress.dismissProgress();
            // The share object is parsed from the raw response data only when it has a "share"
            // key; otherwise the listener receives null.
            JSONObject jsonObject = ParseUtil.parseJSONObject(response.data);
            CommentShare share = jsonObject != null && jsonObject.containsKey("share")
                ? ParseUtil.parseObject(jsonObject.getJSONObject("share").toJSONString(), CommentShare.class) : null;
            notifyPublished(comment, share);
            dismiss();
            btnCommit.setEnabled(true);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
            Progress.dismissProgress();
            ToastUtil.showShort(mContext, errorMessage);
            btnCommit.setEnabled(true);
        }
    };

    private void addCinemaComment(InputMessage inputMessage) {
        int gradePoint = (int) gradeScoreView.getScore();
        CommentQuery.addComment(mContext, 2, cinema.getCinemaId(),
            inputMessage.message, null, inputMessage.voice, gradePoint, commentCallback);
    }

    /**
     * The reply goes to the original comment's target type and id plus its comment id, and no
     * score is sent.
     */
    private void replyComment(InputMessage inputMessage) {
        CommentQuery.replyComment(mContext, comment.getTargetType(),
            comment.getTargetId(), comment.getCommentId(),
            inputMessage.message, inputMessage.voice, commentCallback);
    }

    /**
     * On success the progress indicator stays up until the follow-up count request in
     * afterMovieGraded finishes.
     */
    private void addWatchedMovieGrade(InputMessage inputMessage) {
        int gradePoint = (int) gradeScoreView.getScore();
        CollectionQuery.addWatchedMovie(mContext, movie.getMovieId(), gradePoint, inputMessage.message,
            inputMessage.voice, new Callback<Comment>() {
                @Override
                public void onSuccess(Comment comment, HttpResponse response) {
                    btnCommit.setEnabled(true);
                    afterMovieGraded(comment);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                    btnCommit.setEnabled(true);
                    Progress.dismissProgress();
                    ToastUtil.showShort(mContext, errorMessage);
                }
            });
    }

    /**
     * Both outcomes show "已评分" and close the dialog, since the grade is already saved. Only
     * success notifies the listener, passing the fetched count.
     */
    private void afterMovieGraded(final Comment comment) {
        CollectionQuery.queryMovieCollectCount(mContext, movie.getMovieId(), new Callback<Integer>() {
            @Override
            public void onSuccess(Integer count, HttpResponse response) {
                Progress.dismissProgress();
                ToastUtil.showShort(mContext, "已评分");
                if (movieGradeListener != null) {
                    movieGradeListener.onGraded(comment, count);
                }
                dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                Progress.dismissProgress();
                ToastUtil.showShort(mContext, "已评分");
                dismiss();
            }
        });
    }
    // endregion

    private void notifyPublished(Comment comment, CommentShare commentShare) {
        // Listeners are optional; a missing one simply skips the notification.
        if (publishListener != null) {
            publishListener.onPublishedComment(comment, commentShare);
        }
    }

    public void setIPublishCommentListener(IPublishCommentListener publishCommentListener) {
        this.publishListener = publishCommentListener;
    }

    public void setIMovieGradeListener(IMovieGradeListener movieGradeListener) {
        this.movieGradeListener = movieGradeListener;
    }

    /**
     * 评分完成，collectCount 为电影累计评分人数
     */
    public interface IMovieGradeListener {
        void onGraded(Comment comment, int collectCount);
    }

    /**
     * The commentShare passed in is null when the response held no "share" entry.
     */
    public interface IPublishCommentListener {
        void onPublishedComment(Comment comment, CommentShare commentShare);
    }

}
