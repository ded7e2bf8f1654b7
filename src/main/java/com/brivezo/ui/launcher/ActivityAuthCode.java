/*
 * Asks the user to type a verification code that is shown as an image. The AuthCode passed in the
 * launch intent supplies the image URL, the key and the action. refresh replaces it with a new
 * code from the server. auth sends the typed text with the current key and action, closing the
 * page on success and loading a fresh code on failure. The title bar swaps its back button for a
 * close image that runs the normal back handling.
 */
package com.brivezo.ui.launcher;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.app.AuthCode;
import com.brivezo.net.Callback;
import com.brivezo.net.query.ValidcodeQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.flat.FlatButton;

/**
 * 请在填写授权码页面输入验证码
 */
public class ActivityAuthCode extends CommonTitleActivity {

    @BindView(R.id.btn_refresh)
    Button btnRefresh;
    @BindView(R.id.iv_auth_code)
    ImageView ivAuthCode;
    @BindView(R.id.edt_auth_code)
    ClearableEditText edtAuthCode;
    @BindView(R.id.btn_auth)
    FlatButton btnAuth;

    private AuthCode authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_code);
        ButterKnife.bind(this);
        // Required: initView and both requests dereference authCode, so the launching intent must
        // carry this extra.
        authCode = getIntent().getParcelableExtra("extra_oauth_data");
        initView();


        layTitleBar.hideBackButton();
        layTitleBar.displayActionImage(R.drawable.auth_code_close_button, R.drawable.selector_bg_title_button_blue)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        performBackPressed();
                    }
                });
    }

    /**
     * 初始化控件数据,通过传过来的数据初始化控件
     */
    private void initView() {
        // setFlags replaces all existing paint flags, so anti-aliasing is set explicitly alongside
        // the underline.
        btnRefresh.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ImageLoader.getInstance().displayImage(authCode.getCodeUrl(), ivAuthCode);
    }

    @OnClick({R.id.btn_refresh, R.id.btn_auth})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                refresh();
                break;
            case R.id.btn_auth:
                auth();
                break;
        }
    }

    /**
     * 刷新验证码
     */
    private void refresh() {
        showProgressDialog();
        ValidcodeQuery.authCodeReset(mContext, new Callback<AuthCode>() {
            @Override
            public void onSuccess(AuthCode response, HttpResponse rsp) {
                dismissProgressDialog();
                if (response != null) {
                    // The action of the code being replaced is copied onto the new one, so checks
                    // still send the action the page was opened with. For example, opened with
                    // action A, a refresh returning key K2 leaves authCode holding K2 with action
                    // A.
                    String action = authCode.getAction();
                    authCode = response;
                    authCode.setAction(action);
                    ImageLoader.getInstance().displayImage(authCode.getCodeUrl(), ivAuthCode);
                } else {
                    // A success callback with no body is treated as a failed fetch, and the old
                    // image stays on screen.
                    toast("获取验证码失败，请您稍后重试");
                }
            }

            @Override
            public void onFailure(int statusCode, String desc, HttpResponse rsp) {
                toast(desc);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 输入验证码
     **/
    private void auth() {
        // isInputLegal checks the field itself; when it returns false, no request is made.
        String toBeAuth = edtAuthCode.getText().toString();
        if (VerifyUtil.isInputLegal(mContext, edtAuthCode)) {
            showProgressDialog();
            ValidcodeQuery.authCodeCheck(mContext, authCode.getCodeKey(), toBeAuth, authCode.getAction(), new Callback<Void>() {
                @Override
                public void onSuccess(Void response, HttpResponse rsp) {
                    dismissProgressDialog();
                    finish();
                }

                @Override
                public void onFailure(int statusCode, String desc, HttpResponse rsp) {
                    dismissProgressDialog();
                    toast(desc);
                    // A failed check discards the code. A new one is fetched and shown, so the
                    // next attempt uses a new key and image.
                    refresh();
                }
            });
        }
    }
}
