/*
 * Shanghai Pudong Development Bank payment runs as a web flow. pay forwards the result to the
 * shared web-result handler, and PAY_RESULT_CALLBACK_URL holds the custom-scheme callback URL used
 * to verify completion.
 */
package com.brivezo.lib.payment.spdpay;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;

/**
 * 上海浦东发展银行 移动支付
 *
 */
public class SpdPayer extends Payer {

    /** 支付完成验证 callbackUrl */
    public static final String PAY_RESULT_CALLBACK_URL = "komovie://app/pay?name=spdpay";

    public SpdPayer(Activity activity, String payment) {
        super(activity, payment);
    }

    @Override
    public void pay(PayResult payResult) {
        handleWebPaymentResult(payResult);
    }
}
