package com.brivezo.lib.payment;

/**
 * Receives the outcome of one payment attempt. The payment argument is one of the Payment
 * constants.
 */
public interface IOnPayListener {

    /**
     * 插件支付成功返回
     *
     * @param payment 支付类型{@link Payment}
     * @param msg     支付插件返回
     */
    void onPayPluginSucceed(String payment, String msg);

    /**
     * wap支付成功回调
     *
     * @param payment 支付类型{@link Payment}
     */
    void onPayWapSucceed(String payment, PayResult result);

    /**
     * 支付失败
     *
     * @param payment 支付类型{@link Payment}
     */
    void onPayFailure(String payment, String msg);

    /**
     * 支付取消
     *
     * @param payment 支付类型{@link Payment}
     */
    void onPayCancel(String payment);
}
