/*
 * Picks a Payer for a payment type string, attaches the listener and starts the payment; a type
 * the factory doesn't recognise ends in a failure callback instead of a payment.
 */
package com.brivezo.lib.payment;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.brivezo.payment.IOnPayListener;
import com.brivezo.payment.Payer;

/**
 * Payment router, be used to choose specific payment by payment type.
 */
public final class PayRouter {
    public static void pay(@NonNull Activity activity, String type, String payParams, IOnPayListener listener) {
        Payer payer = PayerFactory.createPayer(activity, type);
        if (payer == null) {
            if (listener != null) {
                listener.onPayFailure(type, activity.getString(R.string.pay_result_failure));
            }
        } else {
            pay(payer, payParams, listener);
        }
    }

    /**
     * The listener is set before pay so that callbacks raised during pay reach it.
     */
    public static void pay(@NonNull Payer payer, String payParams, IOnPayListener listener) {
        payer.setIOnPayListener(listener);
        payer.pay(payParams);
    }
}
