/*
 * Login screen that shows either the WeChat login fragment or the default phone-and-password
 * fragment in lay_content, and runs the logins those fragments start. Weibo, WeChat and QQ logins
 * go through OAuth.auth. On success, each passes the platform uid and token to UserManager.login
 * with its own type number. Phone login checks the inputs first and then sends the phone and
 * password. Every path ends in onLoginFinished. On success, it saves the phone and finishes with
 * RESULT_OK, copying the inherited extra1 into EXTRA_DIRECTOR_URL.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.core.preference.UserPreferences;
import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.OAuth;
import com.brivezo.lib.social.Platforms;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.ui.fragments.login.FragmentDefaultLogin;
import com.brivezo.ui.fragments.login.FragmentWeixinLogin;
import com.brivezo.util.Utility;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.resizerlayout.IOnResizeListener;
import com.brivezo.widget.resizerlayout.ResizeRelativeLayout;

/**
 * 登录界面
 *
 * <ul>
 * <li>可选参数，{@link #EXTRA_LOGIN_TYPE}：是否为微信登录，默认为true</li>
 * <li>可选参数，extra1：登录成功后，以{@link #EXTRA_DIRECTOR_URL}放回意图中</li>
 * </ul>
 * 
 */
public class ActivityLogin extends CommonActivity implements 
	View.OnClickListener, UserManager.IOnLoginListener, IOnResizeListener {
	/** 是否为微信登录 */
	public static final String EXTRA_LOGIN_TYPE = "extra_is_wechat_login";
	/** 登录成功后放回意图中的extra1的值 */
	public static final String EXTRA_DIRECTOR_URL = "extra_director_url";
	/**
	 * Preference key under which savePhone stores the phone field.
	 */
	private static final String LAST_INPUT_PHONE_KEY = "login_last_input_phone";
	
	private ScrollView scrollView;

	private FragmentDefaultLogin defaultLoginFragment;
	private FragmentWeixinLogin weixinLoginFragment;

	// 上次登录的用户名
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Defaults to true, so without the extra the WeChat fragment is shown first.
		boolean isWechatLogin = getIntent().getBooleanExtra(EXTRA_LOGIN_TYPE, true);
		initViews();
		showLoginFragment(isWechatLogin);
	}

	/**
	 * 显示默认登陆页面
	 */
	public void showDefaultLogin(){
		showLoginFragment(false);
	}

	/**
	 * 显示登录Fragment
	 * @param isWechatLogin 是否为微信登录
	 */
	private void showLoginFragment(boolean isWechatLogin){
		// Each fragment is created once and reused when switching back. replace swaps it into
		// lay_content with the bottom slide animations.
		if(isWechatLogin){
			if(weixinLoginFragment == null) {
				weixinLoginFragment = new FragmentWeixinLogin();
			}
			FragmentTransaction ft = mManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.setCustomAnimations(R.anim.slide_in_bottom_enter_d200, R.anim.slide_out_bottom_exit_d200);
			ft.replace(com.brivezo.core.R.id.lay_content, weixinLoginFragment);
			// commitAllowingStateLoss lets the swap go through even after the activity state has
			// been saved. The cost is that the transaction can be lost if that state is restored.
			ft.commitAllowingStateLoss();

		} else {
			if(defaultLoginFragment == null){
				defaultLoginFragment = new FragmentDefaultLogin();
			}
			FragmentTransaction ft = mManager.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.setCustomAnimations(R.anim.slide_in_bottom_enter_d200, R.anim.slide_out_bottom_exit_d200);
			ft.replace(com.brivezo.core.R.id.lay_content, defaultLoginFragment);
			ft.commitAllowingStateLoss();
		}
	}


	private void initViews(){
		scrollView = (ScrollView) findById(R.id.sv_login);
		((ResizeRelativeLayout) findById(R.id.lay_login)).setIOnResizeListener(this);

		findById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 已登录则直接返回
		if (UserManager.isLogin()) {
			// This also covers returning here after a login finished on another screen. There is
			// no return, so the keyboard is still hidden.
			finishWithResult();
		}

		// 自动隐藏输入法
		Utility.hideSoftInputWindow(this);
	}
	
	@Override
	public void onResizeLarger(int w, int h, int oldw, int oldh) {
		
	}

	@Override
	public void onResizeSmaller(int w, int h, int oldw, int oldh) {
		// Posting waits until the ScrollView has laid out at its smaller size. It then scrolls to
		// the dp200 dimension converted to pixels.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, dimen2px(com.brivezo.core.R.dimen.dp200));
			}
		});
	}
	
	private String getTextValue(EditText et){
		return et.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			// The back icon returns RESULT_CANCELED. Clicks on any other id are ignored.
			performBack(Activity.RESULT_CANCELED);
			break;

		default:
			break;
		}
		
	}

	/**
	 * 使用新浪微博登录
	 */
	public void loginBySinaWeibo(){
		StatisticComponent.event(this, "login_submit", "platform", "新浪微博");
		showProgressDialog();
		OAuth.auth(this, Platforms.SINA_WEIBO, new IOAuthListener() {
			@Override
			public void onOAuthSuccess(@NonNull String plat, @NonNull String uid, @NonNull String accessToken) {
				// The OAuth callback can arrive after the activity has started finishing; in that
				// case the server login is skipped.
				if(!isFinishing()){
					// A status of 0 is moved to 1 after authorization; any other value is left
					// unchanged.
					if(UserPreferences.getUserLoginStatus() == 0){
						UserPreferences.setUserLoginStatus(1);
					}

					showProgressDialog();
					// This path passes type 2. The WeChat, QQ and phone paths pass 12, 4 and 1.
					UserManager.login(mContext, uid, accessToken, 2, ActivityLogin.this);
				}
			}

			@Override
			public void onOAuthFailure(@NonNull String plat, Throwable e) {
				if(!isFinishing()){
					toast(R.string.status_login_fail);
				}
				// The dialog is dismissed even while finishing; only the toast is guarded.
				dismissProgressDialog();
			}

			@Override
			public void onOAuthCancel(@NonNull String plat) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 使用微信登录
	 */
	public void loginByWeixin(){
		StatisticComponent.event(this, "login_submit", "platform", "微信");
		showProgressDialog();
		OAuth.auth(this, Platforms.WECHAT, new IOAuthListener() {
			@Override
			public void onOAuthSuccess(@NonNull String plat, @NonNull String uid, @NonNull String accessToken) {
				if(!isFinishing()){
					if(UserPreferences.getUserLoginStatus() == 0){
						UserPreferences.setUserLoginStatus(1);
					}

					showProgressDialog();
					UserManager.login(mContext, uid, accessToken, 12, ActivityLogin.this);
				}
			}

			@Override
			public void onOAuthFailure(@NonNull String plat, Throwable e) {
				dismissProgressDialog();

				if(!isFinishing()){
					// A missing WeChat client gets its own message instead of the generic failure.
					if(e instanceof WechatClientNotExistException){
						toast(R.string.status_install_wechat);
					}else {
						toast(R.string.status_login_fail);
					}
				}
			}

			@Override
			public void onOAuthCancel(@NonNull String plat) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 使用QQ登录
	 */
	public void loginByQQ(){
		StatisticComponent.event(this, "login_submit", "platform", "QQ");
		showProgressDialog();
		OAuth.auth(this, Platforms.QQ, new IOAuthListener() {
			@Override
			public void onOAuthSuccess(@NonNull String plat, @NonNull String uid, @NonNull String accessToken) {
				if(!isFinishing()){

					if(UserPreferences.getUserLoginStatus() == 0){
						UserPreferences.setUserLoginStatus(1);
					}

					showProgressDialog();
					UserManager.login(mContext, uid, accessToken, 4, ActivityLogin.this);
				}
			}

			@Override
			public void onOAuthFailure(@NonNull String plat, Throwable e) {
				dismissProgressDialog();

				if(!isFinishing()){
					toast(R.string.status_login_fail);
				}
			}

			@Override
			public void onOAuthCancel(@NonNull String plat) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 使用手机号密码登录
	 * @param etLoginAccount  登录账号输入框
	 * @param etLoginPassword 登录密码输入框
	 */
	public void performLogin(EditText etLoginAccount, ClearableEditText etLoginPassword) {
		// The password field is switched to hidden mode before it is checked.
		etLoginPassword.toHiddenPasswd();
		// Both checks must pass: a legal phone number and a password of length 6 to 16. If either
		// fails, nothing is sent.
		if(VerifyUtil.isPhoneLegal(mContext, etLoginAccount)
				&& VerifyUtil.isPasswordLegal(mContext, etLoginPassword, 6, 16)){
			Utility.hideSoftInputWindow(this);

			StatisticComponent.event(this, "login_submit", "platform", "手机号");

			// This is the only place the phone field is set. After a social login, savePhone
			// writes whatever value it already held, or null.
			phone = getTextValue(etLoginAccount);
			showProgressDialog();
			UserManager.login(mContext, phone, getTextValue(etLoginPassword),
					1, this);
		}
	}

	/**
	 * 登录回调
	 * @param isSuccess true：登录成功。false：登录失败
	 */
	@Override
	public void onLoginFinished(boolean isSuccess) {
		dismissProgressDialog();
		// A failed login only dismisses the dialog here.
		if(isSuccess){
			savePhone();
            toast(R.string.status_login_success);
            finishWithResult();
		}
	}

	private void finishWithResult(){
		Intent it = getIntent();
		// extra1 is added to this activity's own intent only when it is non-empty. performBack
		// then returns RESULT_OK.
		if(!TextUtils.isEmpty(extra1)){
			it.putExtra(EXTRA_DIRECTOR_URL, extra1);
		}
		performBack(Activity.RESULT_OK);
	}

	/**
	 *  保存登录手机号
	 */
	private void savePhone() {
		Preferences.put(this, LAST_INPUT_PHONE_KEY, phone);
	}

}
