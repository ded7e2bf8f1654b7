/*
 * Adapter for a plain friend list. Each row shows an avatar and a nickname, and only the last row
 * shows a divider. A friend-state label appears depending on both the item's status and a flag
 * fixed when the adapter is built.
 */
package com.brivezo.ui.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.friend.Friend;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;

class FriendAdapter extends AdapterBase<Friend> {

    /**
     * Fixed per adapter instance; FriendsFragment passes true.
     */
    private final boolean showFriendState;

    FriendAdapter(Context context, boolean showFriendState) {
        super(context);
        this.showFriendState = showFriendState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and keep their holder in the tag, and recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_friend);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Friend item = getItem(position);
        bindHolder(holder, item);

        // With three friends, only position 2 shows the divider.
        if(position == getCount() -1){
            holder.divider.setVisibility(View.VISIBLE);
        }else{
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void bindHolder(ViewHolder holder, Friend friend) {
        String value = friend.getNickname();
        holder.tvNickname.setText(value);

        loadImage(holder.ivAvatar, friend.getHeadimg());

        // The label shows only when the status is 1 and the flag is on. With the flag off, it is
        // hidden for every status.
        if (friend.getStatus() == 1 && showFriendState) {
            holder.tvFriendState.setVisibility(View.VISIBLE);
        } else {
            holder.tvFriendState.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        @BindView(R.id.iv_avatar)
        CircleImageView ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_friend_state)
        TextView tvFriendState;
        @BindView(R.id.divider)
        View divider;
        @BindView(com.brivezo.core.R.id.lay_root)
        RelativeLayout layRoot;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
