/*
 * Shows subscribed authors as list rows with logo, title and description, and opens an author's
 * subscription detail on tap. getView inflates or reuses a row, keeps its holder in the plain tag
 * and the position under R.id.position. onClick reads that position back to pick the item.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;

public class AdapterSubscribe extends AdapterBase<AuthorSubscribe> implements
        View.OnClickListener {

    public AdapterSubscribe(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when none can be recycled. A reused row brings its holder in the
        // tag, so its views are not looked up again.
        if (null == convertView) {
            convertView = ViewUtil.inflate(mContext,
                    R.layout.adapter_subscribe);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(holder, getItem(position));

        // Rewritten on every bind because a recycled row now shows another position. The keyed tag
        // leaves the holder tag untouched.
        convertView.setTag(R.id.position, position);
        convertView.setOnClickListener(this);

        return convertView;
    }

    private void bindItem(ViewHolder holder, AuthorSubscribe subscribe) {
        holder.tvContent.setText(subscribe.getDesc());
        holder.tvName.setText(subscribe.getTitle());
        loadImage(holder.ivLogo, subscribe.getHead());
    }

    @Override
    public void onClick(View v) {
        // Only the row itself gets this listener, so the tag read here is always the one getView
        // set for the row's current position.
        int position = (Integer) v.getTag(R.id.position);

        AuthorSubscribe authorSubscribe = getItem(position);
        ActivityCtrl.gotoSubscribeDetail(mContext, authorSubscribe);
    }

    static class ViewHolder {
        @Bind(R.id.iv_logo)
        CircleImageView ivLogo;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_content)
        TextView tvContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
