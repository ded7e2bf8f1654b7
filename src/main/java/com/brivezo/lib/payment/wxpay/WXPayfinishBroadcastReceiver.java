/*
 * Carries a WeChat payment result from a sendPayfinishBroadcast call to the IOnPayListener of a
 * WXPayer, tagged with the WEIXIN payment.
 */
package com.brivezo.lib.payment.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.Payments;

/**
 * 支付完成回调广播
 * 
 */
public class WXPayfinishBroadcastReceiver extends BroadcastReceiver {

	public static final String EXTRA_RESULT = "EXTRA_RESULT";
	public static final String EXTRA_SUCCESS = "EXTRA_SUCCESS";
	public static final String PAY_ACTION = "com.brivezo.android.wxpayfinish.broadcast";

	private WXPayer payer;

	public WXPayfinishBroadcastReceiver(WXPayer payer) {
		this.payer = payer;
	}

	public static void sendPayfinishBroadcast(Context context, boolean success,
			String extras) {
		Intent intent = new Intent(PAY_ACTION);
		intent.putExtra(EXTRA_SUCCESS, success);
		intent.putExtra(EXTRA_RESULT, extras);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PAY_ACTION.equals(intent.getAction())) {
			// A broadcast that lacks this extra is reported as a failure.
			boolean success = intent.getBooleanExtra(EXTRA_SUCCESS, false);
			String extras = intent.getStringExtra(EXTRA_RESULT);

			IOnPayListener listener = payer.getIOnPayListener();
			if (listener != null) {
				listener.onPayPluginFinished(Payments.WEIXIN.payment(),
						success, extras);
			}
		}
		// This runs on every delivery, whether or not the action matches. Each registration
		// therefore handles at most one broadcast and must be registered again for the next
		// payment.
		context.unregisterReceiver(this);
	}
}
