/*
 * Baidu payment runs as a web flow, so pay hands the result straight to the shared web-result
 * handler in Payer.
 */
package com.brivezo.lib.payment.baidu;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;

public class BaiduPayer extends Payer {

	public BaiduPayer(Activity activity, String payment){
		super(activity, payment);
	}

	@Override
	public void pay(PayResult payResult) {
		handleWebPaymentResult(payResult);
	}
}
