/*
 * Base list adapter that keeps its items in a lazily created list and maps positions onto it. Each
 * mutator comes in a plain form that calls notifyDataSetChanged and a Simple form that does not.
 * Several Simple calls can therefore be batched before one notify. Subclasses supply only getView.
 */
package com.brivezo.improver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.improver.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展的Adapter基类
 *
 *
 * @param <T>
 */
public abstract class AdapterBase<T> extends KAdapter {

    protected final String TAG = "adapter." + getClass().getSimpleName();

    public Context mContext;

    /**
     * Stays null until the first add, getData or setData; the readers treat null as empty.
     */
    public List<T> data;

    /**
     * Leaves mContext and the KAdapter context null, so the inherited resource helpers return
     * their fallback values.
     */
    public AdapterBase() { }

    public AdapterBase(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 添加一条数据, notify
     *
     * @param item
     */
    public void addData(T item) {
        addDataSimple(item);
        notifyDataSetChanged();
    }

    public void addData(List<T> datas) {
        addDataSimple(datas);
        notifyDataSetChanged();
    }

    public void addDataSimple(T data) {
        if (this.data == null) {
            this.data = new ArrayList<T>();
        }
        // The single item is wrapped in a one-element list so it goes through the same
        // Utils.addAll path as the list overload.
        final List<T> datas = new ArrayList<T>();
        datas.add(data);
        Utils.addAll(this.data, datas);
    }

    public void addDataSimple(List<T> datas) {
        if (this.data == null) {
            this.data = new ArrayList<T>();
        }
        Utils.addAll(this.data, datas);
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
        return (data == null) ? 0 : data.size();
    }

    /**
     * Creates the list on demand and returns it directly, so the caller's changes reach the
     * adapter without a notify.
     */
    public List<T> getData() {
        if (data == null) {
            data = new ArrayList<T>();
        }
        return data;
    }

    @Override
    public T getItem(int position) {
        // Positions outside 0..size-1, such as -1 or size, yield null rather than throwing.
        return data != null && position < data.size() && position >= 0 ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    public boolean removeData(T data) {
        final boolean flag = removeDataSimple(data);
        notifyDataSetChanged();
        return flag;
    }

    /**
     * Returns true whenever remove completes, whether or not the item was present. A null item
     * returns false, and so does a list never created, because the exception is caught.
     */
    public boolean removeDataSimple(T data) {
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

    public void setData(List<T> data) {
        setDataSimple(data);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later adds and removes also change that list.
     * Null becomes a new empty list.
     */
    public void setDataSimple(List<T> data) {
        if (data == null) {
            this.data = new ArrayList<T>();
        } else {
            this.data = data;
        }
    }
}
