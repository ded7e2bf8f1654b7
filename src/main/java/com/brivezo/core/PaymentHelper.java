/*
 * Converts between payment names and numeric pay method codes, and checks a list of PaymentConfig
 * entries for the coupon code. payMethod and payment are inverses for the eight named methods.
 * Both fall back to balance: an unknown or null name gives -1, and an unknown code gives
 * "balance". Each comparison calls equalsIgnoreCase on the literal, so a null name is simply
 * unmatched rather than an error.
 */
package com.brivezo.core;

import com.brivezo.model.order.PaymentConfig;
import com.brivezo.util.CollectionUtil;

import java.util.Iterator;
import java.util.List;

/**
 * <b>功能描述：</b>支付类型工具类<br />
 */

public class PaymentHelper {
    public static final int BALANCE_METHOD = -1;// 余额支付类型
    /**
     * The coupon code -2 has no name in payMethod or payment, so payment(-2) returns "balance";
     * only isCouponEnable uses it.
     */
    private static final int COUPON_METHOD = -2;// 优惠券支付类型
    public static final int UNIONPAY_METHOD = 3;// 银联支付类型
    public static final int ALIPAY_PLUGIN = 8;// 支付宝支付方式
    private static final int BAIDU_METHOD = 161;// 百度钱包支付方式

    public static final int WEIXIN_METHOD = 38;// 微信支付方式
    public static final int YIPAY_METHOD = 47;// 翼支付方式
    public static final int JDPAY_METHOD = 48;// 京东钱包支付方式
    public static final int SPDPAY_METHOD = 51;// 浦发银行支付方式

    /**
     * 是否支持优惠券
     */
    public static boolean isCouponEnable(List<PaymentConfig> configs) {
        // Returns true as soon as one config carries pay method -2; a list that
        // CollectionUtil.isEmpty reports as empty gives false.
        if (!CollectionUtil.isEmpty(configs)) {
            for (PaymentConfig paymentConfig : configs) {
                if (paymentConfig.getPayMethod() == COUPON_METHOD) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int payMethod(String payment) {
        // Matching ignores case, so "WeiXin" gives 38; anything unmatched keeps this -1 starting
        // value.
        int paymentMethod = BALANCE_METHOD;
        if ("alipay_plugin".equalsIgnoreCase(payment)) {
            paymentMethod = ALIPAY_PLUGIN;
        } else if ("unionpay".equalsIgnoreCase(payment)) {
            paymentMethod = UNIONPAY_METHOD;
        } else if ("baidu".equalsIgnoreCase(payment)) {
            paymentMethod = BAIDU_METHOD;
        } else if ("weixin".equalsIgnoreCase(payment)) {
            paymentMethod = WEIXIN_METHOD;
        } else if ("yipay".equalsIgnoreCase(payment)) {
            paymentMethod = YIPAY_METHOD;
        } else if ("jdpay".equalsIgnoreCase(payment)) {
            paymentMethod = JDPAY_METHOD;
        } else if ("spdpay".equalsIgnoreCase(payment)) {
            paymentMethod = SPDPAY_METHOD;
        } else if ("balance".equalsIgnoreCase(payment)) {
            paymentMethod = BALANCE_METHOD;
        }
        return paymentMethod;
    }

    public static String payment(int payMethod) {
        // Starting at "balance" means codes outside the switch, such as 5, return it too.
        String payment = "balance";
        switch (payMethod) {

            case UNIONPAY_METHOD:
                payment = "unionpay";
                break;
            case ALIPAY_PLUGIN:
                payment = "alipay_plugin";
                break;
            case WEIXIN_METHOD:
                payment = "weixin";
                break;
            case YIPAY_METHOD:
                payment = "yipay";
                break;
            case JDPAY_METHOD:
                payment = "jdpay";
                break;
            case SPDPAY_METHOD:
                payment = "spdpay";
                break;
            case BAIDU_METHOD:
                payment = "baidu";
                break;
            case BALANCE_METHOD:
            default:
                payment = "balance";
                break;
        }
        return payment;
    }
}
