/*
 * Gives login screen fragments a base whose methods forward each login action to the hosting
 * ActivityLogin, which is kept from onAttach. Each forwarder does nothing when the host is not an
 * ActivityLogin, so subclasses can call them without checks.
 */
package com.brivezo.ui.fragments.login;

import android.app.Activity;
import android.widget.EditText;

import com.brivezo.ui.account.ActivityLogin;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.widget.ClearableEditText;

/**
 * 登录界面Fragment基类.<br>
 * 主要为方便各对应的Fragment的子类调用。只要在对应的Fragment中声明调用即可。
 */
public class FragmentLoginBase extends FragmentBase {

	/**
	 * Null until onAttach sees an ActivityLogin host. It stays null under any other activity,
	 * which makes every forwarder a no-op.
	 */
	private ActivityLogin activity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null && activity instanceof ActivityLogin) {
			this.activity = (ActivityLogin) activity;
		}
	}

	/** 登录新浪微博 */
	public void loginBySinaWeibo() {
		if (activity != null) {
			activity.loginBySinaWeibo();
		}
	}
	
	/** 登录QQ */
	public void loginByQQ() {
		if (activity != null) {
			activity.loginByQQ();
		}
	}
	
	/** 登录微信 */
	public void loginByWeixin() {
		if (activity != null) {
			activity.loginByWeixin();
		}
	}
	
	/** 执行登录 */
	public void performLogin(EditText etLoginAccount, ClearableEditText etLoginPassword) {
		if (activity != null) {
			activity.performLogin(etLoginAccount, etLoginPassword);
		}
	}
	
	public void showDefaultLogin() {
		if (activity != null) {
			activity.showDefaultLogin();
		}
	}
	
}
