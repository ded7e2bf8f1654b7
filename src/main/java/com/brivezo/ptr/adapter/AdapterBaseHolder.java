/*
 * Implements getView on top of AdapterBase with a view-holder pattern and a row click callback. A
 * new row view comes from initItemView and is paired with a BaseViewHolder stored as its plain
 * tag, and recycled rows reuse that holder. Each bind calls setupItemData and then
 * setupDataFreely. It then writes the position and item into keyed tags, which one shared click
 * listener reads back.
 */
package com.brivezo.ptr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.ptr.R;

import java.util.List;

/**
 * Base adapter with general ViewHolder.
 */

public abstract class AdapterBaseHolder<T> extends AdapterBase<T> {

    private IOnClickItemDataListener itemDataListener;

    public AdapterBaseHolder(Context context) {
        super(context);
    }

    public AdapterBaseHolder(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);

        BaseViewHolder holder;

        // A convertView is taken to come from this adapter, so its plain tag is the BaseViewHolder
        // set here.
        if (convertView == null) {
            convertView = initItemView(mContext, parent, type);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }

        T data = getItem(position);
        setupItemData(holder, data, position, type);
        setupDataFreely(holder, position, type);

        // The keyed tags are rewritten on every bind because a recycled view moves between
        // positions; the keys must be resource ids, as setTag(int, Object) requires.
        convertView.setTag(R.id.adapter_click_position, position);
        // Listeners receive the row's data item as their data argument.
        convertView.setTag(R.id.adapter_click_data, data);
        convertView.setOnClickListener(clickListener);

        return convertView;
    }


    /**
     * One listener serves every row and reads position and data from the clicked view instead of
     * capturing them, so a recycled row reports its current binding.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int position = (Integer) v.getTag(R.id.adapter_click_position);
            final Object object = v.getTag(R.id.adapter_click_data);

            // With no listener registered, a click does nothing further.
            if (itemDataListener != null) {
                itemDataListener.onClickItemData(object, position);
            }
        }
    };

    protected abstract View initItemView(Context context, ViewGroup parent, int type);

    protected abstract void setupItemData(BaseViewHolder holder, T data, int position, int type);

    protected void setupDataFreely(BaseViewHolder holder, int position, int type) {
    }

    public void setIOnClickItemDataListener(IOnClickItemDataListener listener) {
        this.itemDataListener = listener;
    }

    public interface IOnClickItemDataListener {
        public <T> void onClickItemData(T data, int position);
    }
}
