/*
 * Offers three ways to add friends: from contacts, Sina Weibo or Tencent Weibo, each leading to
 * ActivityCtrl.gotoAddFriend with an OAuthData describing the source. Contacts goes straight
 * through with only the platform name set. For either Weibo entry the click handler calls the
 * SocialUtil auth method with mOAuthWeiboListener. A true result leaves navigation to that
 * listener's onComplete, while false means stored credentials are read and the friend page opens
 * at once.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.model.data.OAuthData;
import com.brivezo.model.data.OauthTencent;
import com.brivezo.social.SocialUtil;
import com.brivezo.ui.ActivityCtrl;

import java.util.HashMap;

/**
 * 通过不同方式添加好友的页面
 */
public class ActivityAddFriendsByType extends ActivityBaseCommonTitle implements View.OnClickListener{

	private View addContactsView;// 从通讯录中添加好友
	private View addSinaFriendView;// 从新浪好友中添加好友
	private View addTencentFriendView;// 从腾讯好友中添加好友
	/** 新浪和腾讯微博授权的回调监控 */
	private PlatformActionListener mOAuthWeiboListener = new PlatformActionListener() {
			
		// Builds OAuthData from the platform name: Sina takes the first two entries of the stored
		// user info, and Tencent parses the platform's exported database JSON into OauthTencent
		// for token, openid and name.
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			String plantformName = platform.getName();
			OAuthData oAuthDataObj = null;
			if ("SinaWeibo".equals(plantformName)) {// 是否是新浪
				// 获取新浪微博用户的OAuth信息
				String[] info = SocialUtil.getOAuthUserInfo(mContext, plantformName);
				oAuthDataObj = new OAuthData(plantformName, info[0], info[1]);
			}
			if("TencentWeibo".equals(plantformName)){// 是否是腾讯
				OauthTencent oauthT = JSONObject.parseObject(platform.getDb().exportData(), OauthTencent.class);
				oAuthDataObj = new OAuthData(plantformName, oauthT.getToken(), oauthT.getOpenid(),oauthT.getName());
			} 
			// Any other platform name leaves the data null, so nothing opens.
			if (oAuthDataObj != null)
				ActivityCtrl.gotoAddFriend(mContext, oAuthDataObj);
		}
			
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// Failure only shows a toast; the user stays on this page and can tap again.
			toastShort("授权失败, 请您稍后重试");
		}
			
		@Override
		public void onCancel(Platform platform, int action) {
			// 取消操作
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends_by_type);
		setBackground(R.color.friend_activity_background);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		addContactsView = findViewById(R.id.lay_add_from_contacts);
		addContactsView.setOnClickListener(this);
		
		addSinaFriendView = findViewById(R.id.lay_add_from_sina_weibo);
		addSinaFriendView.setOnClickListener(this);
		
		addTencentFriendView = findViewById(R.id.lay_add_from_tencent_weibo);
		addTencentFriendView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		OAuthData oAuthData = null;
		// Stays true for the contacts case; each Weibo case overwrites it with the negated auth
		// result.
		boolean isEnterFriendsActivity = true;// 表示无需授权 直接进入好友页面
		switch (v.getId()) {
		case R.id.lay_add_from_contacts:
			oAuthData = new OAuthData();
			oAuthData.setPlatformName("Contacts");
			break;
		case R.id.lay_add_from_sina_weibo:
			// 需要授权时由回调进入好友页面
			isEnterFriendsActivity = !SocialUtil.auth2SinaWeibo(mContext, mOAuthWeiboListener);
			if(isEnterFriendsActivity){// 无需进行授权 所以就直接获取信息
				final String[] infoSs = SocialUtil.getOAuthUserInfo(mContext, "SinaWeibo");
				oAuthData = new OAuthData("SinaWeibo", infoSs[0], infoSs[1]);
			}
			break;
		case R.id.lay_add_from_tencent_weibo:
			// 需要授权时由回调进入好友页面
			isEnterFriendsActivity = !SocialUtil.auth2TencentWeibo(mContext, mOAuthWeiboListener);
			if(isEnterFriendsActivity){// 无需进行授权 所以就直接获取信息
				String infoStT = SocialUtil.getTencentUserInfo(mContext, "TencentWeibo");
				OauthTencent oauth = JSONObject.parseObject(infoStT, OauthTencent.class);
				if (oauth != null) {
					oAuthData = new OAuthData("TencentWeibo", oauth.getToken(), oauth.getOpenid(),oauth.getName());
				} else {
					// Stored Tencent info that parses to null ends the click without opening the
					// friend page.
					return;
				}
			}
			break;
		}
		// When false, the listener callback does the navigation instead.
		if (isEnterFriendsActivity)// 跳转到相关的好友界面中去
			ActivityCtrl.gotoAddFriend(mContext, oAuthData);
	}
}
