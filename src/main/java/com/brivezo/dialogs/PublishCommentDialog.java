/*
 * One dialog serves four modes: rate a movie, comment on a movie, comment on a cinema, or reply to
 * a comment. The mode is the CommentType that each static factory passes along with the one
 * matching target object. onCreate builds the views and sets mode-specific labels, and onShow
 * resets input and score on every show. The commit button runs validateInput and then submit,
 * which dispatches to a per-mode network call. Every callback path hides the shared progress
 * indicator and either re-enables the commit button or closes the dialog; successful results go to
 * the optional publish or grade listener.
 */
package com.brivezo.dialogs;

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
import com.brivezo.model.Comment;
import com.brivezo.model.CommentShare;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.CommentType;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.query.CommentQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.GradeScoreView;
import com.brivezo.widget.InputMessageLayout;
import com.brivezo.widget.TitleLayout;

import java.text.DecimalFormat;

/**
 * 影评对话框（发表影评、回复影评）
 *
 */
public class PublishCommentDialog extends Dialog implements DialogInterface.OnDismissListener,
		DialogInterface.OnShowListener, View.OnClickListener, GradeScoreView.IOnGradeChangedListener {
	private Context context;
	private Movie movie;
	private Cinema cinema;
	private Comment comment;
	/**
	 * Decides labels, validation and which submit method runs; of the target fields, only the one
	 * its factory set is non-null.
	 */
	private CommentType commentType;

	private TitleLayout titleLayout;
	private LinearLayout gradeLayout;
	private GradeScoreView gradeScoreView;
	private TextView gradeScoreText;
	private InputMessageLayout inputMessageLayout;
	private Button commitButton;

	private IPublishCommentListener publishCommentListener;
	private IMovieGradeListener movieGradeListener;

	/**
	 * Formats scores with one decimal place, so 3.5 shows as "3.5" and 0 as "0.0".
	 */
	private final DecimalFormat scoreFormat = new DecimalFormat("0.0");
	
	/**
	 * Private so that callers go through the factories, which keep commentType and the supplied
	 * target in step. Registering this instance as its own show and dismiss listener ties the
	 * reset and cleanup steps to the dialog lifecycle.
	 */
	private PublishCommentDialog(Context context, Movie movie, Cinema cinema, Comment comment, CommentType commentType) {
		super(context, R.style.Dialog_FullScreen);
		this.context = context;
		this.movie = movie;
		this.cinema = cinema;
		this.comment = comment;
		this.commentType = commentType;
		setOnDismissListener(this);
        setOnShowListener(this);
	}

	/**
	 * 创建影片评分对话框
	 */
	public static PublishCommentDialog createGradeMovieDialog(Context context, Movie movie){
		return new PublishCommentDialog(context, movie, null, null, CommentType.MovieGrade);
	}

	/**
	 * 创建影院评论对话框
	 */
	public static PublishCommentDialog createPublishCinemaCommentDialog(Context context, Cinema cinema) {
		return new PublishCommentDialog(context, null, cinema, null, CommentType.CinemaComment);
	}

	/**
	 * 创建影片发表影评对话框
	 */
	public static PublishCommentDialog createPublishMovieCommentDialog(Context context, Movie movie) {
		return new PublishCommentDialog(context, movie, null, null, CommentType.MovieComment);
	}
	
	/**
	 * 创建回复评论对话框
	 */
	public static PublishCommentDialog createReplyCommentDialog(Context context, Comment comment){
		return new PublishCommentDialog(context, null, null, comment, CommentType.ReplyComment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View root = ViewUtil.inflate(getContext(), com.brivezo.android.R.layout.dialog_publish_comment);
		initViews(root);
		setContentView(root);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(com.brivezo.android.R.style.Animation_DialogActivity);
	}

	private void initViews(View root){
		titleLayout = (TitleLayout)root.findViewById(com.brivezo.android.R.id.lay_title_bar);
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		gradeLayout = (LinearLayout)root.findViewById(com.brivezo.android.R.id.lay_grade);
		gradeScoreView = (GradeScoreView)root.findViewById(com.brivezo.android.R.id.grade_score);
		gradeScoreView.setIOnGradeChangedListener(this);

		gradeScoreText = (TextView)root.findViewById(com.brivezo.android.R.id.tv_grade_score);
		inputMessageLayout = (InputMessageLayout)root.findViewById(com.brivezo.android.R.id.lay_input_message);
		commitButton = (Button)root.findViewById(com.brivezo.android.R.id.btn_commit);
		commitButton.setOnClickListener(this);

		updateTitle();
	}

	/**
	 * MovieGrade and CinemaComment only set texts, so lay_grade keeps whatever visibility the
	 * layout gives it; only MovieComment and ReplyComment change it.
	 */
	private void updateTitle(){
		if (commentType == CommentType.MovieComment){
			titleLayout.setTitle("发表影评");
			commitButton.setText("发表影评");
			gradeLayout.setVisibility(View.VISIBLE);
		}else if (commentType == CommentType.ReplyComment){
			titleLayout.setTitle("发表回复");
			commitButton.setText("发表回复");
			gradeLayout.setVisibility(View.GONE);
		}else if (commentType == CommentType.MovieGrade){
			titleLayout.setTitle("评分");
			commitButton.setText("发表评分");
		}else if (commentType == CommentType.CinemaComment){
			titleLayout.setTitle("发表评论");
			commitButton.setText("发表评论");
		}
	}

	/**
	 * Runs on each show, so a reused instance starts with a cleared message, a zero score and a
	 * clickable commit button.
	 */
	@Override
	public void onShow(DialogInterface dialog) {
		commitButton.setEnabled(true);
		inputMessageLayout.reset();
		gradeScoreView.setScore(0.0);
		updateScoreText();
	}

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops any voice playback in the input layout so it does not keep running after the
        // dialog closes.
        inputMessageLayout.stopPlay();
    }
	
	private void updateScoreText(){
		double score = gradeScoreView.getScore();
		gradeScoreText.setText(scoreFormat.format(score) + "分");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.brivezo.android.R.id.btn_commit:
			if(validateInput()){
				InputMessageLayout.InputMessage inputMessage = inputMessageLayout.getInputMessage();
				// Disabling the button before the request prevents a second submit while one is in
				// flight; the callbacks set it back.
				commitButton.setEnabled(false);
				Progress.showProgress(context);
				submit(inputMessage);
			}
			break;

		default:
			break;
		}
	}
	
	private void submit(InputMessageLayout.InputMessage inputMessage){
		if (commentType == CommentType.MovieComment){
			submitMovieComment(inputMessage);
		}else if (commentType == CommentType.CinemaComment){
			submitCinemaComment(inputMessage);
		}else if (commentType == CommentType.ReplyComment){
			submitReplyComment(inputMessage);
		} else if (commentType == CommentType.MovieGrade){
			submitMovieGrade(inputMessage);
		}
	}
	
	private void submitMovieComment(InputMessageLayout.InputMessage inputMessage){
		// The cast truncates, so a 4.5 score is sent as 4.
		int score = (int)gradeScoreView.getScore();
		CommentQuery.addComment(context, 1, movie.getMovieId(), 
				inputMessage.message, movie.getCommentOrderId(), inputMessage.voice, score, commentCallback);
	}

	private void submitCinemaComment(InputMessageLayout.InputMessage inputMessage){
		int score = (int)gradeScoreView.getScore();
		// Passes 1 for movies and 2 for cinemas as the first argument, and no order id for
		// cinemas.
		CommentQuery.addComment(context, 2, cinema.getCinemaId(),
				inputMessage.message, null, inputMessage.voice, score, commentCallback);
	}
	
	private void submitReplyComment(InputMessageLayout.InputMessage inputMessage){
		CommentQuery.replyComment(context, comment.getTargetType(), comment.getTargetId(),
				comment.getCommentId(), inputMessage.message, inputMessage.voice, commentCallback);
	}

	private void submitMovieGrade(final InputMessageLayout.InputMessage inputMessage){
		int score = (int)gradeScoreView.getScore();
		// On success the button is re-enabled, but the progress stays up until notifyGraded's
		// count query finishes.
		CollectionQuery.addWatchedMovie(context, movie.getMovieId(), score, inputMessage.message, inputMessage.voice, new Callback<Comment>() {
			@Override
			public void onSuccess(Comment data, HttpResponse response) {
				commitButton.setEnabled(true);
				notifyGraded(data);
			}

			@Override
			public void onFailure(int statusCode, String message, HttpResponse response) {
				commitButton.setEnabled(true);
				Progress.dismissProgress();
				ToastUtil.showShort(context, message);
			}
		});
	}

	private void notifyGraded(final Comment comment){
		// Both outcomes hide the progress, show the same toast and close the dialog, because the
		// grade is already saved. Only success reaches the listener, along with the fetched count.
		CollectionQuery.queryMovieCollectCount(context, movie.getMovieId(), new Callback<Integer>() {
			@Override
			public void onSuccess(Integer data, HttpResponse rep) {
				Progress.dismissProgress();
				ToastUtil.showShort(context, "已评分");
				if (movieGradeListener != null){
					movieGradeListener.onGraded(comment, data);
				}
				dismiss();
			}

			@Override
			public void onFailure(int statusCode, String message, HttpResponse rep) {
				Progress.dismissProgress();
				ToastUtil.showShort(context, "已评分");
				dismiss();
			}
		});

	}

	private boolean validateInput(){
		// Truncated like the submit methods, so in grade mode a score of 0.5 counts as 0 and is
		// rejected.
		int score = (int)gradeScoreView.getScore();

		if (commentType == CommentType.MovieGrade && score <= 0){
			ToastUtil.showShort(getContext(), "请打分～");
			return false;
		}else if (commentType == CommentType.MovieGrade){
			return true;
		}else{
			InputMessageLayout.InputMessage inputMessage = inputMessageLayout.getInputMessage();

			// Other modes ignore the score and need content that matches the message type:
			// non-empty text for Text, otherwise a recorded voice.
			if (inputMessage.messageType == InputMessageLayout.MessageType.Text){
				if (TextUtils.isEmpty(inputMessage.message)){
					ToastUtil.showShort(context, "请输入内容");
					return false;
				}
			}else{
				if (inputMessage.voice == null){
					ToastUtil.showShort(context, "请录入语音");
					return false;
				}
			}

			return true;
		}
	}

	private void notifyPublished(Comment comment, CommentShare commentShare){
		if (publishCommentListener != null){
			publishCommentListener.onPublishedComment(comment, commentShare);
		}
	}

	/**
	 * Shared by the movie, cinema and reply submissions, since all three report a Comment plus
	 * optional share data.
	 */
	private Callback<Comment> commentCallback = new Callback<Comment>() {
		@Override
		public void onSuccess(Comment data, HttpResponse rep) {
			super.onSuccess(data, rep);
			Progress.dismissProgress();
			// The share data is read straight from the raw response's "share" key; when that key
			// is absent, listeners get a null share.
			JSONObject jsonObject = ParseUtil.parseJSONObject(rep.data);
			CommentShare share = null;
			if (jsonObject != null && jsonObject.containsKey("share")){
				share = ParseUtil.parseObject(jsonObject.getJSONObject("share").toJSONString(), CommentShare.class);
			}
			notifyPublished(data, share);
			dismiss();
			commitButton.setEnabled(true);
		}

		@Override
		public void onFailure(int statusCode, String message, HttpResponse rep) {
			Progress.dismissProgress();
			ToastUtil.showShort(context, message);
			commitButton.setEnabled(true);
		}
	};

	@Override
	public void onGradeChanged(double score, boolean isUserTouched) {
		updateScoreText();
	}

	@Override
	public void onGradeFinished(double score) {

	}

	/**
	 * 设置发表影评监听
	 */
	public void setIPublishCommentListener(IPublishCommentListener publishCommentListener) {
		this.publishCommentListener = publishCommentListener;
	}

	/**
	 * Optional; when unset, grading still saves, shows a toast and closes, but reports nothing.
	 */
	public void setIMovieGradeListener(IMovieGradeListener movieGradeListener) {
		this.movieGradeListener = movieGradeListener;
	}


	/**
	 * 发表影评监听
	 *
	 */
	public interface IPublishCommentListener{
		/**
		 * 发表影评完成
		 */
		void onPublishedComment(Comment data, CommentShare commentShare);
	}

	/**
	 * 评分监听
	 *
	 */
	public interface IMovieGradeListener{

		/**
		 * 评分
		 *
		 * @param collectCount 电影累计评分人数
		 */
		void onGraded(Comment comment, int collectCount);
	}
}
