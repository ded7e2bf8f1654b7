/*
 * Dialog for collecting a movie with an optional star rating and an optional voice comment
 * recorded by press-and-hold. Holding the record area stops playback, shows a recording animation
 * dialog and starts MP3Record; releasing stops it. onRecordSuccess keeps clips of two seconds or
 * more as recordedVoice and shows a playable bubble sized by length. Confirm checks the required
 * input, uploads the voice comment first and, when rating is enabled, then collects the movie with
 * a score. Results go to a toast and to the optional IShareDialogListener; colors are yellow for a
 * plain comment and green when a referenced comment is set.
 */
package com.brivezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.media.IOnPlayListener;
import com.brivezo.media.IOnRecordListener;
import com.brivezo.media.MP3Record;
import com.brivezo.media.Player;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.data.VoiceComment;
import com.brivezo.net.Kota;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;

/**
 * 收藏
 *
 */
public class CollectMovieDialog extends Dialog implements OnClickListener, OnTouchListener, IOnRecordListener, IOnPlayListener{
	private Context mContext;

	private View viewMicrophoneTop;
	private TextView tvRecordTitle;
	private RatingBar ratingBar;

	private LinearLayout layRecordAction;
	private View viewMicrophone;
	private TextView tvRecordState;
	private RelativeLayout layAddVoice;
	private RelativeLayout layVoiceInfo;
	private RelativeLayout layPlay;
	private TextView tvVoiceLength;
	private ImageView ivPlay;
	private Button btnPlay;
	private Button btnClearVoice;
	private Button btnCancel;
	private Button btnConfirm;

	/**
	 * Created once per dialog and kept for its lifetime; this dialog is its play listener, so a
	 * finished playback resets the play icon.
	 */
	private Player mPlayer;
	/**
	 * Created lazily on the first press and reused for later recordings.
	 */
	private MP3Record mRecord;
	private VoiceRecordAnimDialog voiceAddAnimDialog;

	/**
	 * Last accepted recording, or null; it decides whether confirm uploads a voice comment and
	 * whether play has anything to play. The clear button, failed or cancelled recordings,
	 * too-short clips and dismiss all reset it to null.
	 */
	private VoiceComment recordedVoice;

	private Movie mMovie;
	/**
	 * When true, confirm requires a nonzero rating and the movie is collected with a score; when
	 * false, a voice comment is required instead and only the comment is posted.
	 */
	private boolean isRatingEnable;
	private boolean isShownTitle;
	private String mTitle;

	/** 被引用点评 */
	private Comment mRefComment;
	
	private IShareDialogListener mShareDialogListener;

	/**
	 * 为关注影片事件的监听器
	 *
	 */
	public interface IShareDialogListener {
		/**
		 * 语音评论发布完成
		 *
		 * @param success      发布是否成功
		 * @param voiceComment 发布的语音对象
		 * @param message      若失败,则携带失败信息
		 */
		void onVoicePublishFinished(boolean success, VoiceComment voiceComment,
				String message);

		/**
		 * Called from the collect request's response, with true on success and false on error.
		 */
		void onCollectChanged(boolean isSuccess);
	}

	public CollectMovieDialog(Context context, Movie movie) {
		super(context, R.style.Style_Dialog);
		this.mContext = context;
		this.mMovie = movie;
		this.mRefComment = null;
		// Rating is on by default. initView applies title and rating visibility only when the
		// dialog is first created, so call the chained setters before the first show.
		isRatingEnable = true;
		mPlayer = new Player(mContext);
		mPlayer.setIOnPlayListener(this);
	}

	/**
	 * 关联引用点评
	 *
	 * @param comment
	 * @return      dialog
	 */
	public CollectMovieDialog setRefComment(Comment comment) {
		this.mRefComment = comment;
		return this;
	}

	/**
	 * 关联是否允许评分
	 *
	 * @param isEnable
	 * @return      dialog
	 */
	public CollectMovieDialog setRatingEnable(boolean isEnable) {
		this.isRatingEnable = isEnable;
		return this;
	}

