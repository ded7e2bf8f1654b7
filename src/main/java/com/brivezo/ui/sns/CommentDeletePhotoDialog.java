/*
 * Shows a photo with a title bar whose action button deletes it. onCreate styles the title bar,
 * fits the window, gives the photo a 4:3 height from the window width, then shows the decoded
 * file. Tapping the action dismisses the dialog and then passes the path to the delete listener.
 */
package com.brivezo.ui.sns;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.util.FitterUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.TitleLayout;

/**
 * 删除图片对话框
 */
public class CommentDeletePhotoDialog extends Dialog implements View.OnClickListener {
	
	private String photoPath;

	@BindView(R.id.lay_title_bar)
	TitleLayout layTitleBar;
	@BindView(R.id.iv_photo)
	ImageView ivPhoto;

	private OnDeleteListener deleteListener;

	public CommentDeletePhotoDialog(Context context, String picturePath) {
		super(context, R.style.Dialog);

		setCanceledOnTouchOutside(false);
		this.photoPath = picturePath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = ViewUtil.inflate(getContext(), R.layout.dialog_comment_delete_photo);
		setContentView(rootView);

		ButterKnife.bind(this, rootView);
		layTitleBar.setBackViewColor(ResourceUtil.getColor(getContext(), R.color.white));
		// The back arrow only dismisses, so the listener is not told and the photo is kept.
		layTitleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layTitleBar.displayActionImage(R.drawable.sns_publish_delete_photo, R.drawable.shape_transparent);
		layTitleBar.setButtonBackground(R.drawable.shape_transparent);
		// Only the top and bottom get dp12 of padding, converted to pixels; left and right stay 0.
		layTitleBar.setActionPadding(0, ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp12), 0, ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp12));
		layTitleBar.setActionClickListener(this);
		layTitleBar.setTitle("");

		Window window = getWindow();
		if (window != null) {
			// 设置窗口尺寸
			int[] winSize = FitterUtil.calcWindowSize(window);
			int screenWidth = winSize[0];
			int screenHeight = winSize[1];
			// 设置高度
			int photoHeight = screenWidth *
                    3/4; // 4:3
			// With the same 4:3 rule as the choose dialog, a 1080-pixel-wide window yields an
			// 810-pixel photo height.
			ivPhoto.getLayoutParams().height = photoHeight;
			getWindow().setLayout(screenWidth, screenHeight);
		}

		// The file is decoded with no sample size, so the bitmap has the image's stored
		// resolution.
		ivPhoto.setImageBitmap(BitmapFactory.decodeFile(photoPath));
	}

	@Override
	public void onClick(View v) {
		// Dismissing comes first, so the dialog is already closing when onDelete runs; with no
		// listener, the tap only closes it.
		dismiss();
		if (deleteListener != null) {
			deleteListener.onDelete(photoPath);
		}
	}

	public void setOnDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	/**
	 * 删除图片回调
	 */
	public interface OnDeleteListener {

		/**
		 * 删除图片
		 * 
		 * @param photoPath
		 *            图片地址
		 */
		void onDelete(String photoPath);
	}
}
