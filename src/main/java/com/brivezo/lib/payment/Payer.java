/*
 * Base class for payment methods. It holds the activity, the payment method string and a result
 * listener, and leaves pay to subclasses. handleWebPaymentResult turns a web payment result into a
 * listener callback.
 */
package com.brivezo.lib.payment;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 支付请求基类
 */
public abstract class Payer {

    /**
     * Built per instance from the runtime subclass name.
     */
    public final String TAG = "kkz.pay." + getClass().getSimpleName();

    public IOnPayListener mOnPayListener;

    public String   mPayment;
    public Activity mActivity;

    public Payer(Activity activity, String payment) {
        this.mActivity = activity;
        this.mPayment = payment;
    }

    public void handleWebPaymentResult(PayResult result) {
        String payUrl = result.payUrl;
        if (mOnPayListener != null) {
            // A non-empty payUrl counts as success; a null or empty one reports failure with the
            // localized failure text. Nothing happens when no listener is set.
            if (!TextUtils.isEmpty(payUrl)) {
                mOnPayListener.onPayWapSucceed(mPayment, result);
            } else {
                String message = mActivity.getString(R.string.pay_result_failure);
                mOnPayListener.onPayFailure(mPayment, message);
            }
        }
    }

    public void setIOnPayListener(IOnPayListener l) {
        mOnPayListener = l;
    }

    public abstract void pay(PayResult result);
}
