/*
 * Shows the cancelled-order message, with timeout text for status 10 and plain cancellation text
 * for every other status routed here, which covers status 2 and an unpaid order past its time. It
 * reads mOrder, which the base class sets in onCreate before onCreateView runs.
 */
package com.brivezo.ui.account.orderDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;

/**
 * 订单超时或者已取消
 */
public class OrderCancelledFragment extends OrderDetailBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail_cancelled, container, false);

        TextView tvOrderMessage = (TextView) view.findViewById(R.id.tv_order_message);

        if ("10".equals(mOrder.getOrderStatus())) {  // 订单超时
            tvOrderMessage.setText(R.string.order_detail_order_timeout);
        } else {
            tvOrderMessage.setText(R.string.order_detail_order_cancel);
        }
        return view;
    }
}
