/*
 * Lets the user record a voice comment by holding a button, play it back, and publish it for a
 * movie, either top-level or as a reply to `mRefComment`. A press on the record area stops
 * playback, starts `MP3Record` and shows the recording dialog. Release or cancel stops the
 * recorder, whose `onRecordSuccess` callback stores the path and length, sizes the play button and
 * switches to the send layout. Send wraps those values in a `VoiceComment` and posts it through
 * `Request`; success resets the screen to the record state. Whether `mRefComment` is null picks
 * yellow or green drawables in every state method.
 */
package com.brivezo.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.media.IOnPlayListener;
import com.brivezo.media.IOnRecordListener;
import com.brivezo.media.MP3Record;
import com.brivezo.media.Player;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.data.VoiceComment;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.dialog.VoiceRecordAnimDialog;

public class FragmentVoiceComment extends FragmentBase implements View.OnTouchListener, View.OnClickListener,
																	IOnRecordListener, IOnPlayListener {

	public static final String KEY_MOVIE = "key_movie";

	/**
	 * Set to 1 by `setRecordFinishState` and back to 0 by `setRecordStartState` and by cancel;
	 * nothing in this class reads it.
	 */
	public int RECORD_START = 0;
	private RelativeLayout laySendVoice;
	private RelativeLayout layRecord;
	private RelativeLayout layVoicePlay;
	private ImageView ivPlay;
	private TextView tvVoiceLength;
	private Button btnPlay;
	private View viewVoicePlayState;
	private TextView tvVoiceRecord;
	private View viewMicrophone;
	private LinearLayout layRecordAction;
	private LinearLayout layCancel;							// 取消
	private LinearLayout laySend;							// 发送


	// 录音器与播放器
	private MP3Record mRecord;
	private Player player;

	// 录音dialog
	private VoiceRecordAnimDialog mVoiceDialog;

	// 数据
	private Movie mMovie;
	/**
	 * When non-null, the UI uses green drawables and its comment id is sent as the parent id.
	 */
	private Comment mRefComment;							// 引用的评论
	/**
	 * Recorded length in seconds, as reported by the recorder; also shown in the length label and
	 * sent with the comment.
	 */
	private long mRecordLength = 0;
	/**
	 * Only assigned in `onRecordSuccess`, so after a cancel or a publish it still holds the last
	 * recording.
	 */
	private String recordPath;

	// 状态标志
	private boolean hadToastUserVoice = false; 				// 是否已提醒用户调节音量
	private boolean isViewInited = false;					// VIEW是否已初始化

	// 回调
	private IFragmentVoiceCommentListener mFragmentListener;

	public void setRefComment(Comment refComment) {
		this.mRefComment = refComment;
		// Lets the reply target change after recording, recolouring the existing play button.
		updateVoiceState();
	}

	/**
	 * [接口]Fragment与Activity的交互接口
	 */
	public interface IFragmentVoiceCommentListener {
		public void onCanceledVoice();
		public void onClickedVoicePlay();
		public void onStartRecord();
		public void onCommentPublished();
	}

	/**
	 * 更新语音状态
	 */
	private void updateVoiceState() {
		// Repaints only once something was recorded; otherwise `setRecordFinishState` applies the
		// colour when a recording completes.
		if ( !TextUtil.isEmpty(recordPath) ) {
			if ( mRefComment == null ) { 
				btnPlay.setBackgroundResource(R.drawable.voice_comment_background_yellow);
				ivPlay.setImageResource(R.drawable.voice_playing_yellow_1);
			} else {
				btnPlay.setBackgroundResource(R.drawable.voice_comment_background_green);
				ivPlay.setImageResource(R.drawable.voice_playing_green_1);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		if (args != null) {
			// `sendVoiceCommentAdd` calls `getMovieId` on this, so the arguments must carry a
			// `Movie` under `KEY_MOVIE` before the user can send.
			mMovie = args.getParcelable(KEY_MOVIE);
		}
		
		// Recorder, player and dialog are built here, before any view exists, and route their
		// callbacks back to this fragment.
		initRecorder();
		initVoicePopupWindow();
	}

	/**
	 * 初始化录音器
	 */
	private void initRecorder() {
		// 初始化录音
		mRecord = new MP3Record(mContext);
		mRecord.setIOnRecordListener(this);
		// 初始化播放器 
		player  = new Player(mContext);
		player.setIOnPlayListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = ViewUtil.inflate(mContext, R.layout.fragment_voice_comment, container);
		initViews(view);
		return view;
	}

	/**
	 * 初始化VIEW
	 */
	private void initViews(View view) {
		this.laySendVoice 		= (RelativeLayout) view.findViewById(R.id.lay_send_voice);
		this.ivPlay 			= (ImageView) view.findViewById(R.id.iv_play);
		this.tvVoiceLength 		= (TextView) view.findViewById(R.id.tv_voice_length);
		this.layCancel 			= (LinearLayout) view.findViewById(R.id.lay_cancel);
		this.layCancel.setOnClickListener(this);
		this.laySend	 		= (LinearLayout) view.findViewById(R.id.lay_send);
		this.laySend.setOnClickListener(this);
		this.btnPlay 			= (Button) view.findViewById(R.id.btn_play);
		this.btnPlay.setOnClickListener(this);
		this.layRecord 			= (RelativeLayout) view.findViewById(R.id.lay_record);
		this.viewMicrophone 	= view.findViewById(R.id.view_microphone);
		this.tvVoiceRecord 		= (TextView) view.findViewById(R.id.tv_voice_record);
		this.viewVoicePlayState = view.findViewById(R.id.view_voice_play_state);
		this.layVoicePlay = (RelativeLayout) view.findViewById(R.id.lay_voice_play);
		this.layVoicePlay.setOnClickListener(this);

		this.layRecordAction 	= (LinearLayout) view.findViewById(R.id.lay_record_action);
		this.layRecordAction.setOnTouchListener(this);
		
		// Set after every view is assigned, so `setRecordStartState` can skip safely when
		// `onResume` or `onVisible` run earlier.
		this.isViewInited = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume returns to the press-to-record layout, hiding any unsent recording.
		setRecordStartState();
	}

	@Override
	public void onVisible() {
		super.onVisible();
		setRecordStartState();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the recording dialog so it does not stay on screen while the fragment is paused.
		this.dismissVoicePopup();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (player != null) {
			player.stopPlay();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			// Playback is stopped and its icon reset before recording begins.
			case MotionEvent.ACTION_DOWN: 
				// 停止播放录音
				this.stopPlayRecord();
				// 开始录音
				mRecord.startRecord();
				this.showVoicePopup();
				this.setRecordingState();

				if (this.mFragmentListener != null) {
					this.mFragmentListener.onStartRecord();
				}

				break;

			// Release and cancel end the recording the same way; the outcome arrives later via
			// `onRecordSuccess` or `onRecordError`.
			case MotionEvent.ACTION_UP: 
				dismissVoicePopup();
				mRecord.stopRecord(false, null);
				break;
				
			case MotionEvent.ACTION_CANCEL: 
				dismissVoicePopup();
				mRecord.stopRecord(false, null);
				break;

		}
		// Consuming every event, `ACTION_DOWN` included, is what makes Android deliver the later
		// `ACTION_UP` or `ACTION_CANCEL` to this listener.
		return true;
	}

	/**
	 * 初始化录音dialog
	 */
	private void initVoicePopupWindow() {
		mVoiceDialog = new VoiceRecordAnimDialog(mContext);
	}

	/**
	 * 显示录音的dialog
	 */
	private void showVoicePopup() {
		if (mVoiceDialog != null) {
			mVoiceDialog.show();
		}
	}

	/**
	 * 取消显示录音的dialog
	 */
	private void dismissVoicePopup() {
		if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
			mVoiceDialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_play: 
				// The play button toggles between playing and stopped.
				if ( player.isPlaying() ) {
					this.stopPlayRecord();
				} else {
					this.palyRecord();
				}
				break;
				
			case R.id.lay_cancel: 
				this.stopPlayRecord();
				this.setRecordStartState();

				RECORD_START = 0;
				if (this.mFragmentListener != null) {
					this.mFragmentListener.onCanceledVoice();
				}
				break;

			case R.id.lay_send:
				// 发送语音评论
				final VoiceComment voiceComment = new VoiceComment();
				voiceComment.setFilePath(recordPath);
				voiceComment.setLength(mRecordLength);
				this.sendVoiceCommentAdd(voiceComment);
				break;

			case R.id.lay_voice_play: 
				if (this.mFragmentListener != null) {
					this.mFragmentListener.onClickedVoicePlay();
				}
				break;
		}
	}
	
	/**
	 * Warns once about low volume, starts playback, then swaps the icon for a frame animation in
	 * the theme colour; the `instanceof` check skips the animation if the resource is not an
	 * `AnimationDrawable`.
	 */
	private void palyRecord() {
		// 播放语音文件
		this.checkVoiceSetting();
		player.startPlay(recordPath);

		int resId;
		if ( mRefComment == null ) {
			resId = R.drawable.anim_list_voice_playing_yellow;
		} else {
			resId = R.drawable.anim_list_voice_playing_green;
		}
		// 设置播放帧动画
		Drawable animDrawable = mContext.getResources().getDrawable(resId);  
		if ( animDrawable != null && animDrawable instanceof AnimationDrawable ) {
			AnimationDrawable drawable = (AnimationDrawable) animDrawable;
			ivPlay.setImageDrawable(drawable);
			drawable.start();
		}
	}
	
	/**
	 * Also called from `onCompletePlay`, so the icon returns to its first static frame whenever
	 * playback ends normally.
	 */
	private void stopPlayRecord() {
		// 停止播放语音文件
		player.stopPlay();
		
		// 恢复播放图标
		int resId;
		if ( mRefComment == null ) {
			resId = R.drawable.voice_playing_yellow_1;
		} else {
			resId = R.drawable.voice_playing_green_1;
		}
		ivPlay.setImageResource(resId);
		
	}
	
	/**
	 * 设置录音中的状态
	 */
	private void setRecordingState() {
		this.layRecordAction.setBackgroundResource(R.drawable.voice_comment_recording);
		this.viewMicrophone.setBackgroundResource(R.drawable.ic_microphone_white);
		this.tvVoiceRecord.setTextColor(this.color(R.color.white));
		this.tvVoiceRecord.setText(R.string.voice_record_up_to_end);
	}
	
	/**
	 * 设置录音完成的状态
	 */
	private void setRecordFinishState() {
		// Swaps the record layout for the send layout, and formats the length label from
		// `mRecordLength`.
		this.RECORD_START = 1;
		this.layRecord.setVisibility(View.GONE);
		this.laySendVoice.setVisibility(View.VISIBLE);

		if ( mRefComment == null ) {
			btnPlay.setBackgroundResource(R.drawable.voice_comment_background_yellow);
			ivPlay.setImageResource(R.drawable.voice_playing_yellow_1);
		} else {
			btnPlay.setBackgroundResource(R.drawable.voice_comment_background_green);
			ivPlay.setImageResource(R.drawable.voice_playing_green_1);
		}
		tvVoiceLength.setText(getString(R.string.voice_comment_length, mRecordLength));
	}
	
	/**
	 * 设置开始录音的状态
	 */
	private void setRecordStartState() {
		if (!this.isViewInited) {
			return;
		}

		// Shows the record layout with the idle gray microphone and a prompt to press.
		this.RECORD_START = 0;
		this.layRecord.setVisibility(View.VISIBLE);
		this.laySendVoice.setVisibility(View.GONE);
		this.layRecordAction.setBackgroundResource(R.drawable.voice_comment_recordable);
		this.viewMicrophone.setBackgroundResource(R.drawable.ic_microphone_gray_dark);
		// Dark gray text to match the gray microphone icon.
		this.tvVoiceRecord.setTextColor(Color.rgb(64, 64, 64));
		this.tvVoiceRecord.setText(R.string.voice_record_press_to_record);
	}

	@Override
	public void onRecordCancel() { }

	@Override
	public void onRecordProgressUpdate(int seconds) { }
	
	@Override
	public void onRecordError(String error) {
		// Only a toast is shown; the layout stays as it was.
		toastShort("录音初始化失败, 请您稍后重试");
	}

	@Override
	public void onRecordSuccess(int voiceSeconds, String filePath, Bundle extra) {
		this.recordPath = filePath;
		this.mRecordLength = voiceSeconds;
		
		/** 设置播放按钮宽度 */
		setPlayButtonWidth(voiceSeconds);
		
		// A recording of 1 second or less counts as too short: 1 returns to the record state with
		// a toast, 2 shows the send layout. The button width is set in both cases.
		if ( voiceSeconds > 1 ) {
			/** 成功录音 */
			setRecordFinishState();
		} else {
			/** 录音时长太短 */
			setRecordStartState();
			toastShort(R.string.msg_voice_length_not_enough);
		}
	}
	
	/**
	 * 设置语音播放按钮长度
	 * 
	 * @param voiceSeconds 录音时长（秒）
	 */
	private void setPlayButtonWidth(int voiceSeconds) {
		// Suppose the screen is 1080 px wide and dp2px(85)=255, dp2px(20)=60, dp2px(90)=270. Then
		// lengthMax=1080-510-60=510, lengthMin=270 and stepWidth=(510-270)/3=80.
		final int screenWidth = Configurators.getScreenWidth(mContext);
		final int lengthMax = screenWidth - dp2px(85) * 2 - dp2px(20);
		final int lengthMin = dp2px(90);
		final int stepWidth = (lengthMax - lengthMin) / 3;
		
		int width = 0;
		// With those numbers, up to 10 s gives 270 px, 11–15 s gives 350, 16–20 s gives 430, and
		// longer recordings give the full 510.
		if ( voiceSeconds <= 10 ) { 
			width = lengthMin; 
		} else if ( voiceSeconds > 10 && voiceSeconds <= 15 ) {
			width = lengthMin + stepWidth;
		} else if ( voiceSeconds > 15 && voiceSeconds <= 20 ) {
			width = lengthMin + 2 * stepWidth;
		} else {
			width = lengthMax;
		}

		// The new params fix the play button's height at 40dp.
		RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(width, dp2px(40));
		btnPlay.setLayoutParams(lpParams);
	}
	
	/**
	 * 如果媒体音量设置小于50%，提醒用户
	 */
	private void checkVoiceSetting() {
		// Runs once per fragment instance; the flag is set even when the volume is fine.
		if (!this.hadToastUserVoice) {
			final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			final int mediaFullVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int mediaCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Uses integer halving: with a maximum of 15, 7 < 7 is false so no warning is shown,
			// while 6 triggers it.
			if ( mediaCurrentVolume < mediaFullVolume / 2 ) {
				this.toastShort("当前媒体音量设置较低, 建议您调高媒体音量");
			}
			this.hadToastUserVoice = true;
		}
	}
	
	/**
	 * 发布语音评论
	 */
	private void sendVoiceCommentAdd(VoiceComment voiceComment) {
		// The progress indicator is dismissed in both the success and the error callback.
		Progress.showProgress(mContext);
		
		// A null parent id publishes a top-level comment.
		final String parentId = mRefComment == null ? null : mRefComment.getCommentId();
		Request.CommentQuery.addVoiceComment(mContext, mMovie.getMovieId(),	voiceComment, parentId,
				new SimpleOnRespondListener<Void>() {
					public void onSuccess(Void result) {
						Progress.dismissProgress();
						// After publishing, the screen resets to record mode and the host is
						// notified; `recordPath` is left as is.
						setRecordStartState();
						toastShort(R.string.status_voice_comment_add_success);
						if ( mFragmentListener != null )
							mFragmentListener.onCommentPublished();
					}

					public void onError(int status, String msg) {
						Progress.dismissProgress();
						// Shows the message passed to `onError` and keeps the send layout, so the
						// user can try again.
						toastShort(msg);
					}
				});
	}
	
	@Override
	public void onStartPlay(MediaPlayer mp) {
		
	}
	@Override
	public void onCompletePlay(MediaPlayer mp, boolean isSuccess) {
		// On a failed completion the animated icon is left as it is.
		if (isSuccess) {
			this.stopPlayRecord();
		}
	}
	
	/**
	 * Gives the host access to the play-state view from this layout.
	 */
	public View getViewPlayState() {
		return viewVoicePlayState;
	}
	
	/**
	 * Every call on this listener in this class is null-checked, so leaving it unset is allowed.
	 */
	public void setIFragmentVoiceCommentListener(IFragmentVoiceCommentListener listener) {
		this.mFragmentListener = listener;
	}

}
