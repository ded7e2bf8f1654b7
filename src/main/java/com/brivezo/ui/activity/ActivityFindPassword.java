/*
 * Password-reset screen with a phone field, a new-password field and a verification-code field.
 * The code button validates the phone, refuses while a countdown for that number is still running,
 * and otherwise requests a code, starting a 60-second countdown once the server accepts. The
 * commit button validates every field in turn and then calls resetPassword, which on success
 * toasts and opens the account screen. The countdown is re-checked in onResume and cancelled in
 * onPause and whenever the phone field becomes empty.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.net.Callback;
import com.brivezo.net.Request;
import com.brivezo.net.query.ValidcodeQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.UIController;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.CountDownButton;

public class ActivityFindPassword extends ActivityBaseCommonTitle implements TextWatcher, CountDownButton.ICountDownListener {

    @Bind(R.id.edt_phone)
    ClearableEditText phoneEdit;
    @Bind(R.id.edt_new_password)
    ClearableEditText newPasswordEdit;
    @Bind(R.id.edt_validcode)
    ClearableEditText validcodeEdit;
    @Bind(R.id.btn_query_validcode)
    CountDownButton validcodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-applies the countdown state for the current number when the screen returns, pairing
        // with the cancel in onPause.
        validcodeButton.checkCountDownContinued(getInputText(phoneEdit));
    }

    @Override
    protected void onPause() {
        super.onPause();

        validcodeButton.cancel();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the phone field cancels any running countdown on the code button.
        if (phoneEdit.length() == 0) {
            validcodeButton.cancel();
        }
    }

    @Override
    public void onCountDown(long l) {
        // l is the remaining count passed by the button, formatted into the countdown label.
        validcodeButton.setText(string(R.string.msg_validcode_countdown, l));
    }

    @Override
    public void onReset() {
        validcodeButton.setText(R.string.action_query_validcode);
    }

    @OnClick({
            R.id.btn_query_validcode,
            R.id.btn_commit
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                submitPasswordReset();
                break;
            case R.id.btn_query_validcode:
                if (!VerifyUtil.isPhoneLegal(mContext, phoneEdit)) {
                    return;
                }

                // A true result means a countdown is still active for this number, so the user
                // gets a toast and no request is sent.
                if (validcodeButton.checkCountDownContinued(getInputText(phoneEdit))) {
                    toast(R.string.msg_validcode_blocked);
                } else {
                    showProgressDialog();
                    requestValidcode();
                }
                break;
        }
    }

    private void initViews() {
        // Caps phone input at 11 characters.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneEdit.addTextChangedListener(this);

        // Sets 60 seconds as the countdown length on the code button.
        validcodeButton.setCountDownSeconds(60);
        validcodeButton.setICountDownListener(this);
    }

    private void submitPasswordReset() {
        newPasswordEdit.toHiddenPasswd();
        // Checks run in this order: phone, non-empty password, password length 6 to 16, code. The
        // first failure returns before the progress dialog shows.
        if (!VerifyUtil.isPhoneLegal(mContext, phoneEdit))
            return;
        if (newPasswordEdit.length() == 0) {
            toast("请输入新密码");
            return;
        }
        if (!VerifyUtil.isPasswordLegal(mContext, newPasswordEdit, 6, 16))
            return;
        if (!VerifyUtil.isValidcodeLegal(mContext, validcodeEdit))
            return;
        showProgressDialog();
        resetPassword();
    }

    /**
     * Check validate code and reset password.
     */
    private void resetPassword() {
        // The listener dismisses progress on either outcome; only success moves on, toasting and
        // then calling gotoAccount.
        Request.UserQuery.resetPassword(mContext, getInputText(phoneEdit),
                getInputText(newPasswordEdit), getInputText(validcodeEdit),
                new UserManager.IOnLoginListener() {
                    @Override
                    public void onLoginFinished(boolean success, String errorMsg) {
                        dismissProgressDialog();
                        if (success) {
                            toast(R.string.status_login_success);
                            UIController.gotoAccount(ActivityFindPassword.this);
                        }
                    }
                });
    }

    /**
     * 查询重置密码验证码
     */
    private void requestValidcode() {
        ValidcodeQuery.resetPasswordValidcode(mContext, getInputText(phoneEdit), new Callback<Void>() {
            @Override
            public void onSuccess(@NonNull Void result, HttpResponse response) {
                dismissProgressDialog();
                // The countdown starts only after the server accepts, keyed to the phone number
                // currently entered.
                validcodeButton.countDown(getInputText(phoneEdit));
                MovieDialog.showDialog(mContext,
                        "我们将发送验证码短信到您的手机上，请在30分钟内使用。",
                        "确定", null, null, null);
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                dismissProgressDialog();
                toast(msg);
                // restore the countdown state for this phone number
                if (code == 2)
                    validcodeButton.checkCountDownContinued(getInputText(phoneEdit));
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
