/*
 * Base class for payers that hold the activity, the payment-method key and an optional listener,
 * and skip every callback while the listener is null. In the older flow, startPayment tells the
 * listener the method is ready. The listener then confirms the order and calls pay(PayResult),
 * which hands the sign or URL to the subclass's pay(String) to carry out and report.
 */
package com.brivezo.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.brivezo.lib.payment.PayResult;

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

    /**
     * 旧的支付流程（{@link PayHelper}）的第一步：支付方式就绪，由监听者确认订单后再调用 {@link #pay(PayResult)}
     */
    public void startPayment() {
        if (mOnPayListener != null) {
            mOnPayListener.onPayStarted(mPayment, true);
        }
    }

    /**
     * 旧的支付流程的第二步：用确认订单得到的支付结果支付。插件支付用其签名，网页支付用其支付链接
     */
    public void pay(PayResult result) {
        // A non-empty sign wins; when sign is null or empty the payUrl is passed instead, so a
        // result with an empty sign and a set payUrl reaches pay as the URL.
        pay(TextUtils.isEmpty(result.sign) ? result.payUrl : result.sign);
    }

    /**
     * 网页支付的第一步：支付方式就绪，由监听者确认订单取得支付链接后再调用 {@link #pay(PayResult)}
     */
    protected void startWebPayment() {
        if (mOnPayListener != null) {
            mOnPayListener.onPayStarted(mPayment, true);
        }
    }

    /**
     * 网页支付：有支付链接即成功，链接作为结果交给监听者打开
     */
    protected void processWebPaymentResult(PayResult result) {
        if (mOnPayListener != null) {
            // Success depends only on payUrl being non-empty, and the same payUrl is sent as the
            // result.
            mOnPayListener.onPayFinished(mPayment, !TextUtils.isEmpty(result.payUrl), result.payUrl);
        }
    }
}
