/*
 * Runs a phone-number login screen. Typing a valid phone enables the SMS and voice code-request
 * buttons, and a valid phone plus a 4-character code enables commit, which sends both to
 * UserManager.login as the verify-code site. The QQ, WeChat and Weibo buttons first run
 * OAuth.auth, and on success pass the returned uid and access token to the same UserManager.login.
 * Results come back through onVerifyFinished and onLoginFinished, which dismiss the progress shown
 * before each request. The codeRequestEnabled flag is shared by the phone watcher and a 60-second
 * timer, so code requests stay blocked after a successful request even while the phone text
 * changes.
 */
package com.brivezo.ui.account;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.preference.Preferences;
import com.brivezo.core.preference.UserPreferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.OAuth;
import com.brivezo.lib.social.Platforms;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.util.NetworkUtil;
import com.brivezo.util.Progress;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.CircleImageViews;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.ClearEditText;
import com.brivezo.widget.CountDownButton;
import com.brivezo.widget.improver.SimpleTextWatcher;

public class ActivityLogin extends CommonActivity implements View.OnFocusChangeListener, UserManager.IOnLoginListener, UserManager.IOnLoginVertifyListener, CountDownButton.ICountDownListener {

    public static final String EXTRA_DIRECTOR_URL = "extra_login_url";
    /** 旧版登录页的表单类型（true：微信登录）；本页只有一种表单，不读取 */
    public static final String EXTRA_LOGIN_TYPE = "extra_login_type";

    /**
     * Preferences key holding the phone field's content from the last successful login; initViews
     * reads it back to prefill the phone field.
     */
    private static final String LAST_INPUT_PHONE_KEY = "key_last_input_phone";

    /**请求发送短信验证码*/
    private static final int VERIFY_TYPE_SMS = 0;
    /**请求通过语音验证码*/
    private static final int VERIFY_TYPE_VOICE = 1;

    @BindView(R.id.iv_logo)
    CircleImageViews ivLogo;
    @BindView(R.id.tv_phone_hint)
    TextView tvPhoneHint;
    @BindView(R.id.btn_query_sms_verify)
    CountDownButton btnQuerySmsVerify;
    @BindView(R.id.edt_phone)
    ClearEditText edtPhone;
    @BindView(R.id.lay_phone)
    RelativeLayout layPhone;
    @BindView(R.id.view_phone_line)
    View viewPhoneLine;
    @BindView(R.id.tv_verify_code_hint)
    TextView tvVerifyCodeHint;
    @BindView(R.id.edt_verify_code)
    ClearEditText edtVerifyCode;
    @BindView(R.id.lay_verify_code)
    RelativeLayout layVerifyCode;
    @BindView(R.id.view_verify_code_line)
    View viewVerifyCodeLine;
    @BindView(R.id.btn_query_voice_verify)
    Button btnQueryVoiceVerify;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    /**
     * Cleared after a successful code request. The phone watcher ANDs it into both request
     * buttons' enabled state, so retyping the phone cannot re-enable them until the timer posted
     * in onVerifyFinished sets it back to true.
     */
    private boolean codeRequestEnabled = true;

    /**
     * Value of the "extra1" intent extra, or null when absent, passed unchanged in the
     * UserLoginEvent posted after a successful login.
     */
    private String loginSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before initViews, which dereferences the bound view fields.
        ButterKnife.bind(this);
        loginSource = getIntent().getStringExtra("extra1");

        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        edtPhone.showType = true;
        edtPhone.showMobileType = true;
        // The prefill happens before the text watchers are attached, so it does not run their
        // enable logic.
        edtPhone.setText(Preferences.get(mContext, LAST_INPUT_PHONE_KEY, ""));
        edtPhone.setOnFocusChangeListener(this);
        edtVerifyCode.setOnFocusChangeListener(this);

