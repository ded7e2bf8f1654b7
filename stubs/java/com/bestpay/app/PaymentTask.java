/*
 * Stand-in for the Bestpay SDK (com.bestpay.app, not served on Maven Central): a payment service
 * that is not rebuilt. pay() opens the stand-in PaymentActivity for a result (request code 1000, as
 * the caller expects); that screen takes no payment and answers RESULT_CANCELED. Only a test's own
 * call to answerNextPay may set another result code for the next payment.
 */
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;

public class PaymentTask {
    public static final int REQUEST_CODE = 1000;
    static final String EXTRA_ORDER = "order";
    static final String EXTRA_ANSWER = "stand_in_answer";

    private static Integer nextResultCode;

    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String orderInfo) {
        int answer;
        synchronized (PaymentTask.class) {
            answer = nextResultCode != null ? nextResultCode : Activity.RESULT_CANCELED;
            nextResultCode = null;
        }
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(EXTRA_ORDER, orderInfo);
        intent.putExtra(EXTRA_ANSWER, answer);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** For a test only: the result code (Activity.RESULT_OK, RESULT_CANCELED or another) of the next payment. */
    public static synchronized void answerNextPay(int resultCode) {
        nextResultCode = resultCode;
    }
}
