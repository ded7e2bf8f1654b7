/*
 * Abstract dialog with a phone field, a countdown button for requesting a code, a four-character
 * code view and a voice-auth link. It passes the phone and code to subclasses through messageAuth
 * and voiceAuth. onCreate inflates and binds the layout, then registers this class as listener of
 * both the code view and the countdown button. The flag codeComplete links the code view to the
 * phone watcher: once a full code has been entered, each later phone edit that passes the legality
 * check sends messageAuth again with the current code.
 */
package com.brivezo.dialogs.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.CountDownButton;
import com.brivezo.widget.TitleButton;
import com.brivezo.widget.auth.AuthCodeView;

public abstract class AuthDialogBase extends Dialog implements
        CountDownButton.ICountDownListener,
        AuthCodeView.IOnPasswordChangedListener{

    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.btn_auth) CountDownButton btnAuth;
    @Bind(R.id.edt_phone) EditText edtPhone;
    @Bind(R.id.view_auth) AuthCodeView authCodeView;
    @Bind(R.id.tv_phone_auth) TextView tvPhoneAuth;
    @Bind(R.id.btn_close) TitleButton btnClose;

    /**
     * True while the code view holds exactly four characters, or after it reports that input is
     * finished; the phone watcher reads it to decide whether an edit should resubmit.
     */
    private boolean codeComplete = false;

    public AuthDialogBase(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ViewUtil.inflate(getContext(), R.layout.dialog_auth_base);
        // Binding has to come before every field access below, because the fields stay null until
        // ButterKnife fills them from the inflated view.
        ButterKnife.bind(this,view);
        setContentView(view);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        authCodeView.setIOnPasswordChangedListener(this);

        Window dialogWindow = getWindow();
        // The width is the display width minus the dp70 dimension in pixels; for example, a 1080
        // px display with a 210 px margin gives an 870 px wide dialog whose height wraps its
        // content.
        int margin = ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp70);
        int width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        getWindow().setLayout(width - margin, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.Animation_DialogActivity);

        btnAuth.setCountDownSeconds(60);
        btnAuth.setICountDownListener(this);

        btnAuth.checkCountDownContinued(edtPhone.getEditableText().toString());

        edtPhone.addTextChangedListener(phoneTextWatcher);

        tvPhoneAuth.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPhoneAuth.getPaint().setAntiAlias(true);
    }

    @OnClick({R.id.btn_auth,R.id.tv_phone_auth})
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auth:
                if(VerifyUtil.isPhoneLegal(getContext(), edtPhone)) {
                    // When checkCountDownContinued returns true for the entered number, the tap
                    // only shows the blocked message and returns without starting a new countdown.
                    if(btnAuth.checkCountDownContinued(getInputText())) {
                        ToastUtil.showShort(getContext(), R.string.msg_validcode_blocked);
                        return;
                    }
                    btnAuth.countDown(getInputText());
                }
                break;
            case R.id.tv_phone_auth:
                if(VerifyUtil.isPhoneLegal(getContext(),edtPhone)) {
                    voiceAuth(edtPhone.getText().toString());
                }
                break;
        }
    }

    public String getInputText(){
        return edtPhone.getEditableText().toString();
    }
    @Override
    public void onCountDown(long time) {
        // The remaining time is shown as given; for example, 42 produces the label 42秒后重发.
        btnAuth.setText(time + "秒后重发");
    }

    @Override
    public void onReset() {
        btnAuth.setText("获取验证码");
    }

    @Override
    public void onPasswordTextChanged(String password) {
        // Exactly four characters counts as complete; deleting one digit from a full code leaves
        // three, clears the flag and stops phone edits from resubmitting.
        codeComplete = password.length() == 4;
    }

    @Override
    public void onPasswordInputFinish(String password) {
        // The code is submitted only if the phone passes VerifyUtil; otherwise the flag stays set,
        // so a later valid phone edit triggers messageAuth through the watcher.
        codeComplete = true;
        if(VerifyUtil.isPhoneLegal(getContext(),edtPhone)) {
            messageAuth(edtPhone.getText().toString(), password);
        }
    }


    /**
     * 短信验证
     * @param phone 手机号
     * @param code 验证码
     */
    public abstract void messageAuth(String phone,String code);

    /**
     * 语音验证
     * @param phone 手机号
     */
    public abstract void voiceAuth(String phone);

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString();
            // The edited text s is used as the phone while legality is checked on edtPhone; the
            // code is read from authCodeView at the moment of the edit.
            if(codeComplete && VerifyUtil.isPhoneLegal(getContext(),edtPhone)) {
                messageAuth(phone,authCodeView.getPassword());
            }
        }
    };
}
