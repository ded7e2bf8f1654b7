package com.brivezo.core;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.preference.Preferences;
import com.brivezo.model.User;
import com.brivezo.model.UserCenterMark;
import com.brivezo.model.UserDetail;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.Kota;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

public final class LoginManager {

	private LoginManager() {
		// nothing
	}
	
	public static LoginManager getInstance() {
		return LoginManagerInstance.instance;
	}
	
	public interface IOnLoginListener {
		public void onLoginFinished(boolean isSuccess);
	}
	
	/**
	 * 用户登录
	 * @param context
	 * @param userName
	 * @param password
	 */
	public void login(final Context context, String userName, String password, IOnLoginListener listener) {
		String md5Password = EncryptUtil.makeMd5(password);
		login(context, userName, md5Password, 1, listener);
	}
	
	/**
	 * 登录
	 * @param context
	 * @param userName 用户名
	 * @param password 密码
	 * @param site 用户来源<br/>
	 */
	public void login(final Context context, String userName, String password, final int site, final IOnLoginListener listener) {
		Request.UserQuery.login(context, userName, password, site, new SimpleOnRespondListener<User>() {

			@Override
			public void onSuccess(User user) {
				if(user == null) {
					return;
				}
				MovieApp.sUser = user;
				if(site == 9) {
					UserCenterMark mark = user.getUsercenterMark();
					if(mark != null) {
						String realName = mark.getRealName();
						String nickName = "";
						if(!TextUtil.isEmpty(realName)) {
							nickName = realName;
						}else {
							nickName = mark.getMobile();
						}
						
						MovieApp.sUser.setSite(9);
						MovieApp.sUser.setNickName(nickName);
					}
				}else {
					Preferences.saveUserInfo(user, site);
				}
				
				// Kota
				if(Kota.mUserDetail == null) {
					Kota.mUserDetail = new UserDetail();
				}
				if(!user.getUserId().equals(Kota.mUserDetail.getUid())) {
					Kota.mUserDetail = new UserDetail();
				}
				Kota.updateUserPosition(context, null);
				Kota.queryMyUserDetail(context, new OnLoginUserUpdateListener(context, listener));
				
				// Login success
				processLoginSuccess();
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				Progress.dismissProgress();
				ToastUtil.showShort(context, msg);
				MovieApp.sIsLogin = false;
				if(listener != null) {
					listener.onLoginFinished(false);
				}
			}
		});
	}
	
	/**
	 * 登录处理成功后，重置相关参数
	 */
	private void processLoginSuccess() {
		MovieApp.sRefreshOrderList = true;
		MovieApp.sRefreshKotaHeader = true;
		MovieApp.sRefreshHomepagerList = true;
	}
	
	/**
	 * Logout
	 */
	public static void logout() {
		MovieApp.sIsLogin = false;
		Kota.mUserDetail = null;
		Preferences.saveKotaRegistered(MovieApp.getUserId_2(), false);
		clearUserInfo();
		Preferences.clearSavedUserInfo();
	}
	
	private static void clearUserInfo() {
		MovieApp.sUser = null;
	}
	
	/**
	 * 用户登录后，调用接口更新Kota系统中的用户信息
	 */
	private static class OnLoginUserUpdateListener implements IOnRespondListener {
		private IOnLoginListener mOnLoginListener;
		private Context mContext;
		
		public OnLoginUserUpdateListener(Context context, IOnLoginListener listener) {
			this.mContext = context;
			this.mOnLoginListener = listener;
		}
		
		@Override
		public void updateResult(int taskCode, HttpResult ret) {
			Progress.dismissProgress();
			
			JSONObject object = null;
			int tag = 0;
			boolean isLogin = false;
			try {
				object = JSONObject.parseObject(ret.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(object != null) {
				tag = object.getIntValue("tag");
				isLogin = tag == 0
						|| tag == -1;
				
				if(isLogin) {
					String userJson = object.getString("user");
					UserDetail userDetail = JSONObject.parseObject(userJson, UserDetail.class);
					if(userDetail != null) {
						Kota.mUserDetail = userDetail;
						Kota.mUserDetail.setTag(tag);
					}
				}
			}
			
			MovieApp.sIsLogin = isLogin;
			if(isLogin) {
				ToastUtil.showShort(mContext, R.string.status_login_success);
			}else {
				ToastUtil.showShort(mContext, "登录失败, 请稍后重试..");
			}
			
			if(mOnLoginListener != null) {
				mOnLoginListener.onLoginFinished(isLogin);
			}
		}
	}
	
	private static class LoginManagerInstance {
		private static LoginManager instance = new LoginManager();
	}
}
