/*
 * Base expandable-list adapter that stores groups in a lazily created list and has subclasses
 * resolve children from a group object. Position-based child queries look up the group first and
 * pass it to the abstract getChild and getChildrenCount overloads. Mutators come in notifying and
 * Simple, non-notifying forms.
 */
package com.brivezo.improver.adapter;

import android.content.Context;

import com.brivezo.improver.util.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableAdapterBase<G, C> extends KExpandableAdapter {

    protected final String TAG = "adapter." + getClass().getSimpleName();

    public List<G> data;

    public Context mContext;

    public ExpandableAdapterBase(Context context) {
        super(context);
        mContext = context;
    }

    public void addData(List<G> datas) {
        addDataSimple(datas);
        notifyDataSetChanged();
    }

    public void addDataSimple(List<G> datas) {
        if (this.data == null) {
            this.data = new ArrayList<G>();
        }
        Utils.addAll(this.data, datas);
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
        // getGroup returns null for an out-of-range position, so the subclass overload can receive
        // a null group.
        return data == null ? null : getChild(getGroup(groupPosition), childPosition);
    }

    public abstract C getChild(G group, int childPosition);

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data == null ? 0 : getChildrenCount(getGroup(groupPosition));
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
        // Positions below 0, or at or past the group count, give null instead of an exception.
        return data == null || groupPosition < 0 || groupPosition >= getGroupCount() ? null : data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return Utils.size(data);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public boolean removeData(G data) {
        final boolean flag = removeDataSimple(data);
        notifyDataSetChanged();
        return flag;
    }

    public boolean removeDataSimple(G data) {
        if (data != null) {
            try {
                // Returns true whenever remove completes, even if the group was not in the list. A
                // list never created throws inside the try, and the method returns false.
                this.data.remove(data);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setData(List<G> data) {
        setDataSimple(data);
        notifyDataSetChanged();
    }

    /**
     * Stores the passed list by reference, so the caller's list and the adapter share later
     * changes.
     */
    public void setDataSimple(List<G> data) {
        if (data == null) {
            this.data = new ArrayList<G>();
        } else {
            this.data = data;
        }
    }

}
