/*
 * Holds the list backing the image mask and tells one registered observer when the list is
 * replaced through setData, which is how the layout rebuilds its pager. Subclasses map each
 * position to an image URL; the nested String version treats every item as its own URL.
 */
package com.brivezo.widget.mask;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageMask的数据类。
 * @param <T> 数据源的数据格式。
 */
public abstract class MaskImageAdapter<T> {

	private List<T> data;
	private ImageDataObserver dataObserver;

	public MaskImageAdapter() {
	}

	public MaskImageAdapter(List<T> data) {
		setData(data);
	}

	public List<T> getData() {
		return data;
	}

	public int getCount() {
		return CollectionUtil.size(data);
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	public void setData(List<T> data) {
		if (data == null) {
			this.data = new ArrayList<T>();
        }
		this.data = data;

		if (dataObserver != null) {
			dataObserver.onImageDataChanged();
		}
	}

	/**
	 * Replaces the list without calling the observer, so no pager rebuild is triggered from here.
	 */
	public void clearData() {
		this.data = new ArrayList<T>();
	}

	/**
	 * 取得对应位置的数据。
	 * @param position 数据索引。
	 * @return position对应的数据。可能为null。
	 */
	public T getItem(int position) {
		// Out-of-range positions such as -1 or getCount() yield null rather than throwing.
		if (position >= 0 && position < getCount())
			return data.get(position);

		return null;
	}
	
	/**
	 * 取得对应位置的数据的标题。
	 * @param position 数据索引。
	 * @return position对应的数据的标题。可能为null。
	 */
	public String getTitle(int position) {
		return null;
	}

	/**
	 * 取得position对应图片资源的URL。
	 * @param position 数据索引。
	 * @return 资源的URL。
	 */
	public abstract String getItemUrl(int position);

	/**
	 * Only one observer is kept, so a later call replaces the earlier one;
	 * MaskLayout.setImageAdapter registers itself here.
	 */
	void setDataObserver(ImageDataObserver dataObserver) {
		this.dataObserver = dataObserver;
	}
	
	/**
	 * 使用{@link String}的数据格式的简单实现。其数据源就是资源的URL。
	 */
	static public class SimpleMaskAdapter extends MaskImageAdapter<String>{
		
		public SimpleMaskAdapter(){}
		
		public SimpleMaskAdapter(List<String> data) {
			super(data);
		}

		@Override
		public String getItemUrl(int position) {
			return getItem(position);
		}
	}
	
}
