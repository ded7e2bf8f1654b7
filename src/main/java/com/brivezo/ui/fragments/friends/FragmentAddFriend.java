/*
 * Screen for adding friends. ButterKnife binds the layout's contacts entry to onClick, which
 * records a statistics event and opens the contacts screen. The fragment also listens for OAuth
 * results. After a successful Sina Weibo authorization it shows a progress indicator and starts
 * the add-friend flow with the Weibo uid and token read through SocialUtils; failure or
 * cancellation only shows a toast.
 */
package com.brivezo.ui.fragments.friends;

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
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.SocialUtils;
import com.brivezo.model.data.OAuthData;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.social.ActivityAddFriendContacts;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.Progress;

/**
 * 添加好友界面
 */
public class FragmentAddFriend extends FragmentBase implements View.OnClickListener, IOAuthListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_add_friend, container, false);
		// Binding in onCreateView attaches the click listener, and the matching unbind in
		// onDestroyView releases it when the view goes away.
		ButterKnife.bind(this, contentView);

		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	@OnClick({
			R.id.lay_add_from_contacts
	})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_add_from_contacts://从手机通讯录添加
			StatisticComponent.event(mContext, "add_attention_by_contacts");
			ActivityCtrl.gotoActivitySimple(mContext, ActivityAddFriendContacts.class);
			break;
		default:break;
		}
	}

	private void addSinaWeiboFriend(){
		// The uid and token come from SocialUtils, not from the values handed to onOAuthSuccess.
		String sinaUid = SocialUtils.getOAuthUid(mContext, Platforms.SINA_WEIBO);
		String sinaToken = SocialUtils.getOAuthToken(mContext, Platforms.SINA_WEIBO);
		OAuthData data = new OAuthData(Platforms.SINA_WEIBO, sinaToken, sinaUid);
		ActivityCtrl.gotoAddFriend(mContext, Platforms.SINA_WEIBO, data);
	}

	@Override
	public void onOAuthSuccess(@NonNull String platform, @NonNull String uid, @NonNull String accessToken) {
		Progress.showProgress(mContext);

		// Only Sina Weibo goes on to the add-friend flow.
		if (Platforms.SINA_WEIBO.equals(platform)) {
			addSinaWeiboFriend();
		}
	}

	@Override
	public void onOAuthFailure(@NonNull String platform, Throwable t) {
		toast("授权失败，请稍候重试..");
	}

	@Override
	public void onOAuthCancel(@NonNull String platform) {
		toast("已取消授权");
	}
}
