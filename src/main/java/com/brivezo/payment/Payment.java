package com.brivezo.payment;

/**
 * These keys are stored as mPayment and passed back unchanged as the first argument of every
 * IOnPayListener callback.
 */
public interface Payment {
    /**
     * 支付宝插件支付
     */
    String ALIPAY_PLUGIN = "alipay_plugin";
    /**
     * 支付宝Wap支付
     */
    String ALIPAY_WAP = "alipay_wap";

    /**
     * 账户余额支付
     */
    String BALANCE = "balance";

    /**
     * 微信支付
     */
    String WEIXIN = "weixin";
    /**
     * 百度钱包支付
     */
    String BAIDU = "baidu";
    /**
     * 易支付
     */
    String YIPAY = "yipay";
    /**
     * 京东支付
     */
    String JDPAY = "jdpay";
    String SPDPAY = "spdpay";
    /**
     * 银联支付
     */
    String UNIONPAY = "unionpay";
}
