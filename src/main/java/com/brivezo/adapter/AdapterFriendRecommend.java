/*
 * Shows recommended friends, each row with a follow or invite button, and acts on taps. bindItem
 * picks the button and its look from the status (0 follow, 1 invite, 2 followed, any other value
 * invited) and tags both buttons with the item, which onClick reads back. Following calls
 * FriendQuery.addAttention and, on success, posts an AttentionEvent and sets status 2. Inviting
 * opens the SMS app and stores the friend in pendingFriend. When the SMSListener calls onChange,
 * that friend is set to status 3 and FriendQuery.pullFriend is sent.
 */
package com.brivezo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.core.R;
import com.brivezo.core.SMSListener;
import com.brivezo.core.eventbus.events.AttentionEvent;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.friend.FriendData;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Callback;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.UIController;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatComButton;

/**
 * 朋友 - 推荐
 */
public class AdapterFriendRecommend extends AdapterBase<FriendData>
        implements View.OnClickListener, SMSListener.OnChangeListener {

    /**
     * The 50 is replaced in the constructor by the dp50 dimension in pixels and used as both
     * avatar width and height.
     */
    private int avatarSize = 50;

    /**
     * Holds the dialog from the latest follow request; both callbacks dismiss it.
     */
    private Dialog progressDialog;

    private SMSListener smsListener;
    /**
     * Holds the friend whose invite SMS was launched last; pullFriendStatus reads it.
     */
    private FriendData pendingFriend;

    public AdapterFriendRecommend(Context c) {
        super(c);

        this.avatarSize = ResourceUtil.dimen2px(c, R.dimen.dp50);
        // The adapter is the listener's OnChangeListener, so SMS changes it reports reach
        // onChange.
        this.smsListener = new SMSListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_friend_recomment);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FriendData item = getItem(position);
        bindItem(item, holder);

        return convertView;
    }

    private void bindItem(FriendData item, ViewHolder holder) {
        String signature = item.getContent();

        holder.nicknameView.setText(item.getNickName());

        // Reset to visible on every bind because statuses 1 and 3 set it INVISIBLE, and the row
        // may be recycled.
        holder.platformView.setVisibility(View.VISIBLE);
        holder.platformView
                .setText(TextUtil.isEmpty(signature) ? "这家伙很懒，什么都没有写" : signature);

        // Exactly zero counts as having no distance. For example, 0f hides the label, while 1.5f
        // shows the formatted distance.
        if (item.getDis() != 0f) {
            holder.discountView.setText(LocationHelper.formatDistance(item.getDis()));
            holder.discountView.setVisibility(View.VISIBLE);
        } else {
            holder.discountView.setVisibility(View.GONE);
        }

        loadImage(holder.avatarView, item.getHeadImg(), avatarSize, avatarSize);

        int status = item.getStatus();
        // Only status 0 shows the follow button; every other status shows the second button
        // instead.
        if (status == 0) {// 关注
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.secondActionButton.setVisibility(View.GONE);
        } else {
            // 邀请，已关注，已邀请
            holder.secondActionButton.setStrokeEnabled(true);
            holder.actionButton.setVisibility(View.GONE);
            holder.secondActionButton.setVisibility(View.VISIBLE);

            if (status == 1) {
                holder.secondActionButton.setText("邀请");
                holder.secondActionButton.setSelectorColors(
                        color(com.brivezo.android.R.color.white), color(com.brivezo.android.R.color.app_blue));
                holder.secondActionButton.setTextColor(
                        colorStateList(com.brivezo.android.R.color.selector_blue_pressed_to_white));

                // INVISIBLE rather than GONE keeps the space the line took.
                holder.platformView.setVisibility(View.INVISIBLE);// 空位，占住
            } else if (status == 2) {
                // Unlike status 3, this leaves the signature line visible.
                holder.secondActionButton.setText("已关注");
                holder.secondActionButton.setStrokeEnabled(false);
                holder.secondActionButton.setTextColor(color(com.brivezo.android.R.color.app_gray));
                holder.secondActionButton
                        .setSelectorColors(color(com.brivezo.android.R.color.transparent),
                                color(com.brivezo.android.R.color.transparent));
            } else {
                holder.secondActionButton.setText("已邀请");
                holder.secondActionButton.setStrokeEnabled(false);
                holder.secondActionButton
                        .setSelectorColors(color(com.brivezo.android.R.color.transparent),
                                color(com.brivezo.android.R.color.transparent));
                holder.secondActionButton.setTextColor(color(com.brivezo.android.R.color.app_gray));
                holder.platformView.setVisibility(View.INVISIBLE);// 空位，占住
            }
        }

        // 两个button一样的处理
        holder.actionButton.setTag(R.id.first, item);
        // Both buttons carry the item under R.id.first and share this listener, so onClick finds
        // the friend without knowing the position or which button was tapped.
        holder.secondActionButton.setTag(R.id.first, item);
        holder.actionButton.setOnClickListener(this);
        holder.secondActionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FriendData data = (FriendData) v.getTag(R.id.first);

        // Only statuses 1 and 0 act; taps on followed (2) or invited rows do nothing.
        if (data != null) {
            if (data.getStatus() == 1) {
                inviteFriend(data);
            } else if (data.getStatus() == 0) {
                followFriend(data);
            }
        }
    }

    /**
     * 邀请朋友
     *
     * @param data 朋友数据
     */
    private void inviteFriend(FriendData data) {
        // The listener is given the same user name that becomes the SMS recipient.
        smsListener.setSMSAddress(data.getUserName());
        pendingFriend = data;// 先缓存数据，回退准备拉取朋友状态

        String message = TextUtil.formatString(mContext, com.brivezo.android.R.string.invite_contact_friend,
                "http://www.ticketapp.example/download");
        UIController.awakenSMSApplication(mContext, data.getUserName(), message);
    }

    private void pullFriendStatus() {
        // Does nothing until an invite has been started.
        if (pendingFriend != null) {
            // The row shows invited before the request goes out, and no result of pullFriend is
            // handled here.
            pendingFriend.setStatus(3);// 乐观更新，默认邀请成功
            notifyDataSetChanged();

            FriendQuery.pullFriend(mContext, pendingFriend.getUserName(), new Callback<>());
        }
    }

    /**
     * 关注朋友
     *
     * @param data 朋友数据
     */
    private void followFriend(final FriendData data) {
        // Each follow replaces the stored dialog; the callbacks dismiss whichever is stored when
        // they run.
        progressDialog = Progress.showProgressDialog(mContext);

        FriendQuery.addAttention(mContext, data.getId(), new Callback<Void>() {

            @Override
            public void onSuccess(Void result, HttpResponse response) {
                Progress.dismissProgressDialog(progressDialog);

                ToastUtil.showShort(mContext, com.brivezo.android.R.string.status_follow_success);

                // 触发事件
                EventBusManager.postEvent("event_tag_attention",
                        new AttentionEvent(true, ModelHelper.createFriend(data)));

                // Set only after the server accepts the follow; the refresh switches the row to
                // the gray followed button.
                data.setStatus(2);// 乐观更新
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String message, HttpResponse response) {
                // The status stays 0, so the follow button remains and the server message is shown
                // as a toast.
                Progress.dismissProgressDialog(progressDialog);
                ToastUtil.showShort(mContext, message);
            }
        });
    }

    @Override
    public void onChange(Uri uri) {
        pullFriendStatus();
    }

    /**
     * Unregisters the SMS observer. Call when the owning screen is destroyed.
     */
    public void release() {
        smsListener.unregister();
    }

    static class ViewHolder {
        @Bind(com.brivezo.android.R.id.iv_avatar)
        CircleImageView avatarView;
        @Bind(com.brivezo.android.R.id.btn_action)
        FlatComButton actionButton;
        @Bind(com.brivezo.android.R.id.tv_nickname)
        TextView nicknameView;
        @Bind(com.brivezo.android.R.id.tv_discount)
        TextView discountView;
        @Bind(com.brivezo.android.R.id.tv_platform)
        TextView platformView;
        @Bind(com.brivezo.android.R.id.btn_action1)
        FlatButton secondActionButton;

        ViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }
}