	public CollectMovieDialog configTitle(boolean isShown, String title) {
		this.isShownTitle = isShown;
		this.mTitle = title;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = ViewUtil.inflate(mContext, R.layout.dialog_collect_movie);
		setContentView(view);
		setCanceledOnTouchOutside(true);

		initView();

		// Start with no recorded clip visible and the record area in its idle look.
		layVoiceInfo.setVisibility(View.INVISIBLE);
		setRecordStartState();

		WindowManager wManager = getWindow().getWindowManager();
		int width = (int) (wManager.getDefaultDisplay().getWidth() * 0.85);
		getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the voice bubble whenever the dialog stops being shown.
		layVoiceInfo.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		viewMicrophoneTop = findViewById(R.id.view_microphone_top);
		tvRecordTitle = (TextView) findViewById(R.id.tv_record_title);
		if(isShownTitle) {
			viewMicrophoneTop.setVisibility(View.VISIBLE);
			tvRecordTitle.setVisibility(View.VISIBLE);

			// An empty title keeps the layout's own text.
			if(!TextUtils.isEmpty(mTitle))
				tvRecordTitle.setText(mTitle);
		}else {
			viewMicrophoneTop.setVisibility(View.GONE);
			tvRecordTitle.setVisibility(View.GONE);
		}

		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		// Rating starts at zero, which confirm treats as no rating given.
		ratingBar.setRating(0);
		if(isRatingEnable) {
			ratingBar.setVisibility(View.VISIBLE);
		}else {
			ratingBar.setVisibility(View.GONE);
		}
		layRecordAction = (LinearLayout) findViewById(R.id.lay_record_action);

		viewMicrophone = findViewById(R.id.view_microphone);
		tvRecordState = (TextView) findViewById(R.id.tv_record_state);
		layAddVoice = (RelativeLayout) findViewById(R.id.lay_add_voice);
		layAddVoice.setOnTouchListener(this);

		layVoiceInfo = (RelativeLayout) findViewById(R.id.lay_voice_info);
		layPlay = (RelativeLayout) findViewById(R.id.lay_play);
		tvVoiceLength = (TextView) findViewById(R.id.tv_voice_length);
		ivPlay = (ImageView) findViewById(R.id.iv_play);
		btnPlay = (Button) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(this);

		btnClearVoice = (Button) findViewById(R.id.btn_clear_voice);
		btnClearVoice.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onStartPlay(MediaPlayer mp) {
	}

	@Override
	public void onCompletePlay(MediaPlayer mp, boolean isSuccess) {
		performPlayComplete();
	}

	/**
	 * Resets the play icon to the first frame in its color, replacing any running animation; does
	 * nothing when there is no clip.
	 */
	private void performPlayComplete() {
		// 当前播放的语音不能为null
		if(recordedVoice != null) {
			if(mRefComment == null){
				ivPlay.setImageResource(R.drawable.voice_playing_yellow_1);
			}
			else {
				ivPlay.setImageResource(R.drawable.voice_playing_green_1);
			}
		}
	}

	private void stopPlay() {
		mPlayer.stopPlay();

		performPlayComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;

		case R.id.btn_play:
			// The play button toggles: pressing it while playing, or with no clip, stops playback
			// and resets the icon.
			if(recordedVoice == null || mPlayer.isPlaying()){
				stopPlay();
			}else{
				mPlayer.startPlay(recordedVoice.getFilePath());

				// 设置动画
				Drawable animDrawable;
				if(mRefComment == null){
					animDrawable = mContext.getResources().getDrawable(R.drawable.anim_list_voice_playing_yellow);
				}
				else {
					animDrawable = mContext.getResources().getDrawable(R.drawable.anim_list_voice_playing_green);
				}

				// The animation only starts when the resource is an AnimationDrawable; otherwise
				// the icon stays as it was.
				if(animDrawable != null && animDrawable instanceof AnimationDrawable) {
					ivPlay.setImageDrawable(animDrawable);
					((AnimationDrawable)animDrawable).start();
				}
			}
			break;

		case R.id.btn_clear_voice:
			recordedVoice = null;
			layVoiceInfo.setVisibility(View.INVISIBLE);
			break;

		// Rating mode needs a nonzero rating and the voice is optional; comment-only mode needs a
		// recording. A clip, when present, is always uploaded first, and the collect request
		// follows only from its success.
		case R.id.btn_confirm:
			//判断状态为打分状态
			if(isRatingEnable && ratingBar.getRating() == 0) {
				ToastUtil.showShort(mContext, "请对该影片打分");
				break;
			}

			if(!isRatingEnable && recordedVoice == null){
				ToastUtil.showShort(mContext, "请添加语音评论");
				break;
			}

			// The response handlers of whichever request ends the chain close this progress
			// indicator.
			Progress.showProgress(mContext);
			if(recordedVoice != null){
				sendVoiceCommentAdd(recordedVoice);
			}
			else{
				sendCollectMovie();
			}
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();

		recordedVoice = null;
		// Resetting here means a reopened dialog starts with no clip and zero stars.
		ratingBar.setRating(0);
		setRecordStartState();
	}

	private void startRecord() {
		if(mRecord == null) {
			mRecord = new MP3Record(mContext);
			mRecord.setIOnRecordListener(this);
		}

		mRecord.startRecord();
	}

	private void stopRecord() {
		if(mRecord != null)
			mRecord.stopRecord(false, null);
	}

	private void showVioceAddAnimDialog() {
		if(voiceAddAnimDialog == null) {
			voiceAddAnimDialog = new VoiceRecordAnimDialog(mContext);
		}
		voiceAddAnimDialog.show();

		tvRecordState.setText(R.string.voice_record_up_to_end);
	}

	private void dismissVoiceDialog() {
		if(voiceAddAnimDialog != null)
			voiceAddAnimDialog.dismiss();

		tvRecordState.setText(R.string.voice_record_press_to_record);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopPlay();
			showVioceAddAnimDialog();
			startRecord();
			setRecordingState();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopRecord();
			dismissVoiceDialog();
			break;

		default:
			break;
		}

		// Returning true keeps the gesture delivered to this view, so the matching ACTION_UP or
		// ACTION_CANCEL arrives and stops the recording.
		return true;
	}

