/*
 * Hosts the order list. onCreate sets the layout, binds views, puts a TicketOrdersFragment into
 * the content container, records a page statistics point, then runs the login check.
 */
package com.brivezo.ui.account.orderList;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.app.FragmentUtils;
import com.brivezo.core.UserManager;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ui.common.CommonTitleActivity;

/**
 * 订单管理
 */
public class ActivityOrderManager extends CommonTitleActivity {
    private TicketOrdersFragment ticketOrdersFragment;

    public ActivityOrderManager() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
        ButterKnife.bind(this);
        initView();
        BuryPoint.sendPoint(mContext, "order-manage", null, null);
        UserManager.checkLogin(mContext);
    }

    private void initView() {
        // The field is still null when onCreate first calls this, so a new fragment is created
        // here.
        if (ticketOrdersFragment == null) {
            ticketOrdersFragment = new TicketOrdersFragment();
        }

        // Replaces whatever is in the container with an empty argument bundle.
        FragmentUtils.replace(mManager, R.id.lay_order_content, ticketOrdersFragment, new Bundle());
    }
}
