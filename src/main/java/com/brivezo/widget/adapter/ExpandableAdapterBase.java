/*
 * Base expandable-list adapter holding groups in a public List, with the same notify and "Simple"
 * method pairs as AdapterBase. Subclasses supply child access through getChild(G, int) and
 * getChildrenCount(G). The position-based overrides resolve the group first and then delegate to
 * those methods.
 */
package com.brivezo.widget.adapter;

import android.content.Context;

import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>二级列表项的Adapter基类</p>
 *
 * @param <G>
 * @param <C>
 */
public abstract class ExpandableAdapterBase<G, C> extends KExpandableAdapter {

	protected final String TAG = "adapter." + getClass().getSimpleName();
	
	/** Data of adapter */
	public List<G> data;
	/** The context */
	public Context mContext;

	public ExpandableAdapterBase(Context context) {
		super(context);
		this.mContext = context;
	}

	public void addData(List<G> list) {
		addDataSimple(list);
		notifyDataSetChanged();
	}

	public void addDataSimple(List<G> list) {
		if (data == null) {
			data = new ArrayList<G>();
		}
		CollectionUtil.addAll(data, list);
	}

	@Override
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
	public C getChild(int groupPosition, int childPosition) {
		// An out-of-range position makes getGroup return null, and that null is passed on to the
		// subclass's getChild.
		return (data == null ? null : getChild(getGroup(groupPosition), childPosition));
	}

	public abstract C getChild(G group, int childPosition);

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are their positions within the group; group ids are likewise group positions.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With a non-null list, an invalid position passes a null group to the subclass's count.
		return (data == null ? 0 : getChildrenCount(getGroup(groupPosition)));
	}

	public abstract int getChildrenCount(G group);

	public List<G> getData() {
		if (data == null) {
			data = new ArrayList<G>();
		}
		return data;
	}

	@Override
	public G getGroup(int groupPosition) {
		// Bounds-checked against getGroupCount, so out-of-range positions return null.
		return (data == null ? null : (groupPosition < getGroupCount() && groupPosition >= 0 ? data.get(groupPosition) : null));
	}

	@Override
	public int getGroupCount() {
		return CollectionUtil.size(data);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public boolean removeData(G group) {
		boolean b = removeDataSimple(group);
		notifyDataSetChanged();
		return b;
	}

	/**
	 * Returns true for any non-null group whose remove call doesn't throw, even if it was absent;
	 * a null list yields false through the caught exception.
	 */
	public boolean removeDataSimple(G group) {
		if (group != null)
			try {
				data.remove(group);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		return false;
	}
	    
	public void setData(List<G> data) {
		setDataSimple(data);
		notifyDataSetChanged();
	}

	/**
	 * Stores the given list itself; null becomes a new empty list.
	 */
	public void setDataSimple(List<G> data) {
		if (data == null) {
			this.data = new ArrayList<G>();
		} else {
			this.data = data;
		}
	}
	
}
