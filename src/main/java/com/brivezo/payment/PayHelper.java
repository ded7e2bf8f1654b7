/*
 * Picks a payer object for a payment-method string and drives a two-step flow: startPay begins the
 * payment, then pay hands the PayResult to a fresh payer for the same method. A payment string
 * with no matching payer dismisses the progress indicator and shows an invalid-payment dialog.
 */
package com.brivezo.payment;

import android.app.Activity;
import android.content.Context;

import com.brivezo.dialog.DialogUtil;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.library.payment.R;
import com.brivezo.payment.alipay.AlipayPayer;
import com.brivezo.payment.alipay.AlipayPluginPayer;
import com.brivezo.payment.alipay.AlipayWebPayer;
import com.brivezo.payment.balance.BalancePayer;
import com.brivezo.payment.balance.VipBalancePayer;
import com.brivezo.payment.cmpay.CMPayer;
import com.brivezo.payment.uppay.UnionPayer;
import com.brivezo.util.Progress;

/**
 * 支付帮助类
 */
public class PayHelper {
	private Activity mActivity;

	@Deprecated
	public PayHelper(Context context){
		// Any other Context leaves mActivity null, so no invalid-payment dialog is shown and
		// payers get a null activity.
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
	}

	/**
	 * 构造函数
	 */
	public PayHelper(Activity activity){
		mActivity = activity;
	}

	private boolean isStartPayExecuted;
	/**
	 * 发起支付准备
	 */
	public void startPay(@PaymentMethods String payment, IOnPayListener callback) {
		// Set before payer lookup, so even an unknown payment unlocks pay(). The flag is never
		// cleared for this instance.
		isStartPayExecuted = true;

		Payer payer = obtainPayer(payment, callback);
		if(payer == null) {
			performPaymentInvalid();
		} else {
			payer.startPayment();
		}
	}

	/**
	 * 进入支付流程
	 */
	public void pay(@PaymentMethods String payment, PayResult resultData, IOnPayListener callback) {
		if(!isStartPayExecuted){
			throw new RuntimeException("must execute startPay() method before invoke this method.");
		}

		// A new payer is built here; the one from startPay is not reused.
		Payer payer = obtainPayer(payment, callback);
		if(payer == null) {
			performPaymentInvalid();
		} else {
			payer.pay(resultData);
		}
	}

	private void performPaymentInvalid() {
		// Progress is dismissed even when the activity is gone; the dialog needs a live,
		// non-finishing activity.
		Progress.dismissProgress();

		if (null != mActivity && !mActivity.isFinishing()) {
			DialogUtil.showDialog(mActivity, R.string.payment_invalid, R.string.confirm, null);
		}
	}

	/**
	 * 获取支付对象
	 */
	private Payer obtainPayer(@PaymentMethods String payment, IOnPayListener callback) {
		Payer payer = null;
		// A null payment throws NullPointerException. Payments not listed leave payer null, so
		// the caller shows the invalid-payment dialog.
		switch (payment) {
			case Payment.BALANCE:
				payer = new BalancePayer(mActivity, payment);
				break;
			case Payment.VIP:
				payer = new VipBalancePayer(mActivity, payment);
				break;
			case Payment.ALIPAY:
				payer = new AlipayPayer(mActivity, payment);
				break;
			case Payment.ALIPAY_WEBSITE:
				payer = new AlipayWebPayer(mActivity, payment);
				break;
			case Payment.UNIONPAY:
				payer = new UnionPayer(mActivity, payment);
				break;
			case Payment.CMPAY:
				payer = new CMPayer(mActivity, payment);
				break;
			case Payment.ALIPAY_GPHONE:
			// Both methods share one payer class, which gets the payment string as passed.
			case Payment.ALIPAY_PLUGIN:
				payer = new AlipayPluginPayer(mActivity, payment);
				break;
		}

		if(payer != null)
			payer.setIOnPayListener(callback);

		return payer;
	}
}
