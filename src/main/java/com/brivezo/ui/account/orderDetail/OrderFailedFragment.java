/*
 * Shows the failed-order detail screen: it inflates a fixed layout and picks one of two messages
 * from the order status held in mOrder, which the base class supplies.
 */
package com.brivezo.ui.account.orderDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;

/**
 * 订单详情
 * 交易失败
 */
public class OrderFailedFragment extends OrderDetailBaseFragment {

    public OrderFailedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_order_detail_ticket_failure, container, false);

        TextView message = (TextView) inflate.findViewById(R.id.tv_order_message);
        // Status "9" selects the refund text; any other status, or a null one, gets the generic
        // failure text.
        if ("9".equals(mOrder.getOrderStatus())) {
            message.setText(R.string.order_detail_order_refund);
        } else {
            message.setText(R.string.order_detail_order_fail);
        }

        return inflate;
    }
}
