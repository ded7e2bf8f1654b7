/*
 * Backs a list-style adapter with a mutable List<T> and keeps getCount and getItem in step with
 * it. Every mutator comes in a pair: the Simple form only changes the list, and the plain form
 * then calls notifyDataSetChanged, so a caller can batch several Simple calls and notify once. The
 * list may stay null until it is first written; reads treat null as empty, and getData or any add
 * creates an ArrayList.
 */
package com.brivezo.ptr.adapter;

import android.content.Context;

import com.brivezo.ptr.util.PtrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据基类型的Adapter
 */
public abstract class AdapterBase<T> extends KAdapter {

    /**
     * Held by reference, not copied: after setData(list), outside changes to that list show up
     * here, though the view only refreshes after a notify.
     */
    protected List<T> data;

    public AdapterBase(Context context) {
        super(context);
    }

    public AdapterBase(Context context, List<T> data) {
        super(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position, e.g. 5 on a 3-item list or -1, yields null instead of
        // throwing.
        if (data == null || position >= data.size() || position < 0)
            return null;
        else
            return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public void setData(List<T> data) {
        setDataSimple(data);
        notifyDataSetChanged();
    }

    public void setDataSimple(List<T> data) {
        // Null becomes a fresh empty list so later adds and clears have a target.
        if (data == null)
            this.data = new ArrayList<>();
        else
            this.data = data;
    }

    public void addData(List<T> data) {
        addDataSimple(data);
        notifyDataSetChanged();
    }

    public void addDataSimple(List<T> data) {
        if (this.data == null)
            this.data = new ArrayList<>();

        PtrUtils.addAll(this.data, data);
    }

    public void addData(T data) {
        addDataSimple(data);
        notifyDataSetChanged();
    }

    public void addDataSimple(T data) {
        if (this.data == null)
            this.data = new ArrayList<>();

        // The single item goes into a one-element list so single and batch adds share the
        // PtrUtils.addAll path.
        List<T> temp = new ArrayList<>();
        temp.add(data);

        PtrUtils.addAll(this.data, temp);
    }

    public List<T> getData() {
        if (data == null)
            data = new ArrayList<>();
        return data;
    }

    public void clearData() {
        clearDataSimple();
        notifyDataSetChanged();
    }

    public void clearDataSimple() {
        if (this.data != null)
            this.data.clear();
    }

    public boolean removeDataSimple(T data) {
        // A null item returns false without touching the list; an exception from remove, including
        // one from a list that was never set, is printed and reported as false.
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

    public boolean removeData(T data) {
        boolean result = removeDataSimple(data);
        notifyDataSetChanged();
        return result;
    }
}
