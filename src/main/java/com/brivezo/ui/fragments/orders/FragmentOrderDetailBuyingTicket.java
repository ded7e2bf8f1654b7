/*
 * Shows the layout for an order whose ticket is still being issued, with no order-specific
 * binding.
 */
package com.brivezo.ui.fragments.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.android.R;

/**
 * 出票中的电子票
 */
public class FragmentOrderDetailBuyingTicket extends FragmentOrderDetailBase {

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail_buying_ticket, container, false);
    }
}
