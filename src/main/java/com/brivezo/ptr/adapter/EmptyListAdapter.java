/*
 * An AdapterBase of Void that always reports zero rows. getView, which a list does not call while
 * the count is zero, returns a blank View built from the inherited mContext.
 */
package com.brivezo.ptr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 没有数据行的Adapter，只用于让列表显示Header与提示
 */
public class EmptyListAdapter extends AdapterBase<Void> {

    public EmptyListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Always reports no rows, whatever data holds.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new View(mContext);
    }
}
