/*
 * String identifiers for the supported payment methods, passed as the payment argument across the
 * payment classes.
 */
package com.brivezo.lib.payment;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付方式
 */
public interface Payment {

    String ALIPAY_PLUGIN = "alipay_plugin";
    String ALIPAY_WAP    = "alipay_wap";
    String UNIONPAY      = "unionpay";
    String WEIXIN        = "weixin";
    String BAIDU         = "baidu";
    String JDPAY         = "jdpay";
    String CMPAY         = "cmpay";
    String SPDPAY        = "spdpay";
    String YIPAY         = "yipay";
    String BALANCE       = "balance";

    /**
     * The StringDef lets lint limit String values annotated with Methods to these ten constants.
     */
    @StringDef({ALIPAY_PLUGIN, ALIPAY_WAP, UNIONPAY, WEIXIN, BAIDU, JDPAY, CMPAY, SPDPAY, YIPAY, BALANCE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Methods {
    }
}
