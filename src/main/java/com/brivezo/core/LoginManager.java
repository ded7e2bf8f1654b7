/*
 * Runs the user login flow: the plain-password overload hashes the password with
 * EncryptUtil.makeMd5 and then calls the main overload with site 1, which sends UserQuery.login.
 * On success the user goes to UserManager.onLoginSuccess, and OnLoginUserUpdateListener later
 * dismisses progress, shows a toast and notifies the caller. The MovieApp refresh flags are set
 * straight away, before that update finishes. On failure, progress is dismissed and the server
 * message is shown. One shared instance is created lazily in a holder class.
 */
package com.brivezo.core;

import android.content.Context;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.model.user.User;
import com.brivezo.net.Callback;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.Progress;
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
		UserQuery.login(context, userName, password, site, new Callback<User>() {

			@Override
			public void onSuccess(User user, HttpResponse response) {
				// A successful response with no user returns silently, so no progress dismissal,
				// toast or listener callback happens in that case.
				if(user == null) {
					return;
				}
				// 用户信息、位置与Kota用户详情由UserManager保存、更新（支付宝用户的昵称也在其中处理）
				UserManager.onLoginSuccess(context, user, site, new OnLoginUserUpdateListener(context, listener));
				
				// Login success
				processLoginSuccess();
			}
			
			@Override
			public void onFailure(int errorCode, String msg, HttpResponse response) {
				Progress.dismissProgress();
				ToastUtil.showShort(context, msg);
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
		UserManager.logout(MovieApp.sInstance);
	}
	
	/**
	 * 用户登录后，UserManager更新用户详情完成时回调
	 */
	private static class OnLoginUserUpdateListener implements UserManager.IOnLoginListener {
		private IOnLoginListener mOnLoginListener;
		private Context mContext;
		
		public OnLoginUserUpdateListener(Context context, IOnLoginListener listener) {
			this.mContext = context;
			this.mOnLoginListener = listener;
		}
		
		@Override
		public void onLoginFinished(boolean isLogin, String errorMsg) {
			// Runs once UserManager finishes. The caller's listener receives only the boolean;
			// errorMsg is ignored, and a failure shows a fixed text instead.
			Progress.dismissProgress();
			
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
	
	/**
	 * The JVM initialises this holder on the first getInstance call, which gives one lazily
	 * created instance without explicit locking.
	 */
	private static class LoginManagerInstance {
		private static LoginManager instance = new LoginManager();
	}
}
