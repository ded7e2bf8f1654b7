/*
 * Backs a view-based pager with a List<T> and makes every page rebuild whenever the data changes.
 * The mutators mirror the list adapter: Simple forms only edit the list, and plain forms also
 * notify. notifyDataSetChanged raises staleCount around the base call, so getItemPosition answers
 * POSITION_NONE to each live page during that pass and the pager destroys and recreates them.
 * Outside a notify the default answer applies.
 */
package com.brivezo.ptr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.ptr.util.PtrUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterPagerBase<T> extends KPagerAdapter {

    /**
     * Number of getItemPosition calls that will still answer POSITION_NONE; non-zero only while a
     * notify runs.
     */
    private int staleCount;

    protected List<T> data;

    public AdapterPagerBase(Context context) {
        super(context);
    }

    public AdapterPagerBase(Context context, List<T> data) {
        super(context);
        this.data = data;
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View page objects are removed, matching isViewFromObject, which treats a page's
        // object and its view as the same instance; an instantiateItem implementation has to add
        // the view to the container and return that view.
        if (object != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public T getItem(int position) {
        if (data == null || position >= data.size() || position < 0)
            return null;
        else
            return data.get(position);
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // Integer.MAX_VALUE means the count can't run out during one pass, whatever the number of
        // live pages; e.g. 3 pages take it to MAX_VALUE-3, and the reset to 0 stops calls after
        // the pass from answering POSITION_NONE.
        staleCount = Integer.MAX_VALUE;
        super.notifyDataSetChanged();
        staleCount = 0;
    }

    /**
     * Each call uses up one stale mark. During a notify every live page gets POSITION_NONE; calls
     * outside a notify fall back to the default.
     */
    @Override
    public int getItemPosition(Object object) {
        if (staleCount > 0) {
            staleCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setData(List<T> data) {
        setDataSimple(data);
        notifyDataSetChanged();
    }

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

        // The single item is wrapped in a one-element list so it takes the same PtrUtils.addAll
        // path as a batch.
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
        // A null item returns false without touching the list; any exception from remove,
        // including one from a list that was never set, is printed and reported as false.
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
