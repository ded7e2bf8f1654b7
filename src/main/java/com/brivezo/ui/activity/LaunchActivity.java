/*
 * Shows the launch layout and, when launchClick is invoked, opens the phone login window with an
 * account-security heading. The window is created once in onCreate and reused on every click.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.dialogs.login.LoginPhoneWindow;
import com.brivezo.log.Log;

public class LaunchActivity extends CommonActivity {
    private LoginPhoneWindow loginPhoneWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        loginPhoneWindow = new LoginPhoneWindow(this);
        getWindow().setWindowAnimations(R.style.Animation_PopupWindow);
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    /**
     * Public with a single View parameter, which is the signature a layout onClick attribute
     * calls.
     */
    public void launchClick(View view) {

        loginPhoneWindow.showWindow("账户安全验证");
        Log.e("LaunchActivity", "View=======" + getCurrentFocus());
    }
}
