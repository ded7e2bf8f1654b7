/*
 * Adds nothing to BalancePayer; it only forwards the activity and the payment string.
 */
package com.brivezo.payment.balance;

import android.app.Activity;

/**
 * 会员卡账户支付：服务端确认订单时从会员卡账户扣款，结果的判断同余额支付。
 */
public class VipBalancePayer extends BalancePayer {

	public VipBalancePayer(Activity activity, String payment) {
		super(activity, payment);
	}
}
