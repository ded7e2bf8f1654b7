/*
 * Adds nothing to WapPayer, so Alipay wap payment reports the pay URL exactly as WapPayer does.
 */
package com.brivezo.payment.alipay;

import android.app.Activity;

import com.brivezo.payment.PaymentMethods;
import com.brivezo.payment.WapPayer;

public class AlipayWapPayer extends WapPayer {

    public AlipayWapPayer(Activity context, @PaymentMethods String payment) {
        super(context, payment);
    }

}
