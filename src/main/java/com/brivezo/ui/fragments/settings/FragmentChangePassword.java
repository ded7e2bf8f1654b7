/*
 * Lets the user change the login password through three fields. Submitting, by the commit button
 * or the keyboard's done action, runs validateAndSubmit. It checks the fields in a fixed order and
 * stops at the first failure. Only when all checks pass does it show a progress dialog and call
 * UserQuery.changePassword. On success the user is logged in again with the stored user name and
 * the new password, and the progress dialog stays up until that login finishes.
 */
package com.brivezo.ui.fragments.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.net.Callback;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.UIController;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.ClearableEditText;

/**
 * 密码修改
 * 
 * 
 */
public class FragmentChangePassword extends FragmentBase implements View.OnClickListener{
    /** 原密码 */
    private ClearableEditText oldPasswordInput;
    /** 新密码 */
    private ClearableEditText newPasswordInput;
    /** 确认密码 */
    private ClearableEditText confirmPasswordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password,container,false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        oldPasswordInput = (ClearableEditText) rootView.findViewById(R.id.edt_old_password);
        newPasswordInput = (ClearableEditText) rootView.findViewById(R.id.edt_new_password);
        confirmPasswordInput = (ClearableEditText) rootView.findViewById(R.id.edt_confirm_password);
		confirmPasswordInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the done action submits. Other actions return false, so their
						// default handling still runs.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							validateAndSubmit();
							handled = true;
						}
						return handled;
					}
				});

        rootView.findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume clears all three fields and focuses the old password field, so entries
        // never survive leaving the screen.
        oldPasswordInput.setText("");
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
        oldPasswordInput.requestFocus();

        Utility.showSoftInputWindow(mContext, oldPasswordInput, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // The fields are switched back to hidden text before validating. The done-key path
                // submits without this step.
                oldPasswordInput.toHiddenPasswd();
                newPasswordInput.toHiddenPasswd();
                confirmPasswordInput.toHiddenPasswd();
                validateAndSubmit();
                break;
        }
    }

    private void validateAndSubmit(){
        // Checks run in this order: empty old, empty new, illegal new (bounds 6 and 16), empty
        // confirm, illegal confirm, mismatch, then unchanged. The two legality branches do nothing
        // here, so a false result just ends validation. For example, old, new and confirm all
        // "abc123", if legal, pass every earlier check and stop at the unchanged-password toast.
        if (oldPasswordInput.length() == 0) {
        	toast("请输入当前登录密码");
        } else if (newPasswordInput.length() == 0) {
        	toast("请输入新密码");
        } else if(!VerifyUtil.isPasswordLegal(mContext, newPasswordInput, 6, 16)){
        }else if(confirmPasswordInput.length() == 0){
        	toast("请输入确认新密码");
        }else if(!VerifyUtil.isPasswordLegal(mContext, confirmPasswordInput, 6, 16)){
        }else if(!getNewPassword().equals(getConfirmPassword())){
        	toast("两次输入的密码不一致");
        }else if(getOldPassword().equals(getNewPassword())){
        	toast("原密码与新密码相同");
        }else {
            // This progress dialog is dismissed in the failure callback or after the relogin
            // finishes.
            Progress.showProgress(mContext);
            requestPasswordChange();
        }
    }

    private void requestPasswordChange(){
        UserQuery.changePassword(mContext, getOldPassword(), getNewPassword(), new Callback<Void>() {

            @Override
            public void onSuccess(Void result, HttpResponse response) {
                reloginAfterChange();
            }

            @Override
            public void onFailure(int errCode, String errMsg, HttpResponse response) {
                // The server's error message is shown as given.
                Progress.dismissProgress();
                toast(errMsg);
            }
        });
    }

    private void reloginAfterChange(){
        // Logs in again with the stored user name and the password read from the new-password
        // field, which still holds the submitted value.
        UserManager.login(mContext, UserManager.getUserName(),
                getNewPassword(), UserManager.Site.BRIVEZO, new UserManager.IOnLoginListener(){
                    @Override
                    public void onLoginFinished(boolean isSuccess, String errorMsg) {

                        if (isSuccess) {
                            Progress.dismissProgress();
                            toast(R.string.status_change_password_success);

                            // After a successful relogin, only this fragment's finish() runs.
                            finish();
                        } else {
                            Progress.dismissProgress();
                            toast(R.string.status_change_password_success);

                            // After a failed relogin, the hosting activity is finished and the
                            // login screen opened, but only if the activity is still attached and
                            // not already finishing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().finish();

                                UIController.gotoActivityLogin(mContext);
                            }
                        }
                    }
                });
    }

    private String getOldPassword() {
        return oldPasswordInput.getText().toString();
    }

    private String getNewPassword() {
        return newPasswordInput.getText().toString();
    }

    private String getConfirmPassword() {
        return confirmPasswordInput.getText().toString();
    }

}
