/*
 * Builds the default phone-and-password login screen on top of FragmentLoginBase. onCreateView
 * inflates the layout, and bindViews fills the fields through ButterKnife, restores the last saved
 * phone number and attaches the focus, editor and click listeners. onClick then sends the login
 * button to performLogin and the find-password and social buttons to their actions. Each of those
 * four buttons turns off for 500 ms after a tap. onResume turns them back on, clears the password
 * while no user is logged in and resets both divider colours.
 */
package com.brivezo.ui.fragments.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.ActivityFindPassword;
import com.brivezo.util.Utility;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.ClearableEditText;

/**
 * 登录界面默认View.
 */
public class FragmentDefaultLogin extends FragmentLoginBase implements View.OnClickListener{

    /**
     * Preference key that getLastInputPhone reads to prefill the phone field.
     */
    private static final String PREF_LAST_INPUT_PHONE = "login_last_input_phone";

    @Bind(R.id.edt_phone)
    ClearableEditText edtPhone;
    @Bind(R.id.divider_phone)
    View dividerPhone;
    @Bind(R.id.edt_password)
    ClearableEditText edtPassword;
    @Bind(R.id.divider_psw)
    View dividerPsw;
    @Bind(R.id.btn_find_password)
    Button btnFindPassword;
    @Bind(R.id.ibtn_login_qq)
    ImageView ibtnLoginQq;
    @Bind(R.id.ibtn_login_weixin)
    ImageView ibtnLoginWeixin;
    @Bind(R.id.ibtn_login_sina)
    ImageView ibtnLoginSina;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = ViewUtil.inflate(mContext, R.layout.fragment_default_login, container);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // Must come first, because every line below dereferences the bound fields.
        ButterKnife.bind(this, view);

        // 设置上次用户输入的手机号
        edtPhone.setText(getLastInputPhone());
        edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        // 手机号输入框监听
        edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The divider under the phone field shows blue while the field has focus and
                    // light gray otherwise.
                    dividerPhone.setBackgroundColor(color(R.color.app_blue));
                } else {
                    dividerPhone.setBackgroundColor(color(R.color.app_gray_light));
                    if (edtPhone != null && edtPhone.getText() != null) {
                        // On losing focus, spaces are stripped, so "138 0013 8000" is written back
                        // as "13800138000".
                        String text = edtPhone.getText().toString().replace(" ", "");
                        edtPhone.setText(text);
                    }
                }
            }
        });

        // 密码输入监听
        edtPassword = (ClearableEditText) view.findViewById(R.id.edt_password);

        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action runs the same login as the login button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performLogin(edtPhone, edtPassword);
                }
                // Returning false leaves the editor action unconsumed, so the default Done
                // handling still runs.
                return false;
            }
        });
        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dividerPsw.setBackgroundColor(color(R.color.app_blue));
                } else {
                    dividerPsw.setBackgroundColor(color(R.color.app_gray_light));
                }
            }
        });

        // 按钮监听
        btnFindPassword.setOnClickListener(this);
        // The fragment itself is the click listener, and onClick tells the buttons apart by view
        // id.
        ibtnLoginSina.setOnClickListener(this);
        ibtnLoginQq.setOnClickListener(this);
        ibtnLoginWeixin.setOnClickListener(this);

        // The login button has no bound field, so it is found directly in the inflated view.
        view.findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables the buttons in case a tap disabled them and the screen was left before the
        // 500 ms timer ran.
        setButtonsEnabled(true);
        // Only when no user is logged in: the caret moves to the end of the restored phone number
        // and the password is cleared.
        if (!UserManager.isLogin()) {
            int length = edtPhone.getText().toString().length();
            edtPhone.setSelection(length);
            edtPassword.setText("");
        }
        dividerPhone.setBackgroundColor(color(R.color.app_gray_light));
        dividerPsw.setBackgroundColor(color(R.color.app_gray_light));
        Utility.hideSoftInputWindow(getActivity());
    }

    private String getLastInputPhone(){
        // Gives an empty string if no phone number has been saved under the key.
        return Preferences.get(mContext, PREF_LAST_INPUT_PHONE, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the other buttons, login does not go through setButtonsEnabled(false) first.
            case R.id.btn_login:
                performLogin(edtPhone, edtPassword);
                break;
            case R.id.btn_find_password:
            {
                setButtonsEnabled(false);
                gotoFindPassword();
            }
                break;
            case R.id.ibtn_login_qq:
                setButtonsEnabled(false);
                loginByQQ();
                break;
            case R.id.ibtn_login_weixin:
                setButtonsEnabled(false);
                loginByWeixin();
                break;
            case R.id.ibtn_login_sina:
                setButtonsEnabled(false);
                loginBySinaWeibo();
                break;
            default:
                break;
        }
    }

    private void gotoFindPassword(){
        // Skips navigation when the fragment has no activity or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Utility.hideSoftInputWindow(getActivity());
            // The find-password screen opens 300 ms after the keyboard-hide request, posted on the
            // button's view.
            btnFindPassword.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityCtrl.gotoActivitySimple(mContext, ActivityFindPassword.class);
                }
            }, 300);
        }
    }

    // 暂时禁用按钮，500ms后恢复，防止重复点击
    private void setButtonsEnabled(boolean enabled){
        ibtnLoginSina.setEnabled(enabled);
        ibtnLoginQq.setEnabled(enabled);
        ibtnLoginWeixin.setEnabled(enabled);
        btnFindPassword.setEnabled(enabled);

        // Only a disable call schedules the restore; setButtonsEnabled(true) takes effect at once
        // with no timer.
        if(!enabled){
            // For example, a tap at time 0 disables all four buttons and this runnable turns them
            // all back on at 500 ms, whatever happened in between.
            ibtnLoginWeixin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ibtnLoginSina.setEnabled(true);
                    ibtnLoginQq.setEnabled(true);
                    ibtnLoginWeixin.setEnabled(true);
                    btnFindPassword.setEnabled(true);
                }
            }, 500);
        }
    }

    /**
     * Does nothing beyond the superclass call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
