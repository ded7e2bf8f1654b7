/*
 * Shows one account binding passed in the intent and lets the user remove it. showBindInfo picks
 * the icon, name and title by platform and shows the password field only in the fallback case. The
 * button opens a confirm dialog only when more than one of the four bindings is set; otherwise a
 * single-button dialog refuses. Confirming maps the platform to a numeric type, checks the
 * password only for type 1, and calls UserQuery.unBindAccount. On success it toasts and finishes,
 * and on failure it toasts the server message.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.lib.social.Platforms;
import com.brivezo.model.user.UserBind;
import com.brivezo.net.Callback;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.TextUtil;
import com.brivezo.utils.ToastComplexUtils;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.ClearableEditText;

/**
 * 解除绑定
 */
public class ActivityUnbindAccount extends ActivityBaseCommonTitle {

    @Bind(R.id.iv_platform)
    View platformIcon;
    @Bind(R.id.tv_platform_name)
    TextView platformNameView;
    @Bind(R.id.tv_bind_phone_status)
    TextView bindPhoneStatusView;
    @Bind(R.id.lay_password)
    View passwordLayout;
    @Bind(R.id.edt_password)
    ClearableEditText passwordEdit;

    private UserBind userBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_account);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The rest of the screen dereferences userBind without checks, so the starting intent must
        // carry this extra.
        userBind = (UserBind) intent.getParcelableExtra("extra_oauth_data");

        showBindInfo();
    }

    private void showBindInfo() {
        bindPhoneStatusView.setText(userBind.getPlatformAccount());
        String platform = userBind.getPlatform();
        if (Platforms.WECHAT.equals(platform)) {
            platformIcon.setBackgroundResource(R.drawable.account_bind_wechat);
            platformNameView.setText("微信");
            setTitleText("绑定微信");
        } else if (Platforms.QQ.equals(platform)) {
            platformIcon.setBackgroundResource(R.drawable.account_bind_qq);
            platformNameView.setText("qq");
            setTitleText("绑定QQ");
        } else if (Platforms.SINA_WEIBO.equals(platform)) {
            platformIcon.setBackgroundResource(R.drawable.account_bind_sina);
            platformNameView.setText("新浪微博");
            setTitleText("绑定新浪微博");
        } else {
            // Any platform other than WeChat, QQ and Sina Weibo falls here, and only this branch
            // makes the password row visible; getPlatformType maps the same case to type 1, the
            // only type that reads the password.
            passwordLayout.setVisibility(View.VISIBLE);
            platformIcon.setBackgroundResource(R.drawable.account_bind_phone);
            platformNameView.setText("手机号");
            setTitleText("绑定手机号");
        }
    }

    @OnClick(R.id.btn_bind)
    public void doClick(View v) {
        showUnbindConfirm();
    }

    private void showUnbindConfirm() {
        // The current binding is counted too, so the check passes only when at least one other way
        // to log in would remain.
        if (hasMultipleBindings()) {
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmUnbind();
                }
            };

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.875F);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color(R.color.app_gray));
            ssb.append("确定要解除绑定吗？");
            ssb.append("\n");
            ssb.append("解除后将不能使用该方式登录帐号");
            // Offset 9 is the length of the first sentence, so both spans start at the line break
            // and make only the second line grey and 0.875 of the size; editing the first text
            // requires updating this offset.
            ssb.setSpan(colorSpan, 9, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(sizeSpan, 9, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            MovieDialog.showDialog(
                    mContext,
                    ssb, "确定", okListener,
                    "放弃", null);
        } else {
            MovieDialog.showDialog(
                    mContext,
                    "不能解除唯一的绑定方式，请绑定其它方式后重试！",
                    "确定", null,
                    null, null);
        }
    }

    private void confirmUnbind() {
        int platformType = getPlatformType();
        if (platformType == 1) {
            // If the password check with the bounds 6 and 16 fails, no request is sent.
            if (VerifyUtil.isPasswordLegal(mContext, passwordEdit, 6, 16)) {
                unbindAccount(passwordEdit.getEditableText().toString(), platformType);
            }
        } else {
            unbindAccount(null, platformType);
        }
    }

    private boolean hasMultipleBindings() {
        // One flag per binding, true when its value is non-empty; for example, mobile and QQ set
        // gives a count of 2 and returns true, while only mobile set gives 1 and returns false.
        boolean[] binded = new boolean[]{
                !TextUtil.isEmpty(userBind.getMobile()),
                !TextUtil.isEmpty(userBind.getQq()),
                !TextUtil.isEmpty(userBind.getWeixin()),
                !TextUtil.isEmpty(userBind.getSinaweibo())
        };
        int bindedCount = 0;
        for (boolean anotherBinded : binded) {
            if (anotherBinded) {
                bindedCount += 1;
            }
        }

        return !(bindedCount <= 1);
    }

    private int getPlatformType() {
        // The value is sent as platformType to unBindAccount. The default 1 covers every platform
        // not matched below, which is the same fallback that showBindInfo uses.
        int type = 1;
        String platform = userBind.getPlatform();
        if (Platforms.SINA_WEIBO.equals(platform)) {
            type = 2;
        } else if (Platforms.WECHAT.equals(platform)) {
            type = 12;
        } else if (Platforms.QQ.equals(platform)) {
            type = 4;
        }
        return type;
    }

    private void unbindAccount(String password, int platformType) {
        // The progress dialog is dismissed in both callbacks, so either outcome closes it.
        showProgressDialog("操作中，请稍候...");
        UserQuery.unBindAccount(mContext, password, platformType, new Callback<Void>() {
            @Override
            public void onSuccess(Void result, HttpResponse response) {
                dismissProgressDialog();
                ToastComplexUtils.showShort(mContext, "操作成功", R.drawable.ic_action_success);
                // The screen closes only after the server has confirmed the unbind.
                finish();
            }

            @Override
            public void onFailure(int stateCode, String msg, HttpResponse response) {
                dismissProgressDialog();
                toast(msg);
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
