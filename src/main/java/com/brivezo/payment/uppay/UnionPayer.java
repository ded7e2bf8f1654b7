/*
 * Starts a UnionPay payment for a transaction number through the UnionPay assist library and maps
 * the result intent back to a numeric code. pay checks that the inherited activity is usable
 * before launching, and the caller must later pass the activity result to the static
 * onActivityResult to learn the outcome.
 */
package com.brivezo.payment.uppay;

import android.app.Activity;
import android.content.Intent;

import com.brivezo.payment.Payer;
import com.brivezo.payment.PaymentLogger;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 中国银联支付。
 */
public class UnionPayer extends Payer {
    private static final String PAY_MODE = "00";
    
    public UnionPayer(Activity activity, String payment) {
        super(activity, payment);
    }
    
    @Override
    public void pay(String tn) {
        // A missing or finishing activity cannot host the payment screen, so failure is reported
        // instead; the message is null when there is no activity to read resources from.
        if (mActivity == null || mActivity.isFinishing()) {
            PaymentLogger.e("ContentValues", " --> UnionPay must be invoke in activity.");
            if (mOnPayListener != null) {
                mOnPayListener.onPayFailure(mPayment,
                        mActivity != null ? mActivity.getString(R.string.pay_result_failure) : null);
            }
            return;
        }
        
        startPay(tn);
    }

    private void startPay(String tn) {
        UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null, tn, PAY_MODE);
    }

    /**
     * @return 0 成功，1 失败，2 用户取消
     */
    public static int onActivityResult(int requestCode, int resultCode, Intent data){
        // A null data or a pay_result outside the three known values stays failure.
        int result = 1;
        if (data != null) {
            String pay_result = data.getExtras().getString("pay_result");
            if ("success".equalsIgnoreCase(pay_result)) {
                result = 0;
            } else if ("fail".equalsIgnoreCase(pay_result)) {
                // 支付失败
                result = 1;
            } else if ("cancel".equalsIgnoreCase(pay_result)) {
                // 用户取消
                result = 2;
            }
        }
        
        return result;
    }
}
