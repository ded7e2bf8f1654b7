package com.brivezo.lib.payment.balance;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.R;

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
}
