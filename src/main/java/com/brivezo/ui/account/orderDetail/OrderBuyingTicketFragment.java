/*
 * Fills the order screen's status area, for a paid order whose ticket is still being issued, with
 * a fixed layout that reads no order data.
 */
package com.brivezo.ui.account.orderDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.android.R;

/**
 * 订单已支付，出票中
 *
 */

public class OrderBuyingTicketFragment extends OrderDetailBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail_buying_ticket, container, false);
    }
}
