package com.brivezo.payment.balance;

import android.app.Activity;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.payment.Payer;
import com.brivezo.payment.common.R;

/**
 * 账户余额支付（旧的支付流程，{@link com.brivezo.payment.PayHelper}）：不需要支付服务，
 * 服务端确认订单时已从余额扣款，结果状态为成功即支付成功。
 */
public class BalancePayer extends Payer {

	public BalancePayer(Activity activity, String payment) {
		super(activity, payment);
	}

	@Override
	public void pay(PayResult result) {
		if (mOnPayListener != null) {
			boolean succeed = result != null && result.status == PayResult.STATUS_SUCCESS;
			String msg = mActivity.getString(succeed ? R.string.pay_result_success : R.string.pay_result_failure);
			mOnPayListener.onPayFinished(mPayment, succeed, msg);
		}
	}

	/**
	 * 主版本的支付入口传入的是结果状态的文字，如 "0"
	 */
	@Override
	public void pay(String status) {
		PayResult result = new PayResult();
		result.status = String.valueOf(PayResult.STATUS_SUCCESS).equals(status) ? PayResult.STATUS_SUCCESS : -1;
		pay(result);
	}
}
