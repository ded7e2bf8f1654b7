/*
 * Treats the URL handed to pay as the whole wap payment. A non-empty URL is reported to the
 * listener as wap success, and a null or empty one is reported as failure with the failure string
 * from the activity's resources; with no listener nothing happens.
 */
package com.brivezo.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.brivezo.payment.common.R;

public class WapPayer extends Payer {
    public WapPayer(Activity context, @PaymentMethods String payment) {
        super(context, payment);
    }

    @Override
    public void pay(String url) {
        boolean succeed = !TextUtils.isEmpty(url);
        if (mOnPayListener != null) {
            if (succeed) {
                mOnPayListener.onPayWapSucceed(mPayment, url);
            } else {
                String message = mActivity.getString(R.string.pay_result_failure);
                mOnPayListener.onPayFailure(mPayment, message);
            }
        }
    }
}
