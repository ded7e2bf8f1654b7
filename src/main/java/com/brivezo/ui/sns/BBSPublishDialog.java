/*
 * A full-screen dialog whose video, audio and picture rows report types 1, 2 and 0 to the
 * listener. onCreate binds the views, and calculateDisplay stores the screen height and the
 * resting top margins that onShow needs. onShow fades the background in and springs the audio and
 * picture rows up from the bottom edge to those margins. A tap on the root plays
 * dismissWithAnimation, which slides both rows off and dismisses once the audio slide ends. A tap
 * on a row only notifies the listener and leaves the dialog open; with no listener it does
 * nothing.
 */
package com.brivezo.ui.sns;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.brivezo.android.R;
import com.brivezo.anim.SimpleAnimatorListener;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;

public class BBSPublishDialog extends Dialog implements DialogInterface.OnShowListener {

	@BindView(com.brivezo.core.R.id.lay_root)
	View layRoot;
	@BindView(R.id.lay_publish_audio)
	LinearLayout layPublishAudio;
	@BindView(R.id.lay_publish_picture)
	LinearLayout layPublishPicture;

	private int screenHeight;
	private int audioStartMargin;
	private int pictureStartMargin;

	private IBBSPublishListener publishListener;

	public BBSPublishDialog(Context context) {
		super(context, R.style.Dialog_FullScreen_Transparent);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// As its own show listener, the dialog runs onShow each time it appears, after onCreate
		// has filled in the margins.
		setOnShowListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = ViewUtil.inflate(getContext(), R.layout.dialog_bbs_publish);
		ButterKnife.bind(this, contentView);
		setContentView(contentView);

		calculateDisplay();
	}

	private void calculateDisplay() {
		// 设置宽度满屏
		WindowManager windowManager = getWindow().getWindowManager();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.Animation_Empty);
		
		int left = ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp125);

		// The local screenHeight shadows the field, so this assignment is what hands the value to
		// the animations.
		this.screenHeight = screenHeight;
		// 音频、图片的起始上边距
		this.audioStartMargin = (screenHeight - left * 3) / 2;
		// The audio margin above centres a block three steps tall, one step being dp125 in pixels.
		// With screenHeight 1920 and a step of 375, audio rests at (1920 - 1125) / 2 = 397 and
		// picture one step lower, at 772.
		this.pictureStartMargin = this.audioStartMargin + left;
	}

	@OnClick({ com.brivezo.core.R.id.lay_root, R.id.lay_publish_video, R.id.lay_publish_audio,
			R.id.lay_publish_picture })
	public void onClickedPublish(View v) {
		switch (v.getId()) {
			case com.brivezo.core.R.id.lay_root:
				dismissWithAnimation();
				break;
			case R.id.lay_publish_video:
				notifyPublish(1);
				break;
			case R.id.lay_publish_audio:
				notifyPublish(2);
				break;
			case R.id.lay_publish_picture:
				notifyPublish(0);
				break;
		}
	}

	private void notifyPublish(int postType) {
		if (publishListener != null) {
			publishListener.onClickedPublishPost(postType);
		}
	}

	/**
	 * 显示动画
	 */
	@Override
	public void onShow(DialogInterface dialog) {
		// 背景由透明渐显
		ObjectAnimator alpha = ObjectAnimator.ofFloat(layRoot, "alpha", 0f, 1f);
		alpha.setDuration(200);
		alpha.setTarget(layRoot);
		alpha.start();

		// Translation is reset because an earlier dismissWithAnimation left both rows shifted down
		// by screenHeight. Without this, a dialog shown again would animate rows that stay off
		// screen.
		layPublishAudio.setTranslationY(0);
		layPublishPicture.setTranslationY(0);
		// 音频
		animateTopMargin(audioStartMargin, layPublishAudio);
		// 图片
		animateTopMargin(pictureStartMargin, layPublishPicture);
	}

	private void animateTopMargin(int value, final View view) {
		// Each call builds its own spring system. The spring starts at screenHeight, so the row
		// begins below the visible area, and after setEndValue it bounces toward value with
		// bounciness 11 and speed 16.
		SpringSystem system = SpringSystem.create();
		Spring spring = system.createSpring();
		spring.setSpringConfig(SpringConfig.fromBouncinessAndSpeed(11, 16));
		spring.setCurrentValue(screenHeight);
		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				double value = spring.getCurrentValue();
				// The cast requires the row's parent to be a RelativeLayout. Each spring tick
				// writes the truncated value as the top margin and requests a new layout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
						.getLayoutParams();
				params.topMargin = (int) value;
				view.requestLayout();
			}
		});
		spring.setEndValue(value);
	}

	/**
	 * 播放退出动画，结束后关闭
	 */
	private void dismissWithAnimation() {
		ObjectAnimator audioAnim = ObjectAnimator.ofFloat(layPublishAudio, "translationY", 0,
				screenHeight);
		// Picture slides during 0–300 ms, audio during 50–350 ms, and the background fades during
		// 150–300 ms. dismiss, run when the audio slide ends, therefore comes after all three have
		// finished.
		audioAnim.setStartDelay(50);
		audioAnim.setDuration(300);
		audioAnim.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				dismiss();
			}
		});

		ObjectAnimator picAnim = ObjectAnimator.ofFloat(layPublishPicture, "translationY", 0,
				screenHeight);
		picAnim.setDuration(300);

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(picAnim, audioAnim);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.start();

		// 背景颜色
		ObjectAnimator alpha = ObjectAnimator.ofFloat(layRoot, "alpha", 1f, 0f);
		alpha.setDuration(150);
		alpha.setStartDelay(150);
		alpha.setTarget(layRoot);
		alpha.start();
	}

	/**
	 * 设置发帖监听
	 */
	public void setIBBSPublishListener(IBBSPublishListener publishListener) {
		this.publishListener = publishListener;
	}

	/**
	 * 贴吧发帖监听
	 */
	public interface IBBSPublishListener {
		/**
		 * 选择贴吧发帖
		 * 
		 * @param postType
		 *            帖子类型：视频、音频、图片
		 */
		void onClickedPublishPost(int postType);
	}
}
