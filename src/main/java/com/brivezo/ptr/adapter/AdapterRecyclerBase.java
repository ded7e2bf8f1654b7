/*
 * Backs a RecyclerView adapter with a List<T> and turns each position bind into a typed
 * onBindViewHolder call carrying the item at that position. The list is private, so subclasses
 * reach it through getItem or getData, and getData creates an empty list when none was set.
 * Mutators come in pairs: the Simple form only edits the list, and the plain form also calls
 * notifyDataSetChanged, a full refresh with no per-item change events.
 */
package com.brivezo.ptr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.brivezo.ptr.util.PtrUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterRecyclerBase<T> extends KRecyclerAdapter {

    private List<T> data;

    public AdapterRecyclerBase(Context context) {
        super(context);
    }

    public AdapterRecyclerBase(Context context, List<T> data) {
        super(context);

        this.data = data;
    }

    @Override
    public void onBindRecyclerViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem yields null for a position outside the list, so an implementation of the typed
        // hook must accept a null item.
        onBindViewHolder(holder, getItem(position), position);
    }

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T data, int position);

    /**
     * Adapter接口
     */

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        if (data == null || position >= data.size() || position < 0)
            return null;
        else
            return data.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public List<T> getData() {
        if (data == null)
            data = new ArrayList<>();
        return data;
    }

    public void setData(List<T> data) {
        setDataSimple(data);
        notifyDataSetChanged();
    }

    /**
     * A null list is replaced by an empty one so later adds and clears have a target.
     */
    public void setDataSimple(List<T> data) {
        if (data == null)
            this.data = new ArrayList<>();
        else
            this.data = data;
    }

    public void addData(List<T> data) {
        addDataSimple(data);
        notifyDataSetChanged();
    }

    public void addDataSimple(List<T> datas) {
        if (this.data == null)
            this.data = new ArrayList<>();

        PtrUtils.addAll(this.data, datas);
    }

    public void addData(T data) {
        addDataSimple(data);
        notifyDataSetChanged();
    }

    public void addDataSimple(T data) {
        if (this.data == null)
            this.data = new ArrayList<>();

        // The item is wrapped in a one-element list so single and batch adds share
        // PtrUtils.addAll.
        List<T> temp = new ArrayList<>();
        temp.add(data);

        PtrUtils.addAll(this.data, temp);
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
        // A null item returns false without touching the list; any exception from remove is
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

    public boolean removeData(T data) {
        boolean result = removeDataSimple(data);
        notifyDataSetChanged();
        return result;
    }
}
