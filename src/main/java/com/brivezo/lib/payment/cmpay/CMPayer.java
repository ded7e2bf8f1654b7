package com.brivezo.lib.payment.cmpay;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;

/**
 * 中国移动支付实现类。
 *
 * 实现方式为web端。
 */
public class CMPayer extends Payer {

	public CMPayer(Activity activity, String payment){
		super(activity, payment);
	}

	@Override
	public void pay(PayResult payResult) {
		handleWebPaymentResult(payResult);
	}
}
