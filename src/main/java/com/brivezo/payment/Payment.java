/*
 * String keys for payment methods, of the kind carried in @PaymentMethods parameters;
 * ALIPAY_WEBSITE reuses the ALIPAY_WAP value, so those two keys are equal.
 */
package com.brivezo.payment;

/**
 * Interface fields are implicitly public static final, and all of these are constant expressions,
 * so they can serve as switch labels.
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

    /**
     * 旧的支付流程（{@link PayHelper}）的支付方式；服务端的支付方式编号见 lib/payment/PaymentConfig
     */
    /** 支付宝：由服务端的支付配置决定走客户端还是网页支付 */
    String ALIPAY = "alipay";
    /** 支付宝客户端（钱包）支付 */
    String ALIPAY_GPHONE = "alipay_gphone";
    /** 支付宝网页支付 */
    String ALIPAY_WEBSITE = ALIPAY_WAP;
    /** 中国移动手机支付（网页） */
    String CMPAY = "cmpay";
    /** 会员卡账户支付 */
    String VIP = "vip";
}
