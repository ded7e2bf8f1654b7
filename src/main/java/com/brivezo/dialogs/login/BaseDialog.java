/*
 * Base for login dialogs that keeps the host CommonActivity, shows and hides a progress fragment
 * under a fixed tag, and forwards code checks and login results. performLogin sets isLogin, shows
 * the progress dialog and starts UserManager.login with the caller's listener.
 * dismissProgressDialog and loginSuccess or loginFailure are the matching closing steps, and they
 * pass results on to the activity.
 */
package com.brivezo.dialogs.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.ui.common.CommonActivity;

/**
 * BaseDialog 在登录弹窗中的父类
 */
public class BaseDialog extends Dialog {

	public final static String LOGIN_SUCCESS = "login_success";
	private static final String TAG_PROGRESS_DIALOG = "tag_progress_dialog";

	private Context context;
	ProgressDialogFragment progressDialog = null;

	public String name = "user.dat";
	private CommonActivity activity;

	public boolean isLogin = false;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// The context has to be a CommonActivity; any other context makes this cast throw
		// ClassCastException and construction fails.
		this.activity = (CommonActivity) context;
	}

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
		this.activity = (CommonActivity) context;
	}

	/**
	 * 显示进度弹窗
	 * @param message
     */
	public void showProgressDialog(String message){
		progressDialog = ProgressDialogFragment.create(message);
		progressDialog.show(((Activity) context).getFragmentManager(), TAG_PROGRESS_DIALOG);
	}

	/**
	 * 弹窗消失
     */
	public void dismissProgressDialog(){
		Fragment f =null;
		// If the field is null, the fragment is looked up by tag in the activity's fragment
		// manager, so a progress dialog shown earlier can still be found and dismissed.
		if(progressDialog==null){
			f=((Activity)context).getFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG);
		}
		if(f!=null&&f instanceof ProgressDialogFragment) {
			progressDialog = (ProgressDialogFragment)f;
		}
		if(progressDialog!=null){
			if(progressDialog.isVisible()) {
				// dismissAllowingStateLoss does not throw when the activity has already saved its
				// instance state.
				progressDialog.dismissAllowingStateLoss();
			}
		}

		if(progressDialog!=null){
			progressDialog.dismissAllowingStateLoss();
		}
	}

	public <T> void loginSuccess(T result){
		if (activity!=null) {
			activity.performLoginSucceedResult(result);
		}
	}

	public <T> void loginFailure(T result){
		if (activity!=null) {
			activity.performLoginFailedResult(result);
		}
	}

	/**
	 * 验证码验证
	 * @param phone
	 * @param vertifyCode
	 */
	public void performVertifyCode(String phone,String vertifyCode,UserManager.IOnLoginVertifyListener listener){
		// The code is parsed as a decimal int, so an empty or non-numeric string throws
		// NumberFormatException, and leading zeros are lost, for example 0123 becomes 123.
		UserManager.vertifyCode(context, phone, Integer.parseInt(vertifyCode), listener);
	}

	/**
	 * 显示进度弹窗并执行登录
	 * @param phone
	 * @param vertifyCode
	 */
	public void performLogin(final String phone,String vertifyCode,final int site,final UserManager.IOnLoginListener loginListener){
		isLogin = true;
		showProgressDialog(context.getString(com.brivezo.android.R.string.hint_msg));
		//登录
		UserManager.login(context, phone, vertifyCode, site, loginListener);

	}
}
