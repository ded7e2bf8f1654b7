/*
 * Plays a shared voice comment and lets the user reply to it. onResume fills the header from the
 * UserShareImprove intent extra, using yellow or green styling depending on whether ModelHelper
 * counts the comment as original. Pressing play downloads the audio into the app's voice directory
 * with an AsyncDownloadTask. Once the current download finishes, the file is handed to Player, and
 * Player's completion callback and stopPlay both return the button to its stopped look.
 * mDownloadTask marks the one download whose result still counts, so stopping, pausing or opening
 * the reply dialog discards any download still in flight.
 */
package com.brivezo.ui.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.media.IOnPlayListener;
import com.brivezo.media.Player;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.UserShareImprove;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.async.AsyncDownloadTask;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ToastUtil;
import com.brivezo.widget.dialog.CollectMovieDialog;

/**
 * Implements the download listener itself, but each task gets a wrapper that forwards to these
 * methods only while that task is the current one.
 */
public class ActivityVoiceComment extends ActivityBaseCommonTitle implements View.OnClickListener, IOnPlayListener, AsyncDownloadTask.IAsyncDownloadTaskListener {

	/** 影片分享补充数据 */
	public static final String EXTRA_USER_SHARE_IMPROVE = "extra_user_share_improve";

	/** 显示分享的评论者的头像 */
	private ImageView ivAvatar;
	/** 显示语音评论时间 */
	private TextView tvTime;
	/** 显示语音评论者昵称 */
	private TextView tvNickName;
	/** 显示语音评论引用内容 */
	private TextView tvQuote;
	/** 显示语音评论影片名称 */
	private TextView tvMovieName;
	/** 显示语音评论时长 */
	private TextView tvVoiceLength;
	/**
	 * Shows a static first frame when stopped or preparing, and an animated frame list while audio
	 * plays.
	 */
	private ImageView ivPlay;
	/** 下载语音评论的进度条 */
	private ProgressBar progressBar;
	/** 语音评论回复布局 */
	private LinearLayout layReply;
	/** 播放/停止的总体按钮 */
	private Button btnPlay;

	/**
	 * Created in onCreate with this activity as its play listener, so onCompletePlay resets the
	 * button.
	 */
	private Player mPlayer;
	/** 是一个正面评价/原创评论 */
	private boolean isOriginal;
	/** 是否正在播放 */
	private boolean isPlaying;

	/**
	 * Created on the first reply and reused after that, so its film and comment ids stay those of
	 * the first setup.
	 */
	private CollectMovieDialog mRefCommentDialog;

	/** 当前有效的语音下载任务，停止播放时清空 */
	private AsyncDownloadTask mDownloadTask;

	/**
	 * Read again on every resume. When the extra is absent, setupData is skipped and the views
	 * keep their previous content.
	 */
	private UserShareImprove mUserShare;

