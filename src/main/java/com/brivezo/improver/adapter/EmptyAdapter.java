/*
 * Adapter that always reports zero items whatever its data holds; getView returns a blank View
 * built from mContext.
 */
package com.brivezo.improver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class EmptyAdapter extends AdapterBase<Void> {

    public EmptyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new View(mContext);
    }
}
