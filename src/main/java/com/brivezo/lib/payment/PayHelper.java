package com.brivezo.lib.payment;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.brivezo.payment.IOnPayListener;
import com.brivezo.payment.Payer;

public final class PayHelper {

    private Activity activity;

    public PayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 通过支付方式尝试支付
     * @param payment {@link Payment#ALIPAY_WAP}、{@link Payment#ALIPAY_PLUGIN}...
     * @param result {@link PayResult}
     * @param l 支付结果回调
     */
    public void pay(String payment, PayResult result, IOnPayListener l) {
        // Any exception from creating the payer or from its pay call becomes onPayFailure with a
        // generic message and is not rethrown. A null listener is allowed.
        try {
            pay(PayerFactory.createPayer(activity, payment), result, l);
        } catch (Exception e) {
            // onPayFailure
            if (l != null) {
                l.onPayFailure(payment, activity.getString(R.string.pay_result_failure));
            }
            e.printStackTrace();
        }
    }

    /**
     * 通过支付请求进行支付
     *
     * @param payer {@link Payer}
     * @param result {@link PayResult}
     * @param l 支付结果回调
     */
    public void pay(@NonNull Payer payer, PayResult result, IOnPayListener l) {
        // The listener is set before pay so that a result delivered during the call still reaches
        // it.
        payer.setIOnPayListener(l);
        payer.pay(result);
    }
}
