/*
 * Shows a payment-failure page and records a "pay-fail" point when it is created. The rebuy button
 * and the back key both go to the homepage. The order button goes to the homepage and then on to
 * the order manager.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.point.BuryPoint;
import com.brivezo.ui.UIController;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.widget.TitleLayout;

public class ActivityPayOrderFail extends CommonActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_fail);

        initViews();

        BuryPoint.sendPoint(mContext, "pay-fail", null, null);
    }

    private void initViews() {
        TitleLayout layout = (TitleLayout) findViewById(R.id.lay_title_bar);
        layout.setTitle(R.string.title_pay_order_finish);
        // The title back button is hidden, so the user leaves through the two buttons or the back
        // key.
        layout.hideBackButton();

        findViewById(R.id.btn_order).setOnClickListener(this);
        findViewById(R.id.btn_rebuy).setOnClickListener(this);
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rebuy:
                UIController.returnHomepage(this);
                break;
            case R.id.btn_order:
                UIController.returnHomepageForwardActivity(this, "homepager", ActivityOrderManager.class);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rst;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and leads home rather than back to the payment screens.
            UIController.returnHomepage(this);
            rst = true;
        } else {
            rst = super.onKeyDown(keyCode, event);
        }
        return rst;
    }
}
