/*
 * Adapter for a list of platform friends to follow or invite. getView inflates or reuses a row,
 * bindHolder fills the avatar, nickname and platform label, and updateActionButton styles the
 * action button from the friend's status. Clicks on that button come back to this adapter's
 * onClick. For a follow, the adapter sends the request itself; for an invite, it hands the friend
 * and position to the listener. After a follow succeeds, the item's status is changed locally, the
 * rows are redrawn and an attention event is posted on the event bus.
 */
package com.brivezo.ui.social;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.friend.PlatformFriend;
import com.brivezo.net.Callback;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.widget.CircleImageView;
import com.brivezo.widget.flat.FlatButton;

class AddFriendAdapter extends AdapterBase<PlatformFriend>
        implements View.OnClickListener {

    /**
     * The adapter does not send invitations itself; it only passes the friend and its row position
     * to this callback.
     */
    interface IAdapterAddFriendListener {
        void onInviteFriend(PlatformFriend friend, int position);
    }

    private IAdapterAddFriendListener listener;

    /**
     * Must be set before the first getView, because bindHolder calls equals on it. Setting it also
     * redraws the rows, so the platform label follows the new value.
     */
    private String platformName;

    AddFriendAdapter(Context context) {
        super(context);
    }

    void setPlatformName(String platformName) {
        this.platformName = platformName;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row, so it is inflated and its holder is kept in the
        // view's tag. A recycled row takes the holder back from the tag instead of looking up its
        // views again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_add_friend, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlatformFriend item = getItem(position);
        bindHolder(holder, item, position);

        // Only the last row shows its divider. With five items, position 4 shows it and positions
        // 0 to 3 hide it.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void bindHolder(ViewHolder holder, PlatformFriend friend, int position) {
        loadImage(holder.ivAvatar, friend.getHeadimg());
        holder.tvNickname.setText(friend.getNickname());

        // The platform label shows only when the platform name is exactly "new".
        if (platformName.equals("new")) {
            holder.tvPlatform.setVisibility(View.VISIBLE);
        } else {
            holder.tvPlatform.setVisibility(View.GONE);
        }

        updateActionButton(holder, friend, position);
    }

    /**
     * Status 0 and 1 make the button clickable and store the friend and its position in view tags
     * for onClick. Status 2 and 3 show a grey label on a transparent button and remove the
     * listener. Any other status changes nothing, so a recycled row keeps the button look of the
     * friend it showed before.
     */
    private void updateActionButton(ViewHolder holder, PlatformFriend friend, int position) {
        int status = friend.getStatus();
        if (status == 0) {// 未关注
            holder.btnAction.setText("关注");
            holder.btnAction.setStrokeEnabled(false);
            holder.btnAction.setSelectorColors(color(R.color.app_blue));
            holder.btnAction.setTextColor(color(R.color.white));
            holder.btnAction.setTag(com.brivezo.core.R.id.first, friend);
            holder.btnAction.setTag(com.brivezo.core.R.id.second, position);
            holder.btnAction.setOnClickListener(this);
        } else if (status == 1) {// 邀请
            holder.btnAction.setText(R.string.action_invite);
            holder.btnAction.setStrokeEnabled(true);
            holder.btnAction.setSelectorColors(color(R.color.white), color(R.color.app_blue));
            holder.btnAction.setTextColor(colorStateList(R.color.selector_blue_pressed_to_white));
            holder.btnAction.setTag(com.brivezo.core.R.id.first, friend);
            holder.btnAction.setTag(com.brivezo.core.R.id.second, position);
            holder.btnAction.setOnClickListener(this);
        } else if (status == 2) {// 已关注
            holder.btnAction.setText("已关注");
            holder.btnAction.setStrokeEnabled(false);
            holder.btnAction.setSelectorColors(color(R.color.transparent), color(R.color.transparent));
            holder.btnAction.setTextColor(color(R.color.app_gray));
            holder.btnAction.setOnClickListener(null);
        } else if (status == 3) {// 已邀请
            holder.btnAction.setText("已邀请");
            holder.btnAction.setStrokeEnabled(false);
            holder.btnAction.setSelectorColors(color(R.color.transparent), color(R.color.transparent));
            holder.btnAction.setTextColor(color(R.color.app_gray));
            holder.btnAction.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing, and that includes the follow action for status 0.
        if (listener == null) {
            return;
        }

        // These tags are set only for status 0 and 1, the only statuses that attach this listener.
        // The position tag holds an Integer, which is unboxed here.
        PlatformFriend friend = (PlatformFriend) v.getTag(com.brivezo.core.R.id.first);
        int position = (int) v.getTag(com.brivezo.core.R.id.second);

        int status = friend.getStatus();
        if (status == 0) {// 未关注
            addAttention(friend);
        } else if (status == 1) {// 邀请
            listener.onInviteFriend(friend, position);
        }
    }

    /**
     * A progress dialog is shown while the follow request runs, and each callback dismisses it
     * before showing its toast.
     */
    private void addAttention(final PlatformFriend friend) {
        Progress.showProgress(mContext);
        FriendQuery.addAttention(mContext, friend.getUid(), new Callback<Void>() {
            @Override
            public void onSuccess(Void result, HttpResponse resp) {
                Progress.dismissProgress();

                ToastUtil.showShort(mContext, R.string.status_follow_success);

                // Status 2 makes the next bind show the followed label with no click listener, so
                // this row stops offering the follow action.
                friend.setStatus(2);
                notifyDataSetChanged();

                // 发送消息通知
                EventBusManager.postEvent(new Events.AttentionEvent(true, friend));
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse resp) {
                Progress.dismissProgress();

                ToastUtil.showShort(mContext, msg);
            }
        });
    }

    void setListener(IAdapterAddFriendListener listener) {
        this.listener = listener;
    }

    /**
     * The generated binding class fills this holder through ButterKnife.bind. Its fields are
     * package-visible so that the binding class in the same package can assign them.
     */
    static class ViewHolder {
        @BindView(R.id.iv_avatar)
        CircleImageView ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_platform)
        TextView tvPlatform;
        @BindView(R.id.btn_action)
        FlatButton btnAction;
        @BindView(R.id.divider)
        View divider;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
