/*
 * Stand-in for the legacy Alipay SDK (com.alipay.android.app.sdk, not served on Maven Central): a
 * payment service that is not rebuilt. pay() answers as a user who cancelled (resultStatus
 * 6001); no money moves.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    /**
     * The activity and handler are ignored.
     */
    public AliPay(Activity activity, Handler handler) {
    }

    /** Blocks like the real call does until the payment screen closes; here it closes at once. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
