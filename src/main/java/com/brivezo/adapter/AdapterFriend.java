/*
 * Backs a plain friend list. getView inflates a row or reuses a recycled one, fillItem writes the
 * nickname, avatar and optional state label into it, and the divider is shown only on the last
 * row. Each row keeps its ViewHolder as its tag, so a reused row skips the view lookups.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.friend.Friend;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;

/**
 * 朋友列表
 *
 */
public class AdapterFriend extends AdapterBase<Friend> {

    /**
     * Computed once from the context and reused as the decode size for every avatar.
     */
    private final ImageSize avatarSize;
    /**
     * When false, the state label stays hidden whatever a friend's status is.
     */
    private final boolean showState;// 是否展示朋友的状态

    public AdapterFriend(Context c, boolean showState) {
        super(c);

        this.avatarSize = ImageSizeHelper.createAvatarDefaultSize(c);
        this.showState = showState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a freshly inflated row builds a holder; a recycled row reads back the one stored in
        // its tag.
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_friend);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Friend item = getItem(position);
        fillItem(holder, item);

        // Both branches set visibility because a recycled row keeps its old state. For example,
        // with five items only position 4 shows the divider.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void fillItem(ViewHolder holder, Friend item) {
        String nickname = item.getNickname();

        holder.nicknameView.setText(nickname);
        loadImage(holder.avatarView, item.getHeadimg(), avatarSize.width, avatarSize.height);

        // The label shows only when status is 1 and showState is true. Status 1 with showState
        // false, or any other status, hides it.
        if (item.getStatus() == 1 && showState) {
            holder.friendStateView.setVisibility(View.VISIBLE);
        } else {
            holder.friendStateView.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        @Bind(com.brivezo.core.R.id.lay_root) RelativeLayout rootLayout;
        @Bind(R.id.iv_avatar) CircleImageView avatarView;
        @Bind(R.id.tv_nickname) TextView nicknameView;
        @Bind(R.id.tv_friend_state) TextView friendStateView;
        @Bind(R.id.divider) View dividerView;

        ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
