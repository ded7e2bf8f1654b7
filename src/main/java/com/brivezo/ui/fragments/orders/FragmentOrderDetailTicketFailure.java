/*
 * Shows an order whose ticket could not be issued and picks one of two messages from the order
 * status string.
 */
package com.brivezo.ui.fragments.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;

/**
 * 尝试出票失败的电子票
 */
public class FragmentOrderDetailTicketFailure extends FragmentOrderDetailBase {

	private TextView orderMessageView;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_detail_ticket_failure, container, false);
        
    	orderMessageView = (TextView) rootView.findViewById(R.id.tv_order_message);

    	// The constant is compared on the left, so a null status does not throw and shows the
    	// failure message.
    	if("9".equals(mOrder.getOrderStatus())) {
    		// 出票失败退款订单
    		orderMessageView.setText(R.string.order_detail_order_refund);
    	} else {
    		// 尝试出票失败订单
    		orderMessageView.setText(R.string.order_detail_order_fail);
    	}
    	
    	
        return rootView;
    }
}
