/*
 * Backs an expandable list adapter with a list of groups. Two abstract methods take the group
 * object itself and define how it holds its children. The position-based callbacks resolve the
 * group through getGroup and pass it on. Group mutators follow the pattern of the other adapters:
 * the Simple form only edits the list, and the plain form also notifies.
 */
package com.brivezo.ptr.adapter;

import android.content.Context;

import com.brivezo.ptr.util.PtrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可扩展的Adapter基类
 */
public abstract class ExpandableAdapterBase<G, C> extends KExpandableAdapter {

    protected List<G> data;

    public ExpandableAdapterBase(Context context) {
        super(context);
    }

    public ExpandableAdapterBase(Context context, List<G> data) {
        super(context);

        this.data = data;
    }

    public void setData(List<G> data) {
        setDataSimple(data);
        notifyDataSetChanged();
    }

    public void setDataSimple(List<G> data) {
        if (data == null)
            this.data = new ArrayList<>();
        else
            this.data = data;
    }

    public void addData(List<G> data) {
        addDataSimple(data);
        notifyDataSetChanged();
    }

    public void addDataSimple(List<G> data) {
        if (this.data == null)
            this.data = new ArrayList<>();

        PtrUtils.addAll(this.data, data);
    }

    /**
     * Called with the result of getGroup, so it receives null for an out-of-range group position
     * and must handle that.
     */
    protected abstract int getChildrenCount(G group);

    protected abstract C getChild(G group, int childPosition);

    public boolean removeDataSimple(G data) {
        // A null group returns false without touching the list; any exception from remove is
        // printed and reported as false.
        if (data != null) {
            try {
                this.data.remove(data);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean removeData(G data) {
        boolean result = removeDataSimple(data);
        notifyDataSetChanged();
        return result;
    }

    public void clearData() {
        clearDataSimple();
        notifyDataSetChanged();
    }

    public void clearDataSimple() {
        if (this.data != null)
            this.data.clear();
    }

    public List<G> getData() {
        if (data == null)
            data = new ArrayList<>();
        return data;
    }

    @Override
    public int getGroupCount() {
        return PtrUtils.size(data);
    }

    @Override
    public G getGroup(int groupPosition) {
        // Null for a missing list or for a position outside 0..getGroupCount()-1, e.g. 4 when
        // there are 4 groups.
        if (data == null || groupPosition < 0 || groupPosition >= getGroupCount())
            return null;
        else
            return data.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data == null ? 0 : getChildrenCount(getGroup(groupPosition));
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        // The null check only covers a missing list; with a list present, an out-of-range group
        // still reaches the subclass as null.
        return data == null ? null : getChild(getGroup(groupPosition), childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are child positions alone, so child 0 of every group has id 0.
        return childPosition;
    }
}