	private void setRecordingState() {
		layRecordAction.setBackgroundResource(R.drawable.voice_comment_recording);
		viewMicrophone.setBackgroundResource(R.drawable.ic_microphone_white);
		tvRecordState.setTextColor(ResourceUtil.getColor(mContext, R.color.white));

		tvRecordState.setText(R.string.voice_record_up_to_end);
	}

	private void setRecordStartState() {
		layRecordAction.setBackgroundResource(R.drawable.voice_comment_recordable);
		viewMicrophone.setBackgroundResource(R.drawable.ic_microphone_gray_dark);
		tvRecordState.setTextColor(Color.rgb(64, 64, 64));

		tvRecordState.setText(R.string.voice_record_press_to_record);
	}

	@Override
	public void onRecordError(String error) {
		ToastUtil.showShort(mContext, "录音初始化失败, 请您稍后重试");
		recordedVoice = null;
	}

	@Override
	public void onRecordCancel() {
		recordedVoice = null;
	}

	@Override
	public void onRecordProgressUpdate(int voiceSeconds) {

	}

	@Override
	public void onRecordSuccess(int voiceSeconds, String filePath, Bundle extra) {
		setRecordStartState();

		// Clips under two seconds are rejected: a 1 s clip shows a toast and hides the bubble,
		// while a 2 s clip is kept.
		if(voiceSeconds < 2) {
			ToastUtil.showShort(mContext, R.string.msg_voice_length_not_enough);
			recordedVoice = null;
			layVoiceInfo.setVisibility(View.INVISIBLE);
		}
		else {
			layVoiceInfo.setVisibility(View.VISIBLE);
			tvVoiceLength.setText(TextUtil.formatString(mContext, R.string.voice_comment_length,  voiceSeconds));

			//是否引用了点评
			if(mRefComment == null) {
				btnPlay.setBackgroundResource(R.drawable.voice_comment_background_yellow);
				ivPlay.setImageResource(R.drawable.voice_playing_yellow_1);
			}else {
				btnPlay.setBackgroundResource(R.drawable.voice_comment_background_green);
				ivPlay.setImageResource(R.drawable.voice_playing_green_1);
			}
			setVoiceWidth(voiceSeconds);

			// Only a clip that passed the length check becomes recordedVoice, holding the file
			// path and seconds that the upload sends.
			recordedVoice = new VoiceComment();
			recordedVoice.setFilePath(filePath);
			recordedVoice.setLength(voiceSeconds);
		}
	}

