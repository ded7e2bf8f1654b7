package com.brivezo.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.library.im.IMChatManager;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.FriendQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.activity.ActivityCommentManager;
import com.brivezo.ui.activity.ActivityMessage;
import com.brivezo.ui.activity.ActivityOtherBBSList;
import com.brivezo.ui.activity.ActivityPrivateChat;
import com.brivezo.ui.social.profile.HomepagerHeaderView;
import com.brivezo.util.ToastUtil;

/**
 * 用户主页的头部：{@link HomepagerHeaderView}的头像、昵称和背景，下面是帖子数、影评、私信一行，
 * 看别人的主页时还有关注和发私信（action info）。
 */
public class HomepagerHeaderLayout extends HomepagerHeaderView implements View.OnClickListener {

    private final Activity activity;
    private final boolean self;
    private UserDetail userDetail;

    private TextView tvBBSCount;
    private TextView tvMessage;
    private View layActionInfo;
    private TextView tvFollow;

    /** 当前用户是否关注了主页的用户 */
    private boolean attentioned;

    public HomepagerHeaderLayout(Activity activity, boolean self) {
        super(activity, self);
        this.activity = activity;
        this.self = self;

        View actions = LayoutInflater.from(activity).inflate(R.layout.header_homepager_actions, this, false);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actions.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, R.id.lay_background);
        addView(actions, lp);

        tvBBSCount = (TextView) actions.findViewById(R.id.tv_bbs_count);
        tvBBSCount.setOnClickListener(this);
        actions.findViewById(R.id.tv_comments).setOnClickListener(this);
        tvMessage = (TextView) actions.findViewById(R.id.tv_message);
        tvMessage.setOnClickListener(this);
        tvMessage.setVisibility(self ? VISIBLE : GONE);
        layActionInfo = actions.findViewById(R.id.lay_action_info);
        tvFollow = (TextView) actions.findViewById(R.id.tv_follow);
        tvFollow.setOnClickListener(this);
        actions.findViewById(R.id.tv_letter).setOnClickListener(this);

        updateBBSCount(0);
        updateUnreadMessageData();
        setRelationship(0);
    }

    @Override
    public void bindUserDetail(UserDetail user) {
        userDetail = user;
        super.bindUserDetail(user);
    }

    /**
     * 从好友列表进入时的关系：3 为互相关注（已关注），2 为对方是粉丝；
     * 看别人的主页时，关注状态随后由查询结果更新
     */
    public void setRelationship(int relationship) {
        setAttentioned(relationship == 3);
    }

    @Override
    protected void setAttentioned(boolean attentioned) {
        super.setAttentioned(attentioned);
        this.attentioned = attentioned;
        tvFollow.setText(attentioned ? R.string.homepager_followed : R.string.homepager_follow);
    }

    @Override
    public boolean isAttentioned() {
        return attentioned;
    }

    public void showActionInfo() {
        layActionInfo.setVisibility(VISIBLE);
    }

    public void hideActionInfo() {
        layActionInfo.setVisibility(GONE);
    }

    public void updateBBSCount(int count) {
        tvBBSCount.setText(getResources().getString(R.string.homepager_bbs_count, count));
    }

    /** 显示未读私信数 */
    public void updateUnreadMessageData() {
        int unread = IMChatManager.getAllUnreadMessageCount();
        tvMessage.setText(unread > 0
                ? getResources().getString(R.string.homepager_message_unread, unread)
                : getResources().getString(R.string.homepager_message));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.tv_bbs_count && id != R.id.tv_comments && id != R.id.tv_message
                && id != R.id.tv_follow && id != R.id.tv_letter) {
            super.onClick(v);
            return;
        }
        // 以下都需要主页的用户
        if (userDetail == null || userDetail.getUid() == null) {
            return;
        }
        if (id == R.id.tv_bbs_count) {
            Intent intent = new Intent(activity, ActivityOtherBBSList.class);
            intent.putExtra("extra_data", userDetail.getUid());
            activity.startActivity(intent);
        } else if (id == R.id.tv_comments) {
            Intent intent = new Intent(activity, ActivityCommentManager.class);
            intent.putExtra("extra_user_detail", userDetail);
            activity.startActivity(intent);
        } else if (id == R.id.tv_message) {
            activity.startActivity(new Intent(activity, ActivityMessage.class));
        } else if (id == R.id.tv_letter) {
            Intent intent = new Intent(activity, ActivityPrivateChat.class);
            intent.putExtra("extra_user_detail", userDetail);
            activity.startActivity(intent);
        } else if (!UserManager.isLogin()) {
            UserManager.checkLogin(activity);
        } else {
            toggleAttention();
        }
    }

    private void toggleAttention() {
        final boolean follow = !attentioned;
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse response) {
                setAttentioned(follow);
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                ToastUtil.showShort(activity, message);
            }
        };
        if (follow) {
            FriendQuery.addAttention(activity, userDetail.getUid(), callback);
        } else {
            FriendQuery.removeAttention(activity, userDetail.getUid(), callback);
        }
    }
}
