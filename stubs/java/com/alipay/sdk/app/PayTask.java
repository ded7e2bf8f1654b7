/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, not served on Maven Central): a payment service
 * that is not rebuilt. pay() answers as a user who cancelled (resultStatus 6001), in the
 * "resultStatus={..};memo={..};result={..}" form; no money moves. Only a test's own call to
 * answerNextPay may set another answer for the next pay().
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String STATUS_CANCELLED = "6001";

    private static String nextStatus;
    private static String nextResult;

    /**
     * The activity is ignored, as no payment screen is opened.
     */
    public PayTask(Activity activity) {
    }

    /** Blocks like the real call does until the payment screen closes; here it closes at once. */
    public String pay(String orderInfo) {
        String status;
        String result;
        synchronized (PayTask.class) {
            status = nextStatus != null ? nextStatus : STATUS_CANCELLED;
            result = nextResult != null ? nextResult : "";
            nextStatus = null;
            nextResult = null;
        }
        String memo = STATUS_CANCELLED.equals(status) ? "cancelled" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    /** For a test only: the answer of the next pay() (a resultStatus such as 9000, and its result). */
    public static synchronized void answerNextPay(String resultStatus, String result) {
        nextStatus = resultStatus;
        nextResult = result;
    }
}
