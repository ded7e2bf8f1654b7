/*
 * Wap payer for the spdpay channel that only adds a public constant for the callback URL returned
 * after a successful payment.
 */
package com.brivezo.payment.wappay.spdpay;

import android.app.Activity;

import com.brivezo.payment.WapPayer;

public class SpdPayer extends WapPayer {
    /** 浦发支付成功返回的回调url */
    public static final String PAY_RESULT_CALLBACK_URL = "komovie://app/pay?name=spdpay";
    
    public SpdPayer(Activity activity, String payment) {
        super(activity, payment);
    }

}
