/*
 * Shows a cancelled order and picks one of two messages from the order status string.
 */
package com.brivezo.ui.fragments.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;

/**
 * 已取消订单的Fragment
 */
public class FragmentOrderDetailCancelled extends FragmentOrderDetailBase {

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_detail_cancelled, container, false);
        
        TextView tvOrderMessage = (TextView) rootView.findViewById(R.id.tv_order_message);
    	
    	// The constant is compared on the left, so a null status does not throw and falls into the
    	// manual-cancel branch.
    	if("10".equals(mOrder.getOrderStatus())) {
    		// 超时未支付订单
    		tvOrderMessage.setText(R.string.order_detail_order_timeout);
    	} else {
    		// 手动取消的订单
    		tvOrderMessage.setText(R.string.order_detail_order_cancel);
    	}
    	
        return rootView;
    }
	
}
