package com.brivezo.payment;

/**
 * The plugin success carries a display message, while the wap success carries the URL that was
 * passed to pay.
 */
public interface IOnPayListener {
    void onPayPluginSucceed(@PaymentMethods String payment, String message);

    void onPayWapSucceed(@PaymentMethods String payment, String url);

    void onPayCancel(@PaymentMethods String payment);

    void onPayFailure(@PaymentMethods String payment, String message);
}
