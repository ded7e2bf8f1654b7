/*
 * Shows the periphery-order list as a web page in a tab. The URL and title are set on create, and
 * the page is reloaded when the tab is shown again after being stopped.
 */
package com.brivezo.ui.account.orderList;

import android.os.Bundle;

import com.brivezo.core.point.BuryPoint;
import com.brivezo.ui.common.TabWebViewFragment;

/**
 * 周边订单列表
 */
public class PeripheryOrdersFragment extends TabWebViewFragment {

    public PeripheryOrdersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the fields are ready before the base class loads the page.
        mUrl = "http://shop.example/user/orderList";
        mTitle = "周边订单";
        BuryPoint.sendPoint(mContext, "derivative-order", null, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needReloadUrl) {
            loadUrl();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Marks the page stale so the next onStart reloads it.
        needReloadUrl = true;
    }
}
