/*
 * Maps a payment type string to a new Payer built for the given Activity, for use by PayRouter.
 * Matching ignores case, so "WEIXIN" and "weixin" pick the same payer, and the type string is
 * passed into each constructor unchanged. Any other value, including null, yields null after an
 * error log, and callers must check for that null.
 */
package com.brivezo.lib.payment;

import android.app.Activity;

import com.brivezo.payment.Payer;
import com.brivezo.payment.PaymentLogger;
import com.brivezo.payment.alipay.AlipayPluginPayer;
import com.brivezo.payment.alipay.AlipayWapPayer;
import com.brivezo.payment.uppay.UnionPayer;
import com.brivezo.payment.wappay.baidu.BaiduPayer;
import com.brivezo.payment.wappay.balance.BalancePayer;
import com.brivezo.payment.wappay.jdpay.JdPayer;
import com.brivezo.payment.wappay.spdpay.SpdPayer;
import com.brivezo.payment.wxpay.WXPayer;
import com.brivezo.payment.yipay.YiPayer;

/**
 * A factory for creating {@link Payer} by payment type.
 */
class PayerFactory {
    public static Payer createPayer(Activity activity, String type) {
        Payer payer = null;
        // The constant is the receiver of equalsIgnoreCase, so a null type falls through every
        // branch to the else without a NullPointerException.
        if ("alipay_plugin".equalsIgnoreCase(type)) {
            payer = new AlipayPluginPayer(activity, type);
        } else if ("alipay_wap".equalsIgnoreCase(type)) {
            payer = new AlipayWapPayer(activity, type);
        } else if ("unionpay".equalsIgnoreCase(type)) {
            payer = new UnionPayer(activity, type);
        }
        else if ("balance".equalsIgnoreCase(type)) {
            payer = new BalancePayer(activity, type);
        }
        else if ("baidu".equalsIgnoreCase(type)) {
            payer = new BaiduPayer(activity, type);
        }
        else if ("weixin".equalsIgnoreCase(type)){
            payer = new WXPayer(activity, type);
        }
        else if ("yipay".equalsIgnoreCase(type)) {
            payer = new YiPayer(activity, type);
        }
        else if ("jdpay".equalsIgnoreCase(type)) {
            payer = new JdPayer(activity, type);
        }
        else if ("spdpay".equalsIgnoreCase(type)) {
            payer = new SpdPayer(activity, type);
        }
        else {
            // This branch only logs; the null result goes back to the caller to handle.
            PaymentLogger.e(null, "You should check if compile this library or not.");
        }
        return payer;
    }
}
