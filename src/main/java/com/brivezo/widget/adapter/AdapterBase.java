/*
 * Base list adapter keeping its items in a public List. Each data operation comes in two forms:
 * the plain one changes the list and calls notifyDataSetChanged, and the "Simple" one only changes
 * the list. The list is created lazily, and reads are guarded against a null list and out-of-range
 * positions.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Adapter基类，封装了最基本的ListView适配功能功能</p>
 * <p>名称中带有"Simple"的数据操作方法只修改数据，不调用notifyDataSetChanged()</p>
 *
 * @param <T>	数据类型
 */
public abstract class AdapterBase<T> extends KAdapter {

	/**
	 * Built from the runtime subclass name.
	 */
	public final String TAG = "adapter." + getClass().getSimpleName();
	
	public List<T> data;
	public Context mContext;

	public AdapterBase() {
		super();
	}

	public AdapterBase(Context context) {
		super(context);
		this.mContext = context;
	}

	public void addData(T obj) {
		addDataSimple(obj);
		notifyDataSetChanged();
	}

	public void addData(List<T> list) {
		addDataSimple(list);
		notifyDataSetChanged();
	}

	/**
	 * The single object is wrapped in a one-item list so both add paths share
	 * CollectionUtil.addAll.
	 */
	public void addDataSimple(T obj) {
		if (data == null) {
			data = new ArrayList<T>();
		}
		List<T> list = new ArrayList<T>();
		list.add(obj);
		CollectionUtil.addAll(data, list);
	}

	public void addDataSimple(List<T> list) {
		if (data == null) {
			data = new ArrayList<T>();
		}
		CollectionUtil.addAll(data, list);
	}

	public void clearData() {
		clearDataSimple();
		notifyDataSetChanged();
	}

	public void clearDataSimple() {
		if (data != null) {
			data.clear();
		}
	}

	@Override
	public int getCount() {
		return (data == null ? 0 : data.size());
	}

	public List<T> getData() {
		if (data == null) {
			data = new ArrayList<T>();
		}
		return data;
	}

	@Override
	public T getItem(int position) {
		// Returns null for a null list or a position outside 0..size-1.
		return (data == null ? null : (position < data.size() && position >= 0 ? data.get(position) : null));
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * 是否没有数据
	 * 
	 * @return
	 */
	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	public boolean removeData(T obj) {
		boolean b = removeDataSimple(obj);
		notifyDataSetChanged();
		return b;
	}

	/**
	 * Returns true for any non-null obj whose remove call doesn't throw, whether or not it was
	 * present. A null list throws inside the try and yields false.
	 */
	public boolean removeDataSimple(T obj) {
		if (obj != null)
			try {
				data.remove(obj);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		return false;
	}
	
	public void setData(List<T> data) {
		setDataSimple(data);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself, not a copy; null becomes a new empty list.
	 */
	public void setDataSimple(List<T> data) {
		if (data == null) {
			this.data = new ArrayList<T>();
		} else {
			this.data = data;
		}
	}
	
}
