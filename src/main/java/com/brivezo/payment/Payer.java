package com.brivezo.payment;

import android.app.Activity;

/**
 * Subclasses report results through mOnPayListener. If no listener is set, the result is dropped
 * without notice.
 */
public abstract class Payer {
    protected Activity mActivity;
    @PaymentMethods
    protected String mPayment;
    protected IOnPayListener mOnPayListener;

    public Payer(Activity context, @PaymentMethods String payment) {
        this.mActivity = context;
        this.mPayment = payment;
    }

    public void setIOnPayListener(IOnPayListener onPayListener) {
        this.mOnPayListener = onPayListener;
    }

    public abstract void pay(String data);
}
