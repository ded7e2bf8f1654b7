/*
 * Reports the result of paying from the account balance, with no external payment step. Status 0
 * becomes a success callback and anything else a failure, each with a localized message. Without a
 * listener the result is dropped.
 */
package com.brivezo.payment.balance;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.payment.Payer;
import com.brivezo.payment.common.R;

public class BalancePayer extends Payer {

	public BalancePayer(Activity activity, String payment) {
		super(activity, payment);
	}

	@Override
	public void pay(PayResult payResult) {
		String msg;
		if (mOnPayListener != null){
			if (payResult.status == 0){// 更新用户余额成功
				msg = mActivity.getString(R.string.pay_result_success);
				mOnPayListener.onPayPluginSucceed(mPayment, msg);
			} else {
				msg = mActivity.getString(R.string.pay_result_failure);
				mOnPayListener.onPayFailure(mPayment, msg);
			}
		}
	}

	/** 主版本的支付入口传入的是结果状态的文字，如 "0" */
	@Override
	public void pay(String status) {
		PayResult result = new PayResult();
		// Only the exact text "0" maps to status 0. Anything else, including null or " 0", becomes
		// -1 and is reported as a failure.
		result.status = "0".equals(status) ? 0 : -1;
		pay(result);
	}
}
