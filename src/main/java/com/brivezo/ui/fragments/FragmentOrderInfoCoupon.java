/*
 * Shows the details of a coupon order. The layout is inflated, its text views are found and
 * optionally recolored, and fillOrderInfo later writes the card type, cinema, validity, unit
 * price, count and total into them through string templates. Subclasses change the look by
 * overriding configTextColor and initView. onCreateView calls them in that order, so the color is
 * known before the views are styled.
 */
package com.brivezo.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.data.ExtraData;
import com.brivezo.util.NumberUtil;

/**
 * 兑换券订单详情
 */
public class FragmentOrderInfoCoupon extends FragmentOrderInfoBase {
	protected RelativeLayout layRoot;
	private TextView tvCardType;
	private TextView tvCinemaName;
	
	private TextView tvValidTime;
	private TextView tvUnitPrice;
	private TextView tvCount;
	protected TextView tvTotalPrice;

	private View viewCinemaDivider;

	/**
	 * Text color for all detail rows, where -1 means keep the layout's own colors; a subclass
	 * returning opaque white, which is also -1 as an int, gets no recoloring.
	 */
	private int textColor = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before initView, because initView reads textColor to decide whether to recolor.
		textColor = configTextColor();
		View view = inflater.inflate(R.layout.fragment_order_info_coupon, container, false);
		initView(view);
		return view;
	}

	/**
	 * Hook for subclasses; the default -1 leaves every row in its layout color.
	 */
	protected int configTextColor() {
		return -1;
	}

	protected void initView(View view) {
		layRoot = (RelativeLayout) view.findViewById(R.id.lay_root);
		
		tvCardType = (TextView) view.findViewById(R.id.tv_card_type);
		tvCinemaName = (TextView) view.findViewById(R.id.tv_cinema_name);
		tvValidTime = (TextView) view.findViewById(R.id.tv_valid_time);
		tvUnitPrice = (TextView) view.findViewById(R.id.tv_unit_price);
		tvCount = (TextView) view.findViewById(R.id.tv_count);
		tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
		
		viewCinemaDivider = view.findViewById(R.id.view_cinema_divider);

		// Any value other than the -1 sentinel recolors all six rows at once.
		if(textColor!=-1){
			tvCardType.setTextColor(textColor);
			tvCinemaName.setTextColor(textColor);
			tvValidTime.setTextColor(textColor);
			tvUnitPrice.setTextColor(textColor);
			tvCount.setTextColor(textColor);
			tvTotalPrice.setTextColor(textColor);
		}
	}

	@Override
	protected void fillOrderInfo(ExtraData data) {
		String cardType = getString(R.string.order_coupon_type, mData.getCardType());
		tvCardType.setText(cardType);

		String cinemaName = mData.getCinemaName();
		// A null or empty cinema name hides both the row and its divider; the else branch sets
		// them visible again, so a later call with a name restores them.
		if(TextUtils.isEmpty(cinemaName)){
			tvCinemaName.setVisibility(View.GONE);
			viewCinemaDivider.setVisibility(View.GONE);
		}else{
			tvCinemaName.setVisibility(View.VISIBLE);
			viewCinemaDivider.setVisibility(View.VISIBLE);
			
			cinemaName = getString(R.string.order_cinema_name, cinemaName);
			tvCinemaName.setText(cinemaName);
		}
		
		String validTime = getString(R.string.order_coupon_validity, mData.getCouponValidity());
		tvValidTime.setText(validTime);

		// Prices are formatted by NumberUtil before being placed into the template string.
		String unitPrice = NumberUtil.format2Integer(mData.getOrderPrice());
		unitPrice = getString(R.string.order_unit_price, unitPrice);
		tvUnitPrice.setText(unitPrice);

		String count = getString(R.string.order_count, "" + mData.getCount());
		tvCount.setText(count);
		
		String totalMoney = NumberUtil.format2Integer(mData.getOrderMoney());
		totalMoney = getString(R.string.order_money, totalMoney);
		tvTotalPrice.setText(totalMoney);
	}

}
