/*
 * Shows a full-screen form for asking to join a movie date described by a DatemovieFeeds, then
 * sends a text or voice invite through DatemovieQuery.inviteUser. onCreate inflates the layout,
 * finds views in initViews and fills them in bindData. The ResizeFrameLayout callbacks scroll the
 * form when the soft keyboard changes the window size, using the tip offset captured on focus. On
 * success the DatemovieInviteSuccessDialog is shown, this dialog is dismissed, and the stored
 * IOnInviteDatemovieListener is handed over to be called when that dialog closes.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.datemovie.DatemovieFeeds;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Callback;
import com.brivezo.net.query.DatemovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.sns.commentDetail.InputMessageLayout;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.resizerlayout.IOnResizeListener;
import com.brivezo.widget.resizerlayout.ResizeFrameLayout;

/**
 * 发起约电影申请页面
 */
public class DatemovieInviteDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener, View.OnClickListener, IOnResizeListener {

	/**
	 * Callback passed to DatemovieInviteSuccessDialog; it fires when the user closes that dialog,
	 * not when the request itself returns.
	 */
	public interface IOnInviteDatemovieListener {
		public void onInviteSuccess();
	}
	private DatemovieFeeds feeds;
	private IOnInviteDatemovieListener inviteListener;
	private ScrollView scrollView;
	/**
	 * Top offset of the tip view, recorded whenever the window gains focus and used as the scroll
	 * target while the keyboard is open.
	 */
	private int tipTop;
	private View tipView;
	private ImageView avatarView;
	private TextView userNameView;
	private TextView movieNameView;
	private TextView cinemaNameView;
	private TextView planInfoView;
	private InputMessageLayout inputMessageLayout;
	private final ImageSize avatarSize;