	/**
	 * 设置语音框宽度
	 *
	 * @param voiceSeconds 录音秒数
	 */
	private void setVoiceWidth(int voiceSeconds) {
		//基础权重为0.5，随录音秒数递增
		float weight = 0.5f + 0.18333334f * voiceSeconds;

		// Width comes from layout weight with a zero base width: 0.5 plus about 0.1833 per second,
		// so 2 s gives about 0.867 and 10 s about 2.333.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
		layPlay.setLayoutParams(lp);
	}

	/**
	 * 添加语音点评
	 *
	 * @param voice
	 */
	private void sendVoiceCommentAdd(final VoiceComment voice) {
		// With no referenced comment, the request passes a null comment id.
		String commentId = mRefComment == null ? null : mRefComment.getCommentId();
		Request.CommentQuery.addVoiceComment(mContext, mMovie.getMovieId(), voice, commentId,
				new SimpleOnRespondListener<Void>() {

			// In rating mode the progress stays up, and sendCollectMovie later closes it and the
			// dialog; otherwise this path finishes. The listener hears of the voice success in
			// both cases.
			@Override
			public void onSuccess(Void data) {
				// 收藏影片
				if(isRatingEnable)
					sendCollectMovie();
				else{
					Progress.dismissProgress();
					ToastUtil.showShort(mContext, "评论发布成功");
					dismiss();
				}

				//接口回调
				if(mShareDialogListener != null)
					mShareDialogListener.onVoicePublishFinished(true, voice, "");
			}

			@Override
			public void onError(int status, String error) {
				// On failure the collect request is not sent and the dialog stays open with the
				// clip kept, so confirm can be pressed again.
				Progress.dismissProgress();

				ToastUtil.showShort(mContext, error);

				//接口回调
				if(mShareDialogListener != null)
					mShareDialogListener.onVoicePublishFinished(false, voice, error);
			}
		});
	}

	/**
	 * 收藏影片
	 */
	private void sendCollectMovie() {
		//星级乘以2作为评分
		float score = ratingBar.getRating() * 2;

		// Score is stars times two, e.g. 3.5 stars sends 7.0.
		Kota.collectMovie(mContext, mMovie.getMovieId(), score,
				new SimpleOnRespondListener<Void>() {

			@Override
			public void onSuccess(Void data) {
				Progress.dismissProgress();

				ToastUtil.showShort(mContext, "已收藏");
				dismiss();

				//接口回调
				if(mShareDialogListener != null)
					mShareDialogListener.onCollectChanged(true);
			}

			@Override
			public void onError(int status, String error) {
				// Errors leave the dialog open with the rating and clip intact.
				Progress.dismissProgress();

				ToastUtil.showShort(mContext, error);

				//接口回调
				if(mShareDialogListener != null)
					mShareDialogListener.onCollectChanged(false);
			}
		});
	}

	/**
	 * Optional; every callback checks for null before use.
	 */
	public void setIShareDialogListener(IShareDialogListener listener){
		mShareDialogListener = listener;
	}

}
