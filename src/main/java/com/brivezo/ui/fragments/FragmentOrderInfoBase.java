package com.brivezo.ui.fragments;

import com.brivezo.ui.common.FragmentBase;
import android.os.Bundle;

import com.brivezo.model.data.ExtraData;

/**
 * Base for order info fragments. It reads ExtraData from the arguments under KEY_DATA.
 */
public abstract class FragmentOrderInfoBase extends FragmentBase{
	public static final String						KEY_DATA			= "key_data";
	
	protected ExtraData mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args	= getArguments();
		if(args!=null){
			mData	= args.getParcelable(KEY_DATA);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This refills on every resume once data is set. mData is null when no arguments were given.
		if(mData!=null){
			fillOrderInfo(mData);
		}
	}
	
	/**
	 * 设置订单数据
	 * @param data
	 */
	public void setOrderData(ExtraData data){
		// This replaces the data and refills right away.
		mData	= data;
		fillOrderInfo(mData);
	}

	/**
	 * 填充订单信息
	 */
	protected abstract void fillOrderInfo(ExtraData data);

}
