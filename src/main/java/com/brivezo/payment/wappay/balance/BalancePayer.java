/*
 * Completes a balance payment locally, without a payment service: a non-empty transaction number
 * is reported to the listener as plugin success with the success string, and an empty or null one
 * as failure with the failure string.
 */
package com.brivezo.payment.wappay.balance;

import android.app.Activity;
import android.text.TextUtils;

import com.brivezo.payment.Payer;
import com.brivezo.payment.wappay.R;

public class BalancePayer extends Payer {

    public BalancePayer(Activity activity, String payment) {
        super(activity, payment);
    }

    @Override
    public void pay(String tn) {
        if (mOnPayListener != null) {
            if (!TextUtils.isEmpty(tn)) {
                // 支付种类为余额的话，不需要支付服务，所以这里直接成功
                String responseJson = mActivity.getString(R.string.pay_result_success);
                mOnPayListener.onPayPluginSucceed(mPayment, responseJson);
            } else {
                String responseJson = mActivity.getString(R.string.pay_result_failure);
                mOnPayListener.onPayFailure(mPayment, responseJson);
            }
        }
    }
}
