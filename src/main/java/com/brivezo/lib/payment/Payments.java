/*
 * Lists the payment channels, each wrapping one Payment built from a name and a method code in
 * PaymentConfig. Every constant holds a single Payment created when the class loads, so payment()
 * returns the same object on each call, including the WEIXIN payment that the WeChat pay receiver
 * reports.
 */
package com.brivezo.lib.payment;

/**
 * 支付方式枚举
 */
public enum Payments {

    BALANCE(new Payment(PaymentConfig.BALANCE_NAME, PaymentConfig.BALANCE_METHOD)),
    ALIPAY(new Payment(PaymentConfig.ALIPAY_NAME, PaymentConfig.ALIPAY_METHOD)),
    ALIPAY_GPHONE(new Payment(PaymentConfig.ALIPAY_GPHONE_NAME, PaymentConfig.ALIPAY_GPHONE_METHOD)),
    ALIPAY_WAP(new Payment(PaymentConfig.ALIPAY_WAP_NAME, PaymentConfig.ALIPAY_WAP_METHOD)),
    CMPAY(new Payment(PaymentConfig.CMPAY_NAME, PaymentConfig.CMPAY_METHOD)),
    UNIONPAY(new Payment(PaymentConfig.UNIONPAY_NAME, PaymentConfig.UNIONPAY_METHOD)),
    BAIDU(new Payment(PaymentConfig.BAIDU_NAME, PaymentConfig.BAIDU_METHOD)),
    WEIXIN(new Payment(PaymentConfig.WEIXIN_NAME, PaymentConfig.WEIXIN_METHOD));

    private Payment mPayment;

    Payments(Payment payment) {
        mPayment = payment;
    }

    public Payment payment() {
        return mPayment;
    }
}
