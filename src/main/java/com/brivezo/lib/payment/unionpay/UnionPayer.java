/*
 * Pays through the UnionPay SDK, using the sign field of PayResult as the transaction number
 * passed to UPPayAssistEx. pay first needs a live activity that is not finishing; otherwise it
 * reports failure to the listener. The SDK returns its outcome to the host activity, which should
 * hand the intent to the static onActivityResult to map the "pay_result" extra to a code.
 */
package com.brivezo.lib.payment.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.PaymentLogger;
import com.brivezo.lib.payment.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付 SDK 实现
 *
 */
public class UnionPayer extends Payer {

	/** 银联 SDK 的支付模式 */
	private static final String PAY_MODE = "00";

    public UnionPayer(Activity activity, String payment) {
        super(activity, payment);
    }

    @Override
    public void pay(PayResult payResult) {
        // 交易订单号
        String transactionNumber = payResult.sign;
        // 调用 SDK 进行支付
        if (mActivity == null || mActivity.isFinishing()) {
            PaymentLogger.e(TAG, " --> UnionPay must be invoke in activity.");

            // With a null activity the failure message is null, because no string resources can be
            // reached.
            if (mOnPayListener != null){
                mOnPayListener.onPayFailure(mPayment,
                        mActivity != null ? mActivity.getString(R.string.pay_result_failure) : null);
            }
        } else {
            startUnionPay(transactionNumber);
        }
    }

    /**
     * 开始调用银联 SDK 进行支付。
     *
     * @param transactionNumber 交易订单号
     */
    private void startUnionPay(String transactionNumber){
    	UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class,
                null, null, transactionNumber, PAY_MODE);
    }

    /**
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return 	 0 支付成功，该方法并没有调用支付回调函数。
     * 			 1 支付失败。
     * 			 2 用户取消。
     */
    public static int onActivityResult(int requestCode, int resultCode, Intent data){
    	// requestCode and resultCode are ignored; only the intent decides. With no data, or a
    	// pay_result other than the three known words, the code stays 1. The match ignores case,
    	// so "SUCCESS" also gives 0.
    	int errCode = 1;// 默认失败

    	if (data != null) {
            String result = data.getExtras().getString("pay_result");
            if ("success".equalsIgnoreCase(result)) {// 支付成功
                errCode = 0;
            } else if ("fail".equalsIgnoreCase(result)) { // 支付失败
            	errCode = 1;
            } else if ("cancel".equalsIgnoreCase(result)) { // 用户取消
                errCode = 2;
            }
        }

    	return errCode;
    }
}