	/** 是否已检查过媒体音量，只在首次播放时检查并提示用户。 */
	private boolean hadToastUserVoice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_comment);
		setBackground(R.color.friend_activity_background);
		mPlayer = new Player(this);
		mPlayer.setIOnPlayListener(this);

		initView();
	}

	private void initView() {
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		ivAvatar.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvNickName = (TextView) findViewById(R.id.tv_nick_name);
		tvQuote = (TextView) findViewById(R.id.tv_quote);
		tvMovieName = (TextView) findViewById(R.id.tv_movie_name);
		tvVoiceLength = (TextView) findViewById(R.id.tv_voice_length);
		ivPlay = (ImageView) findViewById(R.id.iv_play);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		layReply = (LinearLayout) findViewById(R.id.lay_reply);
		layReply.setOnClickListener(this);
		btnPlay = (Button) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUserShare = (UserShareImprove) getIntent()
				.getSerializableExtra(EXTRA_USER_SHARE_IMPROVE);
		if (mUserShare != null) {
			setupData();
		}
		// The bar is hidden on every resume, because onPause has already stopped any download or
		// playback.
		setDownloadCompleteState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback and abandons a pending download when the page leaves the foreground.
		stopPlay();
	}

	private void setupData() {
		ImageLoader.getInstance().displayImage(mUserShare.getShareHeadimg(), ivAvatar);
		String createTimeInfo = ModelHelper.getKotaTime(mUserShare
				.getCreateTimeLong());
		tvTime.setText(createTimeInfo);
		String nickName = mUserShare.getShareNickname();
		// Commenters without a nickname are shown as a guest label followed by their share id.
		if (TextUtils.isEmpty(nickName)) {
			tvNickName.setText("游客 (#" + mUserShare.getShareId() + ")");
		} else {
			tvNickName.setText(nickName);
		}
		tvMovieName.setText(getString(R.string.txt_movie_name, mUserShare.getFilmName()));
		tvQuote.setText("  语音评论了一部电影");
		tvVoiceLength.setText(getString(R.string.voice_comment_length, mUserShare.getAttachLength()));
		// Decides the colour set used here and in every later icon change.
		isOriginal = ModelHelper.isOriginalComment(mUserShare);
		if (isOriginal) {
			btnPlay.setBackgroundResource(R.drawable.voice_comment_background_yellow);
			tvVoiceLength.setTextColor(getColor(R.color.voice_comment_positive));
			ivPlay.setImageResource(R.drawable.voice_playing_yellow_1);
		} else {
			btnPlay.setBackgroundResource(R.drawable.voice_comment_background_green);
			tvVoiceLength.setTextColor(getColor(R.color.voice_comment_negative));
			ivPlay.setImageResource(R.drawable.voice_playing_green_1);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			ActivityCtrl.gotoOtherHomepager(mContext, new UserDetail(mUserShare.getShareId(), mUserShare.getShareNickname()));
			break;
		case R.id.btn_play:
			// isPlaying is set before the download starts. A second press during the download
			// therefore goes to stopPlay, which makes the pending result be discarded.
			if (isPlaying) {
				stopPlay();
			} else {
				isPlaying = true;
				setPlayPrepareState();
				playVoice(mUserShare.getAttachPath());
			}
			break;
		case R.id.lay_reply:
			stopPlay();
			showRefCommentDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 给该条语音点评回复语音评论
	 */
	private void showRefCommentDialog() {
		// Built from the film id and comment id only. Rating is turned off, and the referenced
		// comment is set so the dialog posts a reply to it.
		if (mRefCommentDialog == null) {
			Movie movie = new Movie();
			movie.setMovieId(mUserShare.getFilmId());
			Comment refComment = new Comment();
			refComment.setCommentId(mUserShare.getCommentId());

			mRefCommentDialog = new CollectMovieDialog(mContext, movie);
			mRefCommentDialog
					.setRatingEnable(false)
					.setRefComment(refComment);

			mRefCommentDialog.configTitle(true, "对TA说");
		}
		// Guards against showing an already visible dialog a second time.
		if (!mRefCommentDialog.isShowing()) {
			mRefCommentDialog.show();
		}
	}

	private void playVoice(String url) {
		downloadVoice(url);
	}

	/**
	 * 下载语音点评
	 */
	private void downloadVoice(String url) {
		// With no voice directory, only a toast about the SD card is shown and no task starts.
		String directory = MovieApp.getVoiceCommentDirectory();
		if (directory != null) {
			setDownloadStartState();
			final AsyncDownloadTask task = new AsyncDownloadTask(mContext, url,
					directory);
			// Each new task replaces mDownloadTask, so an older task's onFinished finds a mismatch
			// and is ignored.
			mDownloadTask = task;
			task.setIAsyncDownloadTaskListener(new AsyncDownloadTask.IAsyncDownloadTaskListener() {
				public void onProgressUpdate(long downLength, long contentLength) {
					ActivityVoiceComment.this.onProgressUpdate(downLength, contentLength);
				}

				public void onFinished(boolean isSuccess, String filePath) {
					if (mDownloadTask != task) {
						return;
					}
					// Cleared before forwarding so the result is handled only once.
					mDownloadTask = null;
					ActivityVoiceComment.this.onFinished(isSuccess, filePath);
				}
			});
			task.execute();
		} else {
			ToastUtil.showShort(mContext, "请检查SD卡的状态");
		}
	}

	public void onProgressUpdate(long downLength, long contentLength) {

	}

	/**
	 * Reached only for the current download. On success it checks the volume, starts the animated
	 * icon and plays the file; on failure it resets to stopped and shows a toast.
	 */
	public void onFinished(boolean isSuccess, String filePath) {
		setDownloadCompleteState();
		if (isSuccess) {
			checkVoiceSetting();
			setPlayPlayingState();
			mPlayer.startPlay(filePath);
		} else {
			setPlayStopState();
			ToastUtil.showShort(mContext, "下载语音评论失败");
		}
	}

	private void setDownloadStartState() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void setDownloadCompleteState() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 首次播放语音时检测媒体音量，音量较低时提示用户
	 */
	private void checkVoiceSetting() {
		if (!hadToastUserVoice) {
			// 判断用户设置的音量
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// Uses integer halving: with a maximum of 15 the limit is 7, so a volume of 6 warns
			// and a volume of 7 does not.
			int maxVol = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int curVol = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			// 如果小于最高音量的50%时
			if (curVol < (maxVol / 2)) {
				ToastUtil.showShort(mContext,
						"当前媒体音量设置较低, 建议您调高媒体音量");
			}

			// Set even when no toast was shown, so the check runs once per activity instance.
			hadToastUserVoice = true;
		}
	}

	public void stopPlay() {
		// Clearing the task means a download still running has its result dropped by the wrapper.
		mDownloadTask = null;
		setDownloadCompleteState();
		if (mPlayer != null) {
			mPlayer.stopPlay();
		}
		setPlayStopState();
	}

	public void onStartPlay(MediaPlayer mp) {

	}

	/**
	 * isSuccess is ignored here, so a normal end and a playback error both restore the stopped
	 * look.
	 */
	public void onCompletePlay(MediaPlayer mp, boolean isSuccess) {
		setPlayStopState();
	}

	/**
	 * 设置播放(未准备)状态
	 */
	private void setPlayPrepareState() {
		if (isOriginal) {
			ivPlay.setImageResource(R.drawable.voice_playing_yellow_1);
		} else {
			ivPlay.setImageResource(R.drawable.voice_playing_green_1);
		}
	}

	/**
	 * 设置播放中状态
	 */
	private void setPlayPlayingState() {
		if (isOriginal) {
			Drawable anim = mContext.getResources().getDrawable(
					R.drawable.anim_list_voice_playing_yellow);
			// Only an AnimationDrawable is set and started; any other drawable leaves the current
			// icon in place.
			if (anim != null && anim instanceof AnimationDrawable) {
				AnimationDrawable animation = (AnimationDrawable) anim;
				ivPlay.setImageDrawable(animation);
				animation.start();
			}
		} else {
			Drawable anim = mContext.getResources().getDrawable(
					R.drawable.anim_list_voice_playing_green);
			if (anim != null && anim instanceof AnimationDrawable) {
				AnimationDrawable animation = (AnimationDrawable) anim;
				ivPlay.setImageDrawable(animation);
				animation.start();
			}
		}
	}

	/**
	 * 设置播放停止状态
	 */
	private void setPlayStopState() {
		// Resetting isPlaying here is what lets the next press of the play button start again
		// after completion, failure or stop.
		isPlaying = false;
		if (isOriginal) {
			ivPlay.setImageResource(R.drawable.voice_playing_yellow_1);
		} else {
			ivPlay.setImageResource(R.drawable.voice_playing_green_1);
		}
	}

}
