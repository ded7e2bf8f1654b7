/*
 * Hands a payment string to the Bestpay SDK's PaymentTask and offers static helpers that turn the
 * matching activity result into a numeric outcome. The host activity must forward onActivityResult
 * to these helpers itself.
 */
package com.brivezo.payment.yipay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bestpay.app.PaymentTask;
import com.brivezo.payment.Payer;
import com.brivezo.payment.PaymentLogger;

public class YiPayer extends Payer {

	private static final String TAG = "kkz.pay.YiPayer";
	private static final int REQUEST_CODE = 1000;

	public YiPayer(Activity context, String payType) {
		super(context, payType);
	}

	@Override
	public void pay(String payinfo) {
		// A null or empty string is ignored, and no listener callback follows.
		if (!TextUtils.isEmpty(payinfo)) {
			final PaymentTask paymentTask = new PaymentTask(mActivity);
			paymentTask.pay(payinfo);
		}
	}

	public static boolean isYiPayActivityResult(int requestCode) {
		return requestCode == REQUEST_CODE;
	}

	/**
	 * @return 0 成功, 1 失败, 2 取消, -1 非翼支付结果
	 */
	public static int onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 0 is the default, so RESULT_OK needs no assignment. Any request code other than
		// 1000 gives -1, RESULT_CANCELED gives 2, and every other result code gives 1.
		int result = 0;

		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				PaymentLogger.i(TAG, "YiPayer succeed");
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				PaymentLogger.w(TAG, "YiPayer canceled");
				result = 2;
			}
			else {
				PaymentLogger.e(TAG, "YiPayer failure, result: " + (data != null && data.getExtras() != null ? data.getExtras().getString("result") : null));
				result = 1;
			}
		}
		else {
			result = -1;
		}

		return result;
	}

}
