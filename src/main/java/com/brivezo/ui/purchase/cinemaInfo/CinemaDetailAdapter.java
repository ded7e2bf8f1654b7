/*
 * Adapter over String items that the detail screen sets on its pull-to-refresh list, between the
 * two header views and the blank footer.
 */
package com.brivezo.ui.purchase.cinemaInfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.ptr.adapter.AdapterBase;

public class CinemaDetailAdapter extends AdapterBase<String> {

    public CinemaDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
