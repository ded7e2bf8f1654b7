/*
 * Concrete auth dialog that makes the inherited close button dismiss the dialog. Its SMS and voice
 * verification callbacks only show a short toast and send no request.
 */
package com.brivezo.dialogs.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brivezo.util.ToastUtil;

public class AccountAuthDialog extends AuthDialogBase{
    public AccountAuthDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // btnClose is filled only when super.onCreate binds the layout, so this listener has to be
        // attached after that call.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void messageAuth(String phone, String code) {
        ToastUtil.showShort(getContext(),"短信验证");
    }

    @Override
    public void voiceAuth(String phone) {
        ToastUtil.showShort(getContext(),"语音验证");
    }
}
