/*
 * Adapter for subscribed accounts: each row shows an account's logo, title and description, and
 * tapping a row opens that account's detail screen. getView reuses row views through a ViewHolder
 * kept in the view's default tag. It also stores the row position under a separate tag key, so the
 * adapter, which is the single click listener for every row, can look up the tapped item.
 */
package com.brivezo.ui.sns.subscribeList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;

public class SubscribeAdapter extends AdapterBase<AuthorSubscribe> implements View.OnClickListener {

    public SubscribeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder goes in the default tag and the position goes under the R.id.position key, so
        // both can be stored on one view.
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_subscribe);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AuthorSubscribe subscribe = getItem(position);
        bindItem(viewHolder, subscribe);

        // Rewritten on every bind, because a recycled view moves to a new position each time it is
        // reused.
        convertView.setTag(R.id.position, position);
        convertView.setOnClickListener(this);
        return convertView;
    }

    private void bindItem(ViewHolder viewHolder, AuthorSubscribe subscribe) {
        viewHolder.tvContent.setText(subscribe.getDesc());
        viewHolder.tvName.setText(subscribe.getTitle());

        String logoUrl = subscribe.getHead();
        // Passes the account's head URL to the base class's loadImage for the logo.
        loadImage(viewHolder.ivLogo, logoUrl);
    }

    @Override
    public void onClick(View v) {
        // Reads back the position stored in getView; for example, a tap on the row bound at
        // position 3 opens getItem(3).
        int position = (int) v.getTag(R.id.position);
        AuthorSubscribe subscribe = getItem(position);
        ActivityCtrl.gotoSubscribeDetail(mContext, subscribe);
    }

    static class ViewHolder {

        @BindView(R.id.iv_logo)
        CircleImageView ivLogo;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.tv_content)
        TextView tvContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
