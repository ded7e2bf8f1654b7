/*
 * Picks the single string a payment route needs from an order's PayInfo and passes it, with the
 * activity, pay type and listener, to PayRouter.pay. The pay type is matched case-insensitively
 * and decides the field: the sign for alipay_plugin and unionpay, the pay URL for the other named
 * types, and the status for balance.
 */
package com.brivezo.core.pay;

import android.app.Activity;

import com.brivezo.lib.payment.PayRouter;
import com.brivezo.model.order.PayInfo;
import com.brivezo.payment.IOnPayListener;

public class PayHelp {

    /**
     * Held in a static field, so one value is shared by every call rather than being local to
     * each.
     */
    private static String payPayload;


    public static void pay(Activity ac, String payType, PayInfo payInfo, IOnPayListener onPayListener) {
        if ("balance".equalsIgnoreCase(payType)) {
            if (payInfo != null) {
                // Concatenating with an empty string turns the status into text, e.g. a status of
                // 2 becomes "2".
                payPayload = payInfo.getStatus() + "";
            } else {
                // Balance still routes without a PayInfo, sending "-1" in place of a status.
                payPayload = "-1";
            }
        } else if ("alipay_plugin".equalsIgnoreCase(payType)) {
            payPayload = payInfo.getSign();
        } else if ("alipay_wap".equalsIgnoreCase(payType)) {
            payPayload = payInfo.getPayUrl();
        } else if ("baidu".equalsIgnoreCase(payType)) {
            payPayload = payInfo.getPayUrl();
        } else if ("jdpay".equalsIgnoreCase(payType)) {
            payPayload = payInfo.getPayUrl();
        } else if ("spdpay".equalsIgnoreCase(payType)) {
            payPayload = payInfo.getPayUrl();
        } else if ("unionpay".equalsIgnoreCase(payType)) {
            payPayload = payInfo.getSign();
        } else if ("weixin".equalsIgnoreCase(payType)) {
            payPayload = payInfo.getPayUrl();
        } else if ("yipay".equalsIgnoreCase(payType)) {
            payPayload = payInfo.getPayUrl();
        }

        PayRouter.pay(
                ac,
                payType,
                payPayload,
                onPayListener
        );
    }
}
