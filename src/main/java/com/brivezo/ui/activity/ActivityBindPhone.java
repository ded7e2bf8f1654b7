/*
 * Lets a user bind a phone number by entering the phone, a verification code and a password,
 * requesting the code for that phone, and then submitting. The activity is the single TextWatcher
 * for all three inputs, so every edit re-runs afterTextChanged, which decides which buttons are
 * enabled. Clicks go through doClick, which validates with VerifyUtil and then calls
 * requestAuthCode or bindPhone. Each request shows a progress dialog and dismisses it in both
 * callbacks, and only a successful bind closes the screen.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.net.Callback;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.query.ValidcodeQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;
import com.brivezo.utils.ToastComplexUtils;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.flat.FlatButton;

/**
 * ActivityBindPhone
 * <p/>
 * 绑定手机
 */
public class ActivityBindPhone extends ActivityBaseCommonTitle implements TextWatcher {
    @Bind(R.id.edt_phone)
    ClearableEditText edtPhone;
    @Bind(R.id.edt_auth_code)
    ClearableEditText edtAuthCode;
    @Bind(R.id.btn_auth_code)
    FlatButton btnAuthCode;
    @Bind(R.id.edt_password)
    ClearableEditText edtPassword;
    @Bind(R.id.btn_bind)
    FlatButton btnBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // The fields are only filled here, so the listeners below must be added after this call.
        ButterKnife.bind(this);
        // Until the first edit, the buttons keep whatever enabled state the layout gives them,
        // because afterTextChanged has not run yet.
        edtPhone.addTextChangedListener(this);
        edtAuthCode.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the keyboard on the phone field each time the screen comes back to the front.
        Utility.showSoftInputWindow(mContext, edtPhone, 200);
    }

    @OnClick({R.id.btn_auth_code, R.id.btn_bind})
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auth_code:
                if (VerifyUtil.isPhoneLegal(mContext, edtPhone)) {
                    requestAuthCode();
                }
                break;
            case R.id.btn_bind:
                // The phone is not checked again here. btnBind can only be enabled by
                // afterTextChanged once isPhoneLegalNoToast accepts the phone. The password is
                // checked against the bounds 6 and 16.
                if (VerifyUtil.isValidcodeLegal(mContext, edtAuthCode)
                        && VerifyUtil.isPasswordLegal(mContext, edtPassword,
                        6,
                        16)) {
                    bindPhone(getPhone(), getPassword());
                }
                break;
        }
    }

    private void bindPhone(String phone, String password) {
        // The password is sent as an MD5 hash rather than as typed, and the code is read from the
        // field at call time.
        String passWordMD5 = EncryptUtil.makeMd5(password);
        showProgressDialog();
        UserQuery.bindAccount(mContext, phone, passWordMD5, getAuthCode(), 1, new Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse response) {
                dismissProgressDialog();
                ToastComplexUtils.showShort(mContext, "操作成功", R.drawable.ic_action_success);
                // Only success closes the screen; on failure the user stays and can retry with the
                // same input.
                ActivityBindPhone.this.finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg, HttpResponse response) {
                // 逻辑错误时返回错误信息
                toast(errMsg);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void requestAuthCode() {
        showProgressDialog();
        ValidcodeQuery.bindAccoutValidcode(mContext, getPhone(), new Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse response) {
                dismissProgressDialog();
                toast("验证码已发送");
            }

            @Override
            public void onFailure(int errCode, String errMsg, HttpResponse response) {
                dismissProgressDialog();
                toast(errMsg);
            }
        });
    }

    /**
     * All three getters trim, so " abc123 " is hashed and sent as "abc123".
     */
    private String getPhone() {
        return edtPhone.getText().toString().trim();
    }

    private String getAuthCode() {
        return edtAuthCode.getText().toString().trim();
    }

    private String getPassword() {
        return edtPassword.getText().toString().trim();
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: with an invalid phone, both buttons are off. With a valid phone and an empty
        // code, the code button is on and bind is off. With a valid phone and both other fields
        // filled, both buttons are on.
        if (!VerifyUtil.isPhoneLegalNoToast(edtPhone)) {
            btnAuthCode.setEnabled(false);
            btnBind.setEnabled(false);
        } else {
            if (TextUtil.isEmpty(getAuthCode()) || TextUtil.isEmpty(getPassword())) {
                btnBind.setEnabled(false);
            } else {
                btnBind.setEnabled(true);
            }

            btnAuthCode.setEnabled(true);
        }
    }
}
