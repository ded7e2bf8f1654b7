/*
 * Base list adapter giving subclasses context-based helpers, each with a fallback when the context
 * is null: 0, "", transparent black or no toast. An imageCleared flag controls image loading.
 * clearImage sets the flag and calls notifyDataSetChanged, so the rows are rebuilt and loadImage
 * blanks each ImageView instead of fetching. loadImage() resets the flag and notifies again so the
 * images are fetched. The no-arg constructor leaves the context null, so every helper takes its
 * fallback.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivezo.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

/**
 * <p>基类Adapter，提供一些通用方法及工具类</p>
 * 
 * <p>此Adapter提供对图片的支持及处理性能优化问题。使用Adapter的Activity或者Fragment必须在onDestroy()调用clearImage()方法</p>
 * <p>对于Adapter创建后或者方法调用<b>notifyDataSetChanged()</b>之问的图片资源需要调用<b>loadImage()</b>方法将图片加载出来</p>
 *
 */
public abstract class KAdapter extends BaseAdapter {
	/** The context */
	private Context context;
	/**
	 * Shared by all the loadImage overloads for the adapter's lifetime.
	 */
	private final FetchImageHelper imageHelper;
	/**
	 * False until clearImage is called; loadImage() resets it.
	 */
	private boolean imageCleared;

	public KAdapter() {
		imageHelper = new FetchImageHelper();
	}

	public KAdapter(Context context) {
		this.context = context;
		imageHelper = new FetchImageHelper();
	}

	/**
	 * Clear the image of living adapter
	 */
	public void clearImage() {
		imageCleared = true;
		notifyDataSetChanged();
	}

	public int dimen2px(int dimenId) {
		return context != null ? ResourceUtil.dimen2px(context, dimenId) : 0;
	}

	public int dp2px(int dp) {
		return context != null ? ResourceUtil.dp2px(context, dp) : 0;
	}

	public String formatString(int strId, Object obj) {
		return (context != null ? TextUtil.formatString(context, strId, obj) : "");
	}

	protected String formatStrings(int strId, Object... obj) {
		return (context != null ? TextUtil.formatStrings(context, strId, obj) : "");
	}

	public int getColor(int resId) {
		return (context != null ? ResourceUtil.getColor(context, resId) : Color.argb(0, 0, 0, 0));
	}

	public ColorStateList getColorStateList(int resId) {
		ColorStateList colorStateList;
		if (context != null) {
			colorStateList = ResourceUtil.getColorStateList(context, resId);
		} else {
			// A single empty state set matches every state, so the fallback list is transparent in
			// all of them.
			int[][] states = new int[][] { new int[] {} };
			int colorCode = Color.argb(0, 0, 0, 0);
			int[] colors = new int[] { colorCode };
			colorStateList = new ColorStateList(states, colors);
		}
		return colorStateList;
	}

	protected String getString(int strId) {
		return (context != null ? TextUtil.getString(context, strId) : "");
	}

	/**
	 * Load image again.
	 */
	public void loadImage() {
		imageCleared = false;
		notifyDataSetChanged();
	}

	/**
	 * In the cleared state setImageBitmap is called directly, so view must be non-null there; the
	 * helper path skips a null view.
	 */
	protected void loadImage(ImageView view, String img) {
		if (imageCleared)
			view.setImageBitmap(null);
		else
			imageHelper.loadImage(view, img);
	}

	public void loadImage(ImageView view, String img, int width, int height) {
		if (imageCleared)
			view.setImageBitmap(null);
		else
			imageHelper.loadImage(view, img, width, height);
	}

	public void loadImage(ImageView view, String img, ImageSize size) {
		if (imageCleared)
			view.setImageBitmap(null);
		else
			imageHelper.loadImage(view, img, size);
	}

	protected void toastLong(int resId) {
		if (context != null)
			ToastUtil.showLong(context, resId);
	}

	public void toastLong(String text) {
		if (context != null)
			ToastUtil.showLong(context, text);
	}

	public void toastShort(int resId) {
		if (context != null)
			ToastUtil.showShort(context, resId);
	}

	public void toastShort(String text) {
		if (context != null)
			ToastUtil.showShort(context, text);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is dropped instead of being passed to BaseAdapter.
		if (null != observer) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
