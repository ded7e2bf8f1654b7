/*
 * Stand-in for the UnionPay plugin (com.unionpay, not served on Maven Central): a payment service
 * that is not rebuilt. startPayByJAR opens the given pay activity for a result, as the plugin does;
 * the stand-in PayActivity answers "cancel". Only a test's own call to answerNextPay may set another
 * answer ("success" or "fail") for the next payment.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class UPPayAssistEx {
    /** Request code of the pay activity's result. */
    public static final int REQUEST_CODE = 10;
    /** Extras of the intent that starts the pay activity. */
    public static final String EXTRA_ORDER = "tn";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_ANSWER = "stand_in_answer";

    private static String nextAnswer;

    private UPPayAssistEx() {
    }

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        String answer;
        synchronized (UPPayAssistEx.class) {
            answer = nextAnswer != null ? nextAnswer : "cancel";
            nextAnswer = null;
        }
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra(EXTRA_ORDER, orderInfo);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_ANSWER, answer);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** For a test only: the pay_result ("success", "fail" or "cancel") of the next payment. */
    public static synchronized void answerNextPay(String payResult) {
        nextAnswer = payResult;
    }
}