        // Because the watcher has not fired yet, the SMS button's initial state is set by hand
        // here; the voice and commit buttons keep their layout state until the phone or code text
        // first changes.
        btnQuerySmsVerify.setEnabled(isPhoneValid());
        edtPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both request buttons follow one rule: a valid phone and no cool-down in
                // progress.
                boolean queryEnabled = isPhoneValid() && codeRequestEnabled;
                btnQuerySmsVerify.setEnabled(queryEnabled);
                btnQueryVoiceVerify.setEnabled(queryEnabled);
                // Commit is re-checked on phone edits too, because changing the phone can make a
                // previously valid pair invalid or the reverse.
                btnCommit.setEnabled(isPhoneValid() && isVerifyCodeValid());
            }
        });
        edtVerifyCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                btnCommit.setEnabled(isPhoneValid() && isVerifyCodeValid());
            }
        });

        // The countdown button reports each tick to onCountDown and its end to onReset, which
        // rewrite its label.
        btnQuerySmsVerify.setICountDownListener(this);
        btnQueryVoiceVerify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置划线
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final int focusColor = Color.parseColor("#008cff");
        final int unfocusColor = Color.parseColor("#dddddd");

        // Only focus gain repaints. A loss is ignored because the other field's gain event
        // repaints both underlines and both hints together.
        switch (v.getId()) {
            case R.id.edt_phone:
                if (hasFocus) {
                    viewPhoneLine.setBackgroundColor(focusColor); // 变蓝色
                    tvPhoneHint.setTextColor(focusColor);

                    viewVerifyCodeLine.setBackgroundColor(unfocusColor); // 变灰色
                    tvVerifyCodeHint.setTextColor(color(R.color.black));
                }
                break;
            case R.id.edt_verify_code:
                if (hasFocus) {
                    viewPhoneLine.setBackgroundColor(unfocusColor);
                    tvPhoneHint.setTextColor(color(R.color.black));

                    viewVerifyCodeLine.setBackgroundColor(focusColor);
                    tvVerifyCodeHint.setTextColor(focusColor);
                }
                break;
        }
    }

    @OnClick({R.id.btn_close, R.id.btn_query_sms_verify, R.id.btn_query_voice_verify, R.id.btn_commit, R.id.btn_qq_login, R.id.btn_wechat_login, R.id.btn_weibo_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                hideSoftInputWindow();
                finish();
                break;
            case R.id.btn_query_sms_verify: {
                // Network is checked before any progress is shown, so an offline tap leaves no
                // spinner on screen.
                if (!NetworkUtil.isAvailable(mContext)) {
                    toast(R.string.network_disabled);
                    return;
                }
                Progress.showProgress(this);
                // This activity is the callback; onVerifyFinished dismisses the progress shown
                // above and starts the cool-down.
                UserManager.vertifyCode(mContext, getPhoneNumber(), VERIFY_TYPE_SMS, this);
            }
            break;
            case R.id.btn_query_voice_verify: {
                if (!NetworkUtil.isAvailable(mContext)) {
                    toast(R.string.network_disabled);
                    return;
                }
                Progress.showProgress(this);
                UserManager.vertifyCode(mContext, getPhoneNumber(), VERIFY_TYPE_VOICE, this);
            }
            break;
            case R.id.btn_commit: {
                // The watchers enable commit only for a valid phone and a code of exactly 4
                // characters, so no length check is repeated here.
                String code = edtVerifyCode.getText().toString();
                if (!NetworkUtil.isAvailable(mContext)) {
                    toast(R.string.network_disabled);
                    return;
                }
                Progress.showProgress(mContext);
                UserManager.login(mContext, getPhoneNumber(), code, UserManager.Site.VERTIFYCODE, this);
            }
            break;
            case R.id.btn_qq_login:
                startOAuthLogin(Platforms.QQ, UserManager.Site.QQ);
                break;
            case R.id.btn_wechat_login:
                startWechatLogin();
                break;
            case R.id.btn_weibo_login:
                startOAuthLogin(Platforms.SINA_WEIBO, UserManager.Site.SINA);
                break;
        }
    }

    /**
     * Shows progress, runs the platform's OAuth, and on success chains into a server login under
     * loginType. Progress stays up across the chain and is dismissed in onLoginFinished, or in the
     * failure and cancel callbacks here.
     */
    private void startOAuthLogin(String platform, final int loginType) {
        Progress.showProgress(mContext);
        OAuth.auth(mContext, platform, new IOAuthListener() {
            @Override
            public void onOAuthSuccess(@NonNull String platform, @NonNull String uid, @NonNull String accessToken) {
                // A stored login status of 0 is raised to 1 before logging in; any other value is
                // left unchanged.
                if (UserPreferences.getUserLoginStatus() == 0) {
                    UserPreferences.setUserLoginStatus(1);
                }
                UserManager.login(mContext, uid, accessToken, loginType, ActivityLogin.this);
            }

            @Override
            public void onOAuthFailure(@NonNull String platform, Throwable throwable) {
                Progress.dismissProgress();
                toast(R.string.status_login_fail);
            }

            @Override
            public void onOAuthCancel(@NonNull String platform) {
                Progress.dismissProgress();
            }
        });
    }

    /**
     * Same chain as startOAuthLogin but fixed to WeChat, with two differences: progress is
     * dismissed before the server login starts, and a missing WeChat client gets its own message.
     */
    private void startWechatLogin() {
        Progress.showProgress(mContext);
        OAuth.auth(mContext, Platforms.WECHAT, new IOAuthListener() {
            @Override
            public void onOAuthSuccess(@NonNull String platform, @NonNull String uid, @NonNull String accessToken) {
                if (UserPreferences.getUserLoginStatus() == 0) {
                    UserPreferences.setUserLoginStatus(1);
                }
                Progress.dismissProgress();
                UserManager.login(mContext, uid, accessToken, UserManager.Site.WECHAT, ActivityLogin.this);
            }

            @Override
            public void onOAuthFailure(@NonNull String platform, Throwable throwable) {
                Progress.dismissProgress();
                // WechatClientNotExistException is the ShareSDK error for the WeChat client not
                // being installed on the device.
                if(throwable instanceof WechatClientNotExistException) {
                    toast(R.string.status_install_wechat);
                } else {
                    toast(R.string.status_login_fail);
                }
            }

            @Override
            public void onOAuthCancel(@NonNull String platform) {
                Progress.dismissProgress();
            }
        });
    }

    /** 使用新浪微博登录（旧版登录表单调用） */
    public void loginBySinaWeibo() {
        startOAuthLogin(Platforms.SINA_WEIBO, UserManager.Site.SINA);
    }

    /** 使用QQ登录（旧版登录表单调用） */
    public void loginByQQ() {
        startOAuthLogin(Platforms.QQ, UserManager.Site.QQ);
    }

    /** 使用微信登录（旧版登录表单调用） */
    public void loginByWeixin() {
        startWechatLogin();
    }

    /**
     * 使用手机号密码登录（旧版登录表单调用）
     */
    public void performLogin(EditText etLoginAccount, ClearableEditText etLoginPassword) {
        etLoginPassword.toHiddenPasswd();
        // The checks short-circuit, so the password is validated only when the phone passes; 6 and
        // 16 are the length bounds handed to the password check. The result arrives in
        // onLoginFinished.
        if (VerifyUtil.isPhoneLegal(mContext, etLoginAccount)
                && VerifyUtil.isPasswordLegal(mContext, etLoginPassword, 6, 16)) {
            Progress.showProgress(mContext);
            UserManager.login(mContext, getInputText(etLoginAccount), getInputText(etLoginPassword), UserManager.Site.BRIVEZO, this);
        }
    }

    /** 本页只有一种登录表单，它一直显示着 */
    public void showDefaultLogin() {
    }

    /**
     * 倒计时回调
     *
     * @param remain 当前剩余的秒数
     */
    @Override
    public void onCountDown(long remain) {
        // The label shows the seconds left, so remain = 42 gives "42秒后重发".
        btnQuerySmsVerify.setText(strings("%s秒后重发", remain));
    }

    @Override
    public void onReset() {
        // Restores the request label once the countdown ends.
        btnQuerySmsVerify.setText("获取验证码");
    }

    /**
     * 获取验证码完成
     *
     * @param success 是否获取验证码成功
     */
    @Override
    public void onVerifyFinished(boolean success, int verifyType, HttpResponse response) {
        // Progress is dismissed in both outcomes; a failed request leaves the buttons and flag
        // untouched, so the user can retry at once.
        Progress.dismissProgress();
        if (success) {
            if (verifyType == VERIFY_TYPE_SMS) // 发送短信验证码
                toast("验证码已经发出，请您耐心等待");
            else { // 以语音的形式发送验证码
                // For a voice code the user gets a dialog instead of a toast, and its confirm
                // button moves focus and the keyboard to the code field.
                MovieDialog.showDialog(this, "我们将通过电话方式告知您验证码，请注意接听",
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                edtVerifyCode.requestFocus();
                                showSoftInputWindow(edtVerifyCode, 200);
                            }
                        });
            }
            if (verifyType == VERIFY_TYPE_SMS) { // 发送短信验证码
                // Only the SMS path starts the visible countdown, passing the phone number with
                // it.
                btnQuerySmsVerify.countDown(getPhoneNumber());
                edtVerifyCode.requestFocus();
                showSoftInputWindow(edtVerifyCode, 200);
            }

            // 一段时间内不能重复请求验证码
            btnQuerySmsVerify.setEnabled(false);
            btnQueryVoiceVerify.setEnabled(false);
            codeRequestEnabled = false;
            // 60000 ms is the 60-second cool-down. Posting on the decor view runs the reset on the
            // UI thread, where it restores the flag and both buttons.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    codeRequestEnabled = true;
                    btnQuerySmsVerify.setEnabled(true);
                    btnQueryVoiceVerify.setEnabled(true);
                }
            }, 60000);
        }
    }

    /**
     * 登陆操作完成
     *
     * @param success 是否登陆成功
     * @param message 返回信息
     */
    @Override
    public void onLoginFinished(boolean success, String message) {
        Progress.dismissProgress();
        if (success) {
            // Loads the logged-in user's head image into the logo view while the screen is still
            // up.
            ImageLoader.getInstance().displayImage(UserManager.getHeadimg(), ivLogo);
            // 保存上次输入的电话号码
            String phone = getPhoneNumber();
            // The phone field's current content is saved whichever login method succeeded.
            Preferences.put(mContext, LAST_INPUT_PHONE_KEY, phone);

            toast(R.string.status_login_success);

            EventBusManager.postEvent(new Events.UserLoginEvent("", loginSource));
            // The result is set before the delayed finish. Finish runs after 1000 ms so the
            // success toast and avatar can be seen.
            setResult(RESULT_OK);

            // 关闭
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else { // 登陆失败
            // On failure the server message is shown and both inputs are kept for another try.
            toast(message);
        }
    }

    /**
     * Checks the phone with spaces already stripped, so grouped input still validates.
     */
    private boolean isPhoneValid() {
        // 校验手机号格式
        return VerifyUtil.isPhoneNumber(getPhoneNumber());
    }

    private boolean isVerifyCodeValid() {
        // Any 4 characters count; content is not checked.
        return edtVerifyCode.getText().length() == 4;
    }

    private String getPhoneNumber() {
        // Strips spaces only, so "123 4567 8901" becomes "12345678901".
        return edtPhone.getText().toString().replaceAll(" ", "");
    }


    @Override
    protected void onFinishActivityTransitionAnim() {
        overridePendingTransition(R.anim.fade_in_enter_offset100_d150, R.anim.slide_out_bottom_exit_d200);
    }

    @Override
    public void finish() {
        super.finish();

        // Every finish posts this event, including after a successful login, where it follows the
        // UserLoginEvent posted in onLoginFinished.
        EventBusManager.postEvent(new Events.UserLoginCancelEvent());
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return false;
    }
}
