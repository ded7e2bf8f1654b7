/*
 * Gives RecyclerView adapters a shared holder type that only keeps the item view.
 */
package com.brivezo.ptr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的ViewHolder基类
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }
}
