/*
 * Gives ticket order details the VIP look: VIP text color, VIP background and a bold blue total,
 * then rewrites the total after the base fill.
 */
package com.brivezo.ui.fragments;

import android.graphics.Color;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.model.data.ExtraData;
import com.brivezo.util.NumberUtil;

/**
 * VIP电影票订单详情
 */
public class FragmentOrderInfoVipTicket extends FragmentOrderInfoTicket {
	
	@Override
	protected int configTextColor() {
		return color(R.color.vip_order_info_text_color);
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		
		layRoot.setBackgroundResource(R.drawable.bg_vip_pay);
		tvTotalPrice.setTextColor(Color.rgb(0x00, 0x89, 0xd0));
		tvTotalPrice.getPaint().setFakeBoldText(true);
	}
	
	@Override
	protected void fillOrderInfo(ExtraData mData) {
		// If the base class starts an order query instead, this still sets the total from the
		// passed data, and the query result re-enters this override.
		super.fillOrderInfo(mData);
		
		String totalMoney = NumberUtil.format2Integer(mData.getOrderMoney());
		totalMoney = getString(R.string.order_money, totalMoney);
		tvTotalPrice.setText(totalMoney);
	}
}
