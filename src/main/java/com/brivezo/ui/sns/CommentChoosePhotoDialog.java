/*
 * Previews a captured photo and lets the user keep it or retake it, passing the photo path to the
 * listener with the choice. onCreate gives the image view a 4:3 height based on the window width,
 * fits the window, then shows the file decoded with a sample size. Neither button closes the
 * dialog itself.
 */
package com.brivezo.ui.sns;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.util.FitterUtil;
import com.brivezo.util.ViewUtil;

public class CommentChoosePhotoDialog extends Dialog{

	/**
	 * Holds the most recently built dialog. Each constructor call replaces it; it is cleared when
	 * the dialog is dismissed and set again when it is shown.
	 */
	public static CommentChoosePhotoDialog photoDialog;
	private String photoPath;
	@BindView(R.id.iv_photo)
	ImageView ivPhoto;
	@BindView(R.id.tv_retake)
	TextView tvRetake;
	@BindView(R.id.tv_use)
	TextView tvUse;

	private OnChoosePhotoListener choosePhotoListener;

	public CommentChoosePhotoDialog(Context context, String picturePath) {
		super(context, R.style.Dialog);

		photoDialog = this;
		setCanceledOnTouchOutside(false);
		this.photoPath = picturePath;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only an empty slot is filled, so showing an older dialog does not displace a newer one.
		if (photoDialog == null) {
			photoDialog = this;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The identity check keeps a newer dialog, already registered by its constructor, from
		// being cleared when an older one stops.
		if (photoDialog == this) {
			photoDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = ViewUtil.inflate(getContext(), R.layout.dialog_comment_choose_photo);
		setContentView(rootView);

		ButterKnife.bind(this, rootView);
		
		Window window = getWindow();
		if (window != null) {
			// 设置窗口尺寸
			int[] winSize = FitterUtil.calcWindowSize(window);
			int screenWidth = winSize[0];
			int screenHeight = winSize[1];
			// 设置高度
			int photoHeight = screenWidth*3/4; // 4:3
			// Multiplying before dividing keeps precision: a 1080-pixel-wide window gives 1080 * 3
			// / 4 = 810.
			ivPhoto.getLayoutParams().height = photoHeight;
			window.setLayout(screenWidth, screenHeight);
		}
		
		int targetWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		ivPhoto.setImageBitmap(decodeSampled(photoPath, targetWidth, targetWidth * 3 / 4));
	}

	/**
	 * First reads only the bounds, then doubles the sample while one more halving still leaves
	 * both sides at or above the request. For a 4000 x 3000 file and a 1080 x 810 request, sample
	 * 2 passes (2000, 1500) but 4 fails (1000 < 1080), so the bitmap decodes at 2000 x 1500. A
	 * file smaller than the request keeps sample 1.
	 */
	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	@OnClick({R.id.tv_retake, R.id.tv_use})
	public void doClick(View v) {
		// The listener decides what follows a tap; without one, taps are ignored.
		if (choosePhotoListener != null) {
			switch (v.getId()) {
			case R.id.tv_retake:
				choosePhotoListener.onRetake(photoPath);
				break;
			case R.id.tv_use:
				choosePhotoListener.onUse(photoPath);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置选择图片监听器，为抛出的回调监听器
	 */
	public void setOnChoosePhotoListener(OnChoosePhotoListener choosePhotoListener) {
		this.choosePhotoListener = choosePhotoListener;
	}

	/**
	 * 选择图片回调
	 */
	public interface OnChoosePhotoListener {

		/**
		 * 重拍，删除图片
		 *
		 * @param photoPath
		 *            图片地址
		 */
		void onRetake(String photoPath);

		/**
		 * 使用图片
		 */
		void onUse(String photoPath);
	}

	@Override
	public void onBackPressed() {
		// Back is reported as a retake, giving the listener the path, before the default handling
		// closes the dialog.
		if (choosePhotoListener != null) {
			choosePhotoListener.onRetake(photoPath);
		}
		super.onBackPressed();
	}
}
