/*
 * Base expandable-list adapter with the same null-context fallbacks and the same
 * clearImage/loadImage flag as KAdapter. Here most helpers are protected, and subclasses must
 * implement clearData. It reports stable ids and treats every child as selectable. In
 * ExpandableAdapterBase the group and child ids it relies on are their positions.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.brivezo.universalimageloader.core.assist.ImageSize;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

/**
 * <p>二级列表项的基类Adapter</p>
 * <b>注意：这个类在反注册DataSetObserver时会忽略为null的observer</b>
 * <p>此Adapter提供对图片的支持及处理性能优化问题。使用Adapter的Activity或者Fragment必须在onDestroy()调用clearImage()方法</p>
 * <p>对于Adapter创建后或者方法调用<b>notifyDataSetChanged()</b>之问的图片资源需要调用<b>loadImage()</b>方法将图片加载出来</p>
 *
 */
public abstract class KExpandableAdapter extends BaseExpandableListAdapter {
	/** The context */
	private Context context;
	/**
	 * Shared by all the loadImage overloads.
	 */
	private final FetchImageHelper imageHelper;
	/**
	 * Set by clearImage and reset by loadImage(); each change is followed by notifyDataSetChanged
	 * so the views are rebuilt.
	 */
	private boolean imageCleared;
	
	public KExpandableAdapter() {
		imageHelper = new FetchImageHelper();
	}
	
	public KExpandableAdapter(Context context) {
		this.context = context;
		imageHelper = new FetchImageHelper();
	}
	
	/**
	 * Clear the data of adapter.
	 */
	public abstract void clearData();

	/**
	 * Clear the image of living adapter
	 */
	public void clearImage() {
		imageCleared = true;
		notifyDataSetChanged();
	}
	
	@Override
	public boolean hasStableIds() {
		// Declares ids stable even though the subclass in this package derives them from
		// positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	protected int dimen2px(int dimenId) {
		return (context != null ? ResourceUtil.dimen2px(context, dimenId) : 0);
	}

	protected int dp2px(int dp) {
		return (context != null ? ResourceUtil.dp2px(context, dp) : 0);
	}

	protected String formatString(int strId, Object obj) {
		return (context != null ? TextUtil.formatString(context, strId, obj) : "");
	}

	protected String formatStrings(int strId, Object... obj) {
		return (context != null ? TextUtil.formatStrings(context, strId, obj) : "");
	}

	protected int getColor(int resId) {
		// Without a context this returns transparent black, argb(0, 0, 0, 0).
		return (context != null ? ResourceUtil.getColor(context, resId) : Color.argb(0, 0, 0, 0));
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
	 * When images are cleared, the bitmap is set to null instead of loading; view must be non-null
	 * on that path.
	 */
	protected void loadImage(ImageView view, String img) {
		if (imageCleared)
			view.setImageBitmap(null);
		else
			imageHelper.loadImage(view, img);
	}
	
	protected void loadImage(ImageView view, String img, int width, int height) {
		if (imageCleared)
			view.setImageBitmap(null);
		else
			imageHelper.loadImage(view, img, width, height);
	}
	
	protected void loadImage(ImageView view, String img, ImageSize size) {
		if (imageCleared)
			view.setImageBitmap(null);
		else
			imageHelper.loadImage(view, img, size);
	}
	
	protected void toastLong(int resId) {
		if (context != null)
			ToastUtil.showLong(context, resId);
	}

	protected void toastLong(String text) {
		if (context != null)
			ToastUtil.showLong(context, text);
	}

	protected void toastShort(int resId) {
		if (context != null)
			ToastUtil.showShort(context, resId);
	}

	protected void toastShort(String text) {
		if (context != null)
			ToastUtil.showShort(context, text);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored rather than passed to BaseExpandableListAdapter.
		if (null != observer) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