	/**
	 * Registers itself as show and cancel listener here because the views that those callbacks
	 * touch are only created later, in onCreate.
	 */
	public DatemovieInviteDialog(Context context, DatemovieFeeds feeds) {
		super(context, R.style.Dialog_FullScreen);
		this.feeds = feeds;
		avatarSize=ImageSizeHelper.createAvatarDefaultSize(context);
		this.setOnShowListener(this);
		this.setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = ViewUtil.inflate(getContext(), com.brivezo.android.R.layout.dialog_datemovie_apply);
		initViews(rootView);
		// Binding can run before setContentView because every view was looked up on rootView
		// directly.
		bindData();
		setContentView(rootView);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(com.brivezo.android.R.style.Animation_DialogActivity);
		// ADJUST_RESIZE shrinks the window when the keyboard opens, which is what makes the
		// ResizeFrameLayout report onResizeSmaller and onResizeLarger.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void initViews(View rootView) {
		TitleLayout titleBar = (TitleLayout) rootView.findViewById(com.brivezo.android.R.id.lay_title_bar);
		titleBar.setTitle("申请约电影");
		titleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses cancel() rather than dismiss() so onCancel runs and stops any voice
				// playback.
				cancel();
			}
		});

		// This id comes from com.brivezo.core.R, not from com.brivezo.android.R like the other
		// views.
		ResizeFrameLayout resizerLayout = (ResizeFrameLayout) rootView.findViewById(R.id.lay_content);
		resizerLayout.setIOnResizeListener(this);

		tipView = rootView.findViewById(com.brivezo.android.R.id.view_tip_step2);
		scrollView = (ScrollView) rootView.findViewById(com.brivezo.android.R.id.sv);
		avatarView = (ImageView) rootView.findViewById(com.brivezo.android.R.id.iv_avatar);
		userNameView = (TextView) rootView.findViewById(com.brivezo.android.R.id.tv_user_name);
		movieNameView = (TextView) rootView.findViewById(com.brivezo.android.R.id.tv_movie_name);
		cinemaNameView = (TextView) rootView.findViewById(com.brivezo.android.R.id.tv_cinema_name);
		planInfoView = (TextView) rootView.findViewById(com.brivezo.android.R.id.tv_plan_info);
		inputMessageLayout = (InputMessageLayout) rootView.findViewById(com.brivezo.android.R.id.lay_input_message);
		rootView.findViewById(com.brivezo.android.R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// getTop() is only meaningful after layout, so it is read once the window has focus, and
		// read again on each regain in case the layout moved.
		if (hasFocus) {
			tipTop = tipView.getTop();
		}
	}

	@Override
	public void onResizeLarger(final int w, final int h, final int oldw, final int oldh) {
		// Posted so the scroll runs after the current layout pass settles at the new, larger size;
		// the form returns to its top.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, 0);
			}
		});
	}

	@Override	
	public void onResizeSmaller(final int w, final int h, final int oldw, final int oldh) {
		// Keyboard opened: scrolls the tip view to the top of the visible area so the input below
		// it stays in view.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, tipTop);
			}
		});
	}

	private void bindData() {

		ImageLoader.getInstance().displayImage(feeds.getShareHeadimg(), avatarView, avatarSize);

		userNameView.setText(feeds.getShareNickname());
		movieNameView.setText(feeds.getFilmName());

		if (!TextUtils.isEmpty(feeds.getCinemaName())) {
			cinemaNameView.setText(feeds.getCinemaName());
		} else {
			// Cleared explicitly so the layout never shows a leftover value when the feed has no
			// cinema.
			cinemaNameView.setText("");
		}

		// Builds the formatted time followed by a trailing space, then the screen type, a space,
		// and the language; e.g. an empty screen type with language "国语" adds only "国语" after the
		// time.
		if (!TextUtils.isEmpty(feeds.getTicketTime())) {
			StringBuilder planInfo = new StringBuilder();
			planInfo.append(TimeUtil.formatTime(feeds.getTicketTimeLong(), "yyyy年M月d日 HH:mm "));
			String screenType = ModelHelper.convertScreenType(feeds.getScreenSize(), feeds.getScreenDegree());
			if (!TextUtils.isEmpty(screenType)) {
				screenType = screenType + " ";
			}
			screenType = screenType + (TextUtils.isEmpty(feeds.getLang()) ? "" : feeds.getLang());
			planInfo.append(screenType);
			planInfoView.setText(planInfo.toString());
		} else {
			planInfoView.setText("");
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs for the back key, an outside tap and the title back button, all of which cancel.
		inputMessageLayout.stopPlay();
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Each show starts at the top with a fresh input, so a reopened dialog does not keep the
		// previous message.
		scrollView.scrollTo(0, 0);
		inputMessageLayout.reset();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.brivezo.android.R.id.btn_commit:
				commitInvite();
				break;
		}
	}

	/**
	 * Playback is stopped first; then the type code sent to the server is "1" for non-empty text
	 * and "2" for a recorded voice, and any other input only shows a toast.
	 */
	private void commitInvite() {
		inputMessageLayout.stopPlay();

		InputMessageLayout.InputMessage inputMessage = inputMessageLayout.getInputMessage();
		String type;
		if (inputMessage.messageType == InputMessageLayout.MessageType.Text && !TextUtils.isEmpty(inputMessage.message)) {
			type = "1";
		} else if (inputMessage.messageType == InputMessageLayout.MessageType.Voice && inputMessage.voice != null) {
			type = "2";
		} else {
			ToastUtil.showShort(getContext(), "亲，消息不能为空!");
			return;
		}

		// The progress indicator is dismissed on both the success and the failure callback, so it
		// never stays up after a reply.
		Progress.showProgress(getContext());
		DatemovieQuery.inviteUser(getContext(), feeds.getKotaId(), type, inputMessage.message, inputMessage.voice, new Callback<Void>() {

			@Override
			public void onSuccess(Void data,HttpResponse response) {
				Progress.dismissProgress();
				showSuccessAndClose();
			}

			@Override
			public void onFailure(int errorCode, String errorMessage,HttpResponse response) {
				Progress.dismissProgress();
				ToastUtil.showShort(DatemovieInviteDialog.this.getContext(), errorMessage);
			}
		});
	}

	private void showSuccessAndClose() {
		// Dismissed rather than cancelled, so onCancel does not run; playback was already stopped
		// in commitInvite.
		new DatemovieInviteSuccessDialog(getContext(), inviteListener).show();
		dismiss();
	}

	public void setIOnInviteDatemovieListener(IOnInviteDatemovieListener listener) {
		inviteListener = listener;
	}

}
