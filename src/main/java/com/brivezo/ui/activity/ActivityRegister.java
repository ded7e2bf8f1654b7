/*
 * Registration screen that collects a phone number, password, nickname and SMS verification code,
 * checks them locally and submits them to the server. Text and focus changes on the phone field
 * keep the count-down button in step with the number typed. The field is cleared of the count-down
 * when it empties and re-checked on focus loss, pause and resume. The code button requests an SMS
 * for a valid, unblocked number and starts a 60-second count-down on success. The register button
 * or the Done key on the code field runs attemptRegister. After the server call succeeds, the user
 * is logged in with the same phone and password, and the screen then closes with RESULT_OK.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Kota;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.CountDownButton;
import com.brivezo.widget.EditTextLengthWatcher;

public class ActivityRegister extends ActivityBaseCommonTitle
        implements TextWatcher, View.OnClickListener, UserManager.IOnLoginListener,
        CountDownButton.ICountDownListener {
    private EditText nicknameEdit;
    private ClearableEditText passwordEdit;
    private EditText validcodeEdit;
    private Button registerButton;

    /**
     * Shared by the text watcher, focus listener and lifecycle callbacks, which all tie the
     * count-down state to the number currently in this field.
     */
    EditText phoneEdit;
    CountDownButton validcodeButton;

    private void initViews() {
        //手机号码
        phoneEdit = (ClearableEditText) findViewById(R.id.edt_phone);
        // The activity is the watcher; only afterTextChanged acts, cancelling the count-down once
        // the field is emptied.
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, the trimmed text is written back so later reads and the
                // count-down check use the same number; setText also fires the text watcher again.
                if(!hasFocus) {
                    Editable editable = phoneEdit.getText();
                    if(editable != null) {
                        String phone = editable.toString().trim();
                        phoneEdit.setText(phone);
                        // 检查是否受限
                        validcodeButton.checkCountDownContinued(phone);
                    }
                }
            }
        });

        //密码
        passwordEdit = (ClearableEditText) findViewById(R.id.edt_password);
        //验证码
        validcodeEdit = (EditText) findViewById(R.id.edt_validcode);
        validcodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(
                            TextView tv, int id, KeyEvent event) {
                        if (id == EditorInfo.IME_ACTION_DONE) {
                            attemptRegister();
                        }
                        // Returning false leaves the action unconsumed, so the default handling
                        // for Done still runs after the register attempt starts.
                        return false;
                    }
                });
        //昵称输入框
        nicknameEdit = (EditText) findViewById(R.id.edt_nickname);
        nicknameEdit.setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(20)}
        );
        // The watcher gets the same limit of 20 as the filter above, with a message template whose
        // %1$s slot takes that limit.
        nicknameEdit.addTextChangedListener(
                new EditTextLengthWatcher(mContext, 20, "昵称最多%1$s个字符哦～")
        );

        // 验证码
        validcodeButton = (CountDownButton) findViewById(R.id.btn_query_validcode);
        // Count-down length in seconds; onCountDown receives the remaining seconds and onReset
        // restores the button label.
        validcodeButton.setCountDownSeconds(60);
        validcodeButton.setICountDownListener(this);
        validcodeButton.setOnClickListener(this);

        // 注册
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone, password with limits 6 and
     * 16, nickname present, nickname not all spaces, then code. Only when every check passes are
     * the progress indicator and the request started.
     */
    final void attemptRegister() {
        passwordEdit.toHiddenPasswd();
        // 信息校验
        if (!VerifyUtil.isPhoneLegal(mContext, phoneEdit) ||
                !VerifyUtil.isPasswordLegal(mContext, passwordEdit, 6, 16)) {
            return;
        }

        if (TextUtils.isEmpty(getNickname())) {
            toastShort("请输入昵称");
            return;
        }

        // Reached only for a non-empty nickname; a value such as three spaces passes the first
        // check but trims to length 0.
        if (getNickname().trim().length() == 0) {
            toastShort("昵称不能为空格哦");
            return;
        }

        if(!VerifyUtil.isValidcodeLegal(mContext, validcodeEdit)) {
            return;
        }

        // 提交注册信息
        UMeng.event(mContext, "register_submit");
        Progress.showProgress(mContext);
        doRegister();
    }

    /**
     * Fields are read at submit time, and the nickname is sent as typed, untrimmed. Username and
     * password are kept as finals so the success callback logs in with exactly what was submitted.
     */
    private void doRegister() {
        final String username = getPhone();
        final String password = getPassword();
        final UserRegisterInfo registerInfo = new UserRegisterInfo();
        registerInfo.userName = username;
        registerInfo.password = password;
        registerInfo.validcode = getValidcode();
        registerInfo.nickname = getNickname();

        Kota.UserQuery.register(mContext, registerInfo, new SimpleRespondListener<UserDetail>() {
            @Override
            public void onFailure(int status, String error, HttpResult httpResult) {
                // Dismisses the progress shown in attemptRegister and shows the server's error
                // text.
                Progress.dismissProgress();
                toastShort(error);
            }

            @Override
            public void onSuccess(UserDetail user) {
                toastShort(R.string.status_register_success);
                UMeng.event(mContext, "register_success");
                // The login result arrives in onLoginFinished, which closes this screen.
                UserManager.login(mContext, username, password, 1, ActivityRegister.this);
            }
        });
    }

    /**
     * Trimmed, unlike the other getters, so validation, the SMS request and the count-down all use
     * the number without surrounding spaces.
     */
    final String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private String getPassword() {
        return passwordEdit.getText().toString();
    }

    private String getValidcode() {
        return validcodeEdit.getText().toString();
    }

    private String getNickname() {
        return nicknameEdit.getText().toString();
    }

    /**
     * Called from onClick after the phone passed validation and progress was shown; both outcomes
     * dismiss that progress.
     */
    private void requestValidcode() {
        final String username = getPhone();

        Request.ValidcodeQuery.registerValidcode(mContext, username, new SimpleRespondListener<Void>() {
            @Override
            public void onFailure(int status, String error, HttpResult httpResult) {
                Progress.dismissProgress();
                ToastUtil.showLong(mContext, error);
            }

            @Override
            public void onSuccess(Void v) {
                Progress.dismissProgress();

                // Reads the phone field again at response time to key the count-down to the number
                // now shown.
                validcodeButton.countDown(getPhone());
                MovieDialog.showDialog(mContext, "我们将发送验证码短信到您的手机上，请在30分钟内使用。", "确定", null, null, null);
            }
        });
    }

    /* **********************************************************************
     * events
     *********************************************************************** */
    @Override
    public void afterTextChanged(Editable editable) {
        // Tests raw length rather than trimmed text, so a field holding only spaces keeps the
        // count-down running.
        if (phoneEdit.length() == 0) {
            validcodeButton.cancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_validcode:
                if (!VerifyUtil.isPhoneLegal(mContext, phoneEdit)) {
                    return;
                }

                // A true result means a count-down is still running for this number, so a new SMS
                // request is refused with a message.
                if (validcodeButton.checkCountDownContinued(getPhone())) {
                    toastShort(R.string.msg_validcode_blocked);
                    return;
                }

                Progress.showProgress(mContext);
                requestValidcode();
                break;
            case R.id.btn_register:
                attemptRegister();
                break;
        }
    }

    @Override
    public void onCountDown(long seconds) {
        // Shows the remaining seconds with a unit, for example 42 becomes "42秒".
        validcodeButton.setText(seconds + "秒");

    }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initViews();

        setBackground(R.color.app_gray_lighter);
    }

    /**
     * Closes with RESULT_OK whether or not login succeeded; only the success toast depends on the
     * flag, and errorMsg is not used.
     */
    @Override
    public void onLoginFinished(boolean success, String errorMsg) {
        if(success) {
            toastShort(R.string.status_login_success);
        }
        performBack(Activity.RESULT_OK);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the count-down while the screen is in the background; onResume re-checks it for
        // the number in the field.
        validcodeButton.cancel();
    }

    @Override
    public void onReset() {
        validcodeButton.setText(R.string.action_query_validcode);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String phone = getPhone();
        // Pairs with the cancel in onPause, re-checking the count-down state for the current phone
        // text.
        validcodeButton.checkCountDownContinued(phone);
    }
}
