/*
 * A full-screen login dialog that logs in either with a phone number plus an SMS or voice
 * verification code, or through QQ, WeChat or Weibo OAuth. The constructor inflates and binds the
 * layout, restores the last saved phone number, configures the window and registers listeners.
 * Requesting a code disables both request controls and starts a one-second countdown on handler;
 * both countdown runnables share countdownSeconds. The text listeners enable submit only for an
 * 11-character valid phone and a code of the right length. Every login path ends in performLogin,
 * whose result arrives in onLoginFinished; there the phone is saved, an event is posted and the
 * dialog dismisses after one second.
 */
package com.brivezo.dialogs.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.bumptech.glide.Glide;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.core.preference.UserPreferences;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.OAuth;
import com.brivezo.lib.social.Platforms;
import com.brivezo.model.user.User;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.NetworkUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.CircleImageViews;
import com.brivezo.widget.ClearEditText;

/**
 * 第三方登录
 *
 */
public class LoginThirdWindow extends BaseDialog implements View.OnClickListener,
        View.OnFocusChangeListener, UserManager.IOnLoginListener,
        UserManager.IOnLoginVertifyListener,ClearEditText.OnChageListener{
    //Dialog Context
    private Context mContext;
    //Last Input Phone
    private static final String LAST_INPUT_PHONE_KEY = "login_last_input_phone";
    //关闭按钮
    @Bind(R.id.login_third_close_btn)
    ImageButton closeButton;
    //头像
    @Bind(R.id.login_third_icon)
    CircleImageViews iconView;
    //手机号
    @Bind(R.id.login_third_phone_tv)
    TextView phoneTextView;
    /**
     * Holds the phone number; its text may contain spaces, so every read strips them before
     * checking the length, e.g. "138 1234 5678" becomes 11 characters.
     */
    @Bind(R.id.login_third_et_phone)
    ClearEditText phoneEditText;
    //获取验证码
    @Bind(R.id.login_third_vertifybtn)
    Button verifyButton;
    @Bind(R.id.login_third_vertify_tv)
    TextView verifyTextView;
    @Bind(R.id.login_third_et_vertifycode)
    ClearEditText verifyCodeEditText;
    @Bind(R.id.login_third_submitbtn)
    Button submitButton;
    @Bind(R.id.login_third_vertifyvoice_tv)
    TextView voiceVerifyTextView;
    @Bind(R.id.login_third_qq_btn)
    ImageButton qqButton;
    @Bind(R.id.login_third_wechat_btn)
    ImageButton wechatButton;
    @Bind(R.id.login_third_weibo_btn)
    ImageButton weiboButton;
    @Bind(R.id.login_third_vertifycode_line)
    ImageView verifyCodeLine;
    @Bind(R.id.login_third_phone_line)
    ImageView phoneLine;
    @Bind(R.id.login_third_sv)
    RelativeLayout scrollView;

    /**
     * Space-free phone number. The phone text listener updates it on each edit, and saveLoginInfo
     * writes it to preferences after a successful login.
     */
    private String phoneNumber;
    /**
     * Last verification code typed, without spaces. It stays null until the code field first
     * changes, and the phone listener reads it to decide the submit state.
     */
    private String verifyCode;

    /**
     * Shared by countdownRunnable and voiceCountdownRunnable, so only one countdown should run at
     * a time; each one resets the counter to 60 when it reaches zero.
     */
    private int countdownSeconds = 60;
    // "0" = SMS code, "1" = voice code
    private String verifyType = "0";

    /**
     * Preference key for the phone shown on the next open. initViews reads it and saveLoginInfo
     * writes it, along with LAST_INPUT_PHONE_KEY.
     */
    private String phoneInputKey = "key_input_phone";

    private View contentView;

    /**
     * The order matters. The content view must be set and bound before initViews touches fields.
     * initViews runs before setListeners, so the text listeners are not yet registered when the
     * saved phone is restored, which is why phoneNumber is assigned directly there.
     */
    public LoginThirdWindow(Context context) {
        super(context, R.style.DialogFullScreen);
        // Android requires window features to be requested before content is added, so this
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = context;
        contentView = ViewUtil.inflate(mContext, R.layout.login_third_vertify);
        setContentView(contentView);
        // Fills the @Bind fields through the generated ViewBinder; until this line every view
        // field is null.
        ButterKnife.bind(this,contentView);
        initViews();
        initWindow();
        setListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        //根据屏幕大小设置dialog
        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Replaces the MATCH_PARENT width set in initWindow with the exact screen width in pixels.
        getWindow().setLayout(metrics.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
        //处理状态栏高度
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Equal heights mean the content spans the whole display, status bar area
                // included, so the close button is pushed down by the status bar height.
                if (metrics.heightPixels == scrollView.getHeight()) {
                    //手机状态栏高度
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeButton
                            .getLayoutParams();
                    // If the status bar lookup fails, getStatusHeight returns -1, and that value
                    // is applied as the margin as it is.
                    lp.topMargin = getStatusHeight(mContext);
                    closeButton.setLayoutParams(lp);
                }
            }
        }, 80);
    }

    /**
     * Click and text listeners are registered here; the fields report focus changes through
     * OnChageListener (onFocusChange).
     */
    private void setListeners() {
        // All these clicks go to onClick, which dispatches on the view id.
        closeButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        voiceVerifyTextView.setOnClickListener(this);
        verifyCodeEditText.setOnChageListener(this);
        phoneEditText.setOnChageListener(this);
        phoneEditText.setTextChangeLinstener(changePhoneLinstener);
        verifyCodeEditText.setTextChangeLinstener(changeVertifyLinstener);
    }
    private void initViews() {
        phoneEditText.showType = true;//显示手机号
        phoneEditText.showMobileType = true;
        // Restores the phone saved under phoneInputKey after the last successful login; the
        // default is the empty string.
        phoneEditText.setText(Preferences.get(mContext, phoneInputKey,""));
        phoneNumber = phoneEditText.getText().toString().replaceAll(" ","");
    }
    private void initWindow() {
        // 全屏
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.Animation_PopupWindow);
        // A solid white window background for the full-screen dialog.
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        getWindow().setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_third_close_btn:
                // Hides the keyboard for the activity, then again for whichever field holds focus,
                // before dismissing.
                Utility.hideSoftInputWindow((Activity) mContext);
                if(phoneEditText.isFocused()){
                    Utility.hideSoftInputWindow(mContext,phoneEditText);
                }
                if(verifyCodeEditText.isFocused()){
                    Utility.hideSoftInputWindow(mContext,verifyCodeEditText);
                }
                // The social login buttons switch the window to Animation_Empty, so the popup
                // animation is restored here for the dismissal.
                getWindow().setWindowAnimations(R.style.Animation_PopupWindow);
                dismiss();
                break;
            case R.id.login_third_vertifybtn:
                // The checks run in this order: network, then exactly 11 characters without
                // spaces, then VerifyUtil.isPhoneNumber; each failure shows a toast and no request
                // is sent.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    if (phoneEditText.getText().toString().replaceAll(" ", "").length() == 11) {
                        if (VerifyUtil.isPhoneNumber(phoneEditText.getText().toString()
                                .replaceAll(" ", ""))) {
                            // The first label uses the full count, e.g. 60; countdownRunnable then
                            // shows 59, 58 and so on.
                            showCountdown(countdownSeconds + "秒后重发");

                            // Must be set before the request, because onVerifyFinished reads
                            // verifyType to decide whether to show the voice hint.
                            verifyType = "0";
                            // Passing this routes the outcome to onVerifyFinished.
                            performVertifyCode(phoneEditText.getText().toString().replaceAll(" ", ""), verifyType,this);
                            // The first tick runs after one second and decrements the counter
                            // before showing it.
                            handler.postDelayed(countdownRunnable, 1000);
                        } else {
                            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "当前网络没有连接", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.login_third_submitbtn:
                // Only emptiness is checked here. The length and format rules live in the text
                // listeners, which control whether this button is enabled.
                if (TextUtils.isEmpty(phoneEditText.getText()) || TextUtils.isEmpty(verifyCodeEditText.getText())) {
                    Toast.makeText(mContext, "请输入正确的登录信息", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    // The phone is stripped of spaces while the code is passed as typed. The
                    // number 26 is the third argument this path gives performLogin, and this
                    // receives onLoginFinished.
                    performLogin(phoneEditText.getText().toString().replaceAll(" ", ""), verifyCodeEditText.getText().toString(), 26,this);
                }
                break;
            case R.id.login_third_vertifyvoice_tv:
                if(NetworkUtil.isNetworkAvailable(mContext)){
                    if(phoneEditText.getText().toString().replaceAll(" ","").length()==11){
                        if(VerifyUtil.isPhoneNumber(phoneEditText.getText().toString().replaceAll(" ",""))){
                            // The voice path shows the plain request label instead of a countdown,
                            // because voiceCountdownRunnable only counts and never updates the
                            // text.
                            showCountdown(mContext.getString(R.string.get_vertifycode_tv));
                            // Set before the request, since onVerifyFinished shows the call hint
                            // only when verifyType is "1".
                            verifyType = "1";
                            handler.postDelayed(voiceCountdownRunnable,1000);
                            performVertifyCode(phoneEditText.getText().toString().replaceAll(" ", ""), verifyType,this);
                        }else{
                            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(mContext, "当前网络没有连接", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.login_third_qq_btn:
                // Clears the window animation before OAuth starts; the close button and Back
                // restore Animation_PopupWindow.
                getWindow().setWindowAnimations(R.style.Animation_Empty);
                loginByQQ();
                break;

            case R.id.login_third_wechat_btn:
                getWindow().setWindowAnimations(R.style.Animation_Empty);
                loginByWeixin();
                break;
            case R.id.login_third_weibo_btn:
                getWindow().setWindowAnimations(R.style.Animation_Empty);
                loginBySinaWeibo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reached through the fields' OnChageListener for either input.
        setFocusStyle(v, hasFocus);

    }

    /**
     * The focused field's underline and label switch to the highlight colours, and losing focus
     * restores the underline colour and black text; other view ids are ignored.
     */
    private void setFocusStyle(View view,boolean hasFocus){
        switch (view.getId()){
            case R.id.login_third_et_phone:
                if(hasFocus){
                    phoneLine.setBackgroundResource(R.color.login_unenable_bg);
                    phoneTextView.setTextColor(Color.parseColor("#008cff"));
                }else{
                    phoneLine.setBackgroundResource(R.color.underline);
                    phoneTextView.setTextColor(Color.parseColor("#000000"));
                }
                break;
            case R.id.login_third_et_vertifycode:
                if(hasFocus){
                    verifyCodeLine.setBackgroundResource(R.color.login_unenable_bg);
                    verifyTextView.setTextColor(Color.parseColor("#008cff"));
                }else{
                    verifyCodeLine.setBackgroundResource(R.color.underline);
                    verifyTextView.setTextColor(Color.parseColor("#000000"));
                }
                break;
        }
    }

    //point 提交按钮
    public ClearEditText.TextChangeLinstener changePhoneLinstener = new ClearEditText.TextChangeLinstener() {

        // Recomputes the submit button state on every edit of the phone field.
        @Override
        @TargetApi(21)
        public void onTextChange(CharSequence s, int start, int before, int count) {
            // Keeps phoneNumber current, since saveLoginInfo stores this value rather than reading
            // the field.
            phoneNumber = s.toString().replaceAll(" ","");
            // Only exactly 11 characters can enable submit; 10 or 12 characters disable it.
            if (s.toString().replaceAll(" ", "").length() == 11) {
                if (VerifyUtil.isPhoneNumber(s.toString().replaceAll(" ", ""))) {
                    submitButton.setBackgroundResource(R.drawable.corner_button);
                    submitButton.setEnabled(true);

                } else {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG).show();

                    submitButton.setBackgroundResource(R.drawable.corner_button_unenable);
                    submitButton.setEnabled(false);
                }
                // The stored code decides the final state here. For example, a valid phone with
                // verifyCode "1234" enables submit, while verifyCode still null disables it.
                if(TextUtils.isEmpty(verifyCode)||verifyCode.length()<4){
                    submitButton.setBackgroundResource(R.drawable.corner_button_unenable);
                    submitButton.setEnabled(false);
                }else {
                    submitButton.setBackgroundResource(R.drawable.corner_button);
                    submitButton.setEnabled(true);
                }
            } else {
                submitButton.setBackgroundResource(R.drawable.corner_button_unenable);
                submitButton.setEnabled(false);
            }
        }
    };

    /**
     * Mirrors the phone listener for the code field, reading the phone straight from its field.
     */
    public ClearEditText.TextChangeLinstener changeVertifyLinstener = new ClearEditText.TextChangeLinstener() {
        @Override
        @TargetApi(21)
        public void onTextChange(CharSequence s, int start, int before, int count) {
            verifyCode = s.toString().replaceAll(" ","");
            // Requires exactly 4 characters; any other length disables submit.
            if (s.toString().replaceAll(" ", "").length() == 4) {
                if (VerifyUtil.isPhoneNumber(phoneEditText.getText().toString().replaceAll(" ",""))) {
                    submitButton.setBackgroundResource(R.drawable.corner_button);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.corner_button_unenable);
                    submitButton.setEnabled(false);
                }
            } else {
                submitButton.setBackgroundResource(R.drawable.corner_button_unenable);
                submitButton.setEnabled(false);
            }
        }
    };

    /**
     * Created on the dialog's construction thread, so the countdown runnables and the delayed
     * dismiss run on that thread's looper.
     */
    Handler handler = new Handler();
    //point 接受验证码倒计时
    Runnable countdownRunnable = new Runnable() {
        @Override
        @TargetApi(23)
        public void run() {
            // Worked trace from 60: ticks show 59 down to 1, one per second. The sixtieth tick
            // reaches 0, resets the counter to 60 and re-enables both request controls.
            countdownSeconds--;
            if (countdownSeconds > 0) {
                verifyButton.setText(countdownSeconds + "秒后重发");
                handler.postDelayed(this, 1000L);
            } else {
                countdownSeconds = 60;
                resetVerifyButton();
            }
        }
    };

    /**
     * Counts down on the shared counter exactly like countdownRunnable, but leaves the button text
     * unchanged until resetVerifyButton runs.
     */
    Runnable voiceCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds --;
            if(countdownSeconds > 0){

                handler.postDelayed(this,1000L);
            }else{
                countdownSeconds = 60;
                resetVerifyButton();
            }
        }
    };
    //point 刷新验证码接受按钮状态
    @TargetApi(21)
    private void showCountdown(String text) {
        // Both request controls are disabled until resetVerifyButton, so no second code can be
        // requested during a countdown.
        voiceVerifyTextView.setTextColor(Color.parseColor("#d3d3d3"));
        voiceVerifyTextView.setEnabled(false);
        verifyButton.setText(text);
        verifyButton.setTextColor(Color.parseColor("#979797"));
        verifyButton.setBackgroundResource(R.drawable.round_rect_border_normal);
        verifyButton.setEnabled(false);
    }

    @TargetApi(23)
    private void resetVerifyButton() {
        // Called only when a countdown reaches zero; restores both request controls to their
        // enabled look and label.
        voiceVerifyTextView.setTextColor(Color.parseColor("#999999"));
        voiceVerifyTextView.setEnabled(true);
        verifyButton.setText(mContext.getString(R.string.get_vertifycode_tv));
        verifyButton.setTextColor(Color.parseColor("#008CFF"));
        verifyButton.setBackgroundResource(R.drawable.round_rect_border);
        verifyButton.setEnabled(true);
    }

    //point 获得状态栏高度
    public int getStatusHeight(Context context) {

        // Stays -1 if any reflective step fails.
        int statusHeight = -1;
        try {
            // Reads the resource id of status_bar_height from the platform's internal dimen class
            // by reflection, then resolves it to pixels with this context's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    //point 获取新浪微博授权码,是否登录成功
    public void loginBySinaWeibo(){
        // The progress dialog is shown here, and each of the three callbacks below dismisses it.
        showProgressDialog(mContext.getString(R.string.hint_msg));
        OAuth.auth(mContext, Platforms.SINA_WEIBO, new IOAuthListener() {
            @Override
            public void onOAuthSuccess(@NonNull String platform, @NonNull String uid, @NonNull String accessToken) {
                // The login status preference is moved from 0 to 1 before login; any other value
                // is left as it is.
                if(UserPreferences.getUserLoginStatus() == 0){
                    UserPreferences.setUserLoginStatus(1);
                }
                dismissProgressDialog();
                // The OAuth uid and access token stand in for phone and code; 2 is the number this
                // path passes to performLogin.
                performLogin(uid, accessToken, 2,LoginThirdWindow.this);
            }

            @Override
            public void onOAuthFailure(@NonNull String platform, Throwable throwable) {
                Toast.makeText(mContext, mContext.getString(R.string.status_login_fail), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }

            @Override
            public void onOAuthCancel(@NonNull String platform) {
                dismissProgressDialog();
            }
        });
    }

    //point 获取微信授权码,是否登录成功
    public void loginByWeixin() {

        showProgressDialog(mContext.getString(R.string.hint_msg));
        OAuth.auth(mContext, Platforms.WECHAT, new IOAuthListener() {

            @Override
            public void onOAuthSuccess(@NonNull String platform, @NonNull String uid, @NonNull String accessToken) {
                if(UserPreferences.getUserLoginStatus() == 0){
                    UserPreferences.setUserLoginStatus(1);
                }
                dismissProgressDialog();
                performLogin(uid, accessToken, 12,LoginThirdWindow.this);
            }

            @Override
            public void onOAuthFailure(@NonNull String platform, Throwable throwable) {
                // A missing WeChat client gets its own message; every other failure shows the
                // generic login failure text.
                if (throwable instanceof WechatClientNotExistException) {
                    Toast.makeText(mContext, mContext.getString(R.string.status_install_wechat), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.status_login_fail), Toast.LENGTH_LONG).show();
                }
                dismissProgressDialog();
            }

            @Override
            public void onOAuthCancel(@NonNull String platform) {
                dismissProgressDialog();
            }
        });


    }

    //point 获取QQ授权码,是否登录成功
    public void loginByQQ() {

        showProgressDialog(mContext.getString(R.string.hint_msg));
        OAuth.auth(mContext, Platforms.QQ, new IOAuthListener() {
            @Override
            public void onOAuthSuccess(@NonNull String platform, @NonNull String uid, @NonNull String accessToken) {
                if(UserPreferences.getUserLoginStatus() == 0){
                    UserPreferences.setUserLoginStatus(1);
                }
                dismissProgressDialog();
                // QQ uses 4 as the performLogin number, while WeChat uses 12 and Weibo uses 2.
                performLogin(uid, accessToken, 4,LoginThirdWindow.this);
            }

            @Override
            public void onOAuthFailure(@NonNull String platform, Throwable throwable) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getString(R.string.status_login_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onOAuthCancel(@NonNull String platform) {
                dismissProgressDialog();
            }
        });
    }

    //point 登录请求回调
    @Override
    public void onLoginFinished(boolean success, String errorMsg) {
        // Clearing isLogin lets onWindowFocusChanged dismiss the progress dialog again.
        isLogin = false;
        dismissProgressDialog();
        if(success){
            // The saved User is read under the inherited name key, once for this null check and
            // again for the avatar and loginSuccess.
            if(ObjectSaveUtil.readParcelable(mContext,name,User.class.getClassLoader())!=null){
                Glide.with(mContext).load((((User)ObjectSaveUtil.readParcelable(mContext, name, User.class.getClassLoader())).getImgHead())).into(iconView);
            }
            // Saves phoneNumber under both keys; after an OAuth login this is whatever sits in the
            // phone field.
            saveLoginInfo();
            Toast.makeText(mContext, mContext.getString(R.string.status_login_success), Toast.LENGTH_LONG).show();
            loginSuccess(ObjectSaveUtil.readParcelable(mContext, name, User.class.getClassLoader()));
            EventBusManager.postEvent("login_success", new BaseEvent<>());
            // Dismisses one second later, so the dialog, with the avatar loaded, stays visible
            // briefly after the success toast.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },1000);
        }else{
            // loginFailure receives whatever User is stored, which may be null.
            loginFailure(ObjectSaveUtil.readParcelable(mContext, name, User.class.getClassLoader()));
        }
    }



    @Override
    public void onVerifyFinished(boolean success, int site, HttpResponse response) {
        // Only a successful voice request shows the call hint; a failure is ignored and the
        // countdown keeps running.
        if(success){
            if(verifyType.equals("1")){
                showVoiceHint();
            }
        }
    }


    private void saveLoginInfo(){
        // Writes the same number under two keys; initViews restores only phoneInputKey.
        Preferences.put(mContext,LAST_INPUT_PHONE_KEY, phoneNumber);
        Preferences.put(mContext, phoneInputKey,phoneNumber);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Restores the popup animation so leaving with Back animates even after a social button
        // set Animation_Empty.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            getWindow().setWindowAnimations(R.style.Animation_PopupWindow);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showVoiceHint() {

        MovieDialog.showDialog(mContext, "我们将通过电话方式告知您验证码，请注意接听", "知道了", null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While a login request is running, isLogin keeps the progress dialog shown even though
        // focus was lost.
        if(!hasFocus){
            //如果特殊情况，window失去焦点了，调用该方法
            if (!isLogin) {
                dismissProgressDialog();
            }
        }
    }
}
