/*
 * Starts JD payment through the shared web-result handler and reads the activity result that comes
 * back under JD_REQUEST_CODE. The static onActivityResult is meant to be called from the host
 * activity's own onActivityResult. It only logs and maps result codes, and never calls the pay
 * listener.
 */
package com.brivezo.lib.payment.jdpay;

import android.app.Activity;
import android.content.Intent;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.PaymentLogger;

public class JdPayer extends Payer {

    private static final String LOG_TAG = "kkz.pay.JdPayer";

	public static final int JD_REQUEST_CODE = 0x2f;

    public JdPayer(Activity activity, String payment) {
        super(activity, payment);
    }

    @Override
    public void pay(PayResult payResult) {
        handleWebPaymentResult(payResult);
    }

	/**
	 * 判断请求码是否为京东支付的请求码。
	 *
	 * @param requestCode
	 * @return
	 */
	public static boolean isJdPayActivityResult(int requestCode){
		return requestCode == JD_REQUEST_CODE;
	}

	/**
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return 	 0 支付成功，该方法并没有调用支付回调函数。
	 * 			 1 支付取消或失败。
	 * 			-1 表示此方法不处理。
	 */
	public static int onActivityResult(int requestCode, int resultCode, Intent data){
		// Any other request code keeps -1 so the caller can pass the result to other handlers.
		// Cancel and failure both map to 1, so a caller cannot tell them apart.
		int errCode = -1;// 默认值，不处理
		if (requestCode == JD_REQUEST_CODE){// 请求码匹配，处理支付结果
			if (resultCode == Activity.RESULT_OK) {// 支付成功
				PaymentLogger.i(LOG_TAG, "JDPayer succeed");
				errCode = 0;
			} else if (resultCode == Activity.RESULT_CANCELED) {// 取消
				PaymentLogger.w(LOG_TAG, "JDPayer canceled");
				errCode = 1;// 取消
			} else {// 失败
				// Only the failure branch reads the "result" extra. It guards against both a null
				// intent and a null extras bundle, so logging cannot throw.
				PaymentLogger.e(LOG_TAG, "JDPayer failed, result: " + (data != null && data.getExtras() != null ? data.getExtras().getString("result") : null));
				errCode = 1;// 失败
			}
		}

		return errCode;
	}
}
