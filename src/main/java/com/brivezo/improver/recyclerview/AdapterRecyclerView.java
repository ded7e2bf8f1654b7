/*
 * Holds a typed item list for a RecyclerView adapter and binds each row by handing its item to a
 * subclass. Each mutator comes in a plain form that calls notifyDataSetChanged and a Simple form
 * that only changes the list, so several Simple calls can be batched before one refresh. The base
 * class's onBindViewHolder calls performBindRecyclerViewHolder, which looks the item up by
 * position and passes it to the abstract three-argument onBindViewHolder.
 */
package com.brivezo.improver.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对数据的RecyclerView适配器
 */
public abstract class AdapterRecyclerView<T> extends RecyclerViewAdapterBase {

    /**
     * Created lazily; it stays null until the first add, set or getData call, and getItemCount
     * reads null as zero.
     */
    private List<T> items;

    public AdapterRecyclerView(Context context) {
        super(context);
    }

    public void addData(T data) {
        addDataSimple(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        addDataSimple(data);
        notifyDataSetChanged();
    }

    public void addDataSimple(T data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Wraps the single item in a list so both overloads share the same null-tolerant
        // Utils.addAll path.
        List<T> list = new ArrayList<>();
        list.add(data);
        Utils.addAll(items, list);
    }

    public void addDataSimple(List<T> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        Utils.addAll(items, data);
    }

    public void clearData() {
        clearDataSimple();
        notifyDataSetChanged();
    }

    public void clearDataSimple() {
        if (items != null) {
            items.clear();
        }
    }

    public List<T> getData() {
        if (items == null) {
            items = new ArrayList<T>();
        }
        return items;
    }

    /**
     * 获取对应位置的Item对象
     */
    public T getItem(int position) {
        return items != null && position < items.size() && position >= 0 ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * 供子类实现的Item相应的绑定操作
     */
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T t, int itemIndex);

    /**
     * 列表响应实现
     */
    @Override
    public void performBindRecyclerViewHolder(RecyclerView.ViewHolder holder, int i) {
        onBindViewHolder(holder, getItem(i), i);
    }

    public boolean removeData(T itemToRemove) {
        boolean ret = removeDataSimple(itemToRemove);
        notifyDataSetChanged();
        return ret;
    }

    public boolean removeDataSimple(T itemToRemove) {
        if (itemToRemove != null) {
            try {
                // If no list exists yet this throws and is caught, giving false; otherwise true
                // means remove ran without throwing, whether or not the item was present.
                items.remove(itemToRemove);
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

    public void setDataSimple(List<T> data) {
        if (data == null) {
            items = new ArrayList<>();
        } else {
            // Keeps the caller's list itself, so later adds and removes through this adapter
            // change that list too.
            items = data;
        }
    }

}
