/*
 * Adapts Alipay website payment to the Payer contract: startPayment runs startWebPayment, and both
 * pay overloads go to processWebPaymentResult, the string form wrapping the URL in a PayResult
 * with only payUrl set.
 */
package com.brivezo.payment.alipay;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.payment.Payer;
import com.brivezo.payment.PaymentMethods;

/**
 * 支付宝网站支付
 */
public class AlipayWebPayer extends Payer{
	
	public AlipayWebPayer(Activity activity, @PaymentMethods String payment) {
		super(activity, payment);
	}
	
	@Override
	public void startPayment() {
		startWebPayment();
	}
	
	@Override
	public void pay(PayResult result) {
		processWebPaymentResult(result);
	}

	@Override
	public void pay(String payUrl) {
		PayResult result = new PayResult();
		result.payUrl = payUrl;
		pay(result);
	}
}
