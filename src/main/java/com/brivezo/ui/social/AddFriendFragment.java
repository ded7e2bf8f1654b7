/*
 * Screen with two ways to add friends. The contacts entry opens a contacts activity. The Sina
 * Weibo entry first runs OAuth with this fragment as the listener. When OAuth succeeds for Weibo,
 * the fragment reads the stored Weibo uid and token, wraps them in OAuthData and opens the
 * add-friend screen for that platform. Failure or cancel only shows a toast.
 */
package com.brivezo.ui.social;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.OAuth;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.SocialUtils;
import com.brivezo.model.data.OAuthData;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.Progress;

public class AddFriendFragment extends FragmentBase
        implements View.OnClickListener, IOAuthListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_friend, container, false);
        ButterKnife.bind(this, rootView);
        // The Weibo entry gets its own listener here, while the generated binding wires the
        // contacts entry to onClick.
        rootView.findViewById(R.id.lay_add_from_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OAuth.auth(mContext, Platforms.SINA_WEIBO, AddFriendFragment.this);
            }
        });
        return rootView;
    }

    @OnClick(R.id.lay_add_from_contacts)
    @Override
    public void onClick(View view) {
        // The statistics event is recorded before navigating.
        StatisticComponent.event(mContext, "add_attention_by_contacts");

        // 从通讯录添加
        ActivityCtrl.gotoActivitySimple(mContext, ActivityAddFriendContacts.class);
    }

    private void addSinaWeiboFriend() {
        // Reads the uid and token saved by the social library, not the values passed to
        // onOAuthSuccess.
        String uid = SocialUtils.getOAuthUid(mContext, Platforms.SINA_WEIBO);
        String token = SocialUtils.getOAuthToken(mContext, Platforms.SINA_WEIBO);
        OAuthData oAuthData = new OAuthData(Platforms.SINA_WEIBO, token, uid);
        ActivityCtrl.gotoAddFriend(mContext, Platforms.SINA_WEIBO, oAuthData);
    }

    @Override
    public void onOAuthSuccess(@NonNull String use, @NonNull String accessToken, @NonNull String uid) {
        Progress.showProgress(mContext);

        // Only a Weibo result goes on to the add-friend screen.
        if (Platforms.SINA_WEIBO.equals(use)) {
            addSinaWeiboFriend();
        }
    }

    @Override
    public void onOAuthFailure(@NonNull String use, Throwable ex) {
        toast("授权失败，请稍候重试..");
    }

    @Override
    public void onOAuthCancel(@NonNull String use) {
        toast("已取消授权");
    }
}
