/*
 * China Mobile payment runs on the web. startPayment opens the web payment, and both pay entries
 * lead to processWebPaymentResult; the string form first wraps the pay link in a PayResult.
 */
package com.brivezo.payment.cmpay;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.payment.Payer;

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
	public void startPayment() {
		startWebPayment();
	}

	@Override
	public void pay(PayResult payResult) {
		processWebPaymentResult(payResult);
	}

	/** 主版本的支付入口传入的是支付链接 */
	@Override
	public void pay(String payUrl) {
		PayResult result = new PayResult();
		result.payUrl = payUrl;
		pay(result);
	}
}
