/*
 * Wap payer for the Baidu channel that adds nothing beyond the WapPayer behavior.
 */
package com.brivezo.payment.wappay.baidu;

import android.app.Activity;

import com.brivezo.payment.WapPayer;

public class BaiduPayer extends WapPayer {

    public BaiduPayer(Activity activity, String payment) {
        super(activity, payment);
    }

}
