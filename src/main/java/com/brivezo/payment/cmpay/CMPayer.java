package com.brivezo.payment.cmpay;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.payment.Payer;

/**
 * 中国移动支付实现类。
 *
 * 实现方式为web端：确认订单得到的支付链接交给监听者打开。
 */
public class CMPayer extends Payer {

	public CMPayer(Activity activity, String payment) {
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
