/*
 * Puts a large header, such as a profile background, into the pull-to-refresh prompt and stretches
 * one image in it while the user pulls. init swaps the superclass's prompt for a
 * HeaderPullImageLayout. setHeaderView places the caller's header inside that prompt and records
 * the image's resting height. onTouchEvent lets the superclass handle each event, then grows the
 * image by the scaled pull distance during a pull and restores it otherwise.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 头部带大图的下拉刷新列表(如个人主页: 背景图、头像和昵称在列表顶部).
 * <p>头部放在下拉提示之上({@link HeaderPullImageLayout}), 下拉时头部的图片随之拉高, 松开后恢复.
 * <p>Use {@link #setHeaderView(View, ImageView, int, int)} to set the header and the image in it.
 */
public class PullRefreshHeaderImageListView extends PullRefreshLoadMoreListView {

	private ImageView mHeaderImage;
	private int mImageHeight;

	public PullRefreshHeaderImageListView(Context context) {
		super(context);
	}

	public PullRefreshHeaderImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullRefreshHeaderImageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 把默认的下拉提示换成可以容纳头部的那一种, 它仍是列表的第一个头部.
	 */
	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		// Removing the old prompt before adding the new one leaves a single pull header, and it is
		// added unselectable so list clicks skip it.
		removeHeaderView(mPullHeaderView);
		mPullHeaderView = new HeaderPullImageLayout(context);
		mPullHeaderView.setPullPadding(0, -1 * mHeaderHeight, 0, 0);
		setPullHeaderTextColor(mHeaderFooterTextColor);
		addHeaderView(mPullHeaderView, null, false);
	}

	/**
	 * 设置头部及其中随下拉拉高的图片
	 * @param header 头部
	 * @param image 头部中的图片, 宽度随头部
	 * @param imageWidth 图片的宽度
	 * @param imageHeight 图片未下拉时的高度
	 */
	public void setHeaderView(View header, ImageView image, int imageWidth, int imageHeight) {
		mPullHeaderView.setExtraHeaderView(header);
		mHeaderImage = image;
		mImageHeight = imageHeight;
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		if (lp != null) {
			lp.width = imageWidth;
			lp.height = imageHeight;
			image.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (mHeaderImage != null) {
			// 下拉中: 图片拉高下拉的距离; 其他状态恢复原高度
			int pulled = 0;
			if (ev.getAction() == MotionEvent.ACTION_MOVE
					&& (state == PullState.PULL_TO_REFRESH || state == PullState.RELEASE_TO_REFRESH)) {
				// Dividing by RATIO scales the finger travel. A finger d pixels below startY adds
				// d / RATIO pixels, and an upward drag is clamped to zero growth.
				pulled = Math.max(0, ((int) ev.getY() - startY) / RATIO);
			}
			ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
			// Comparing first avoids a layout request on every move event when the height has not
			// changed, such as the restore after ACTION_UP.
			if (lp != null && lp.height != mImageHeight + pulled) {
				lp.height = mImageHeight + pulled;
				mHeaderImage.setLayoutParams(lp);
			}
		}
		return handled;
	}
}
