package com.brivezo.payment;

/**
 * The plugin success carries a display message, while the wap success carries the URL that was
 * passed to pay.
 * <p>
 * The older payment flow ({@link PayHelper}) reports through onPayStarted and onPayFinished; its
 * listeners implement only those two, so the four results of the payers here reach them as
 * onPayFinished (success with the message or URL, or failure).
 */
public interface IOnPayListener {
    default void onPayPluginSucceed(@PaymentMethods String payment, String message) {
        onPayFinished(payment, true, message);
    }

    default void onPayWapSucceed(@PaymentMethods String payment, String url) {
        onPayFinished(payment, true, url);
    }

    default void onPayCancel(@PaymentMethods String payment) {
        onPayFinished(payment, false, null);
    }

    default void onPayFailure(@PaymentMethods String payment, String message) {
        onPayFinished(payment, false, message);
    }

    /**
     * 旧的支付流程：支付方式已就绪（success 为 true），此时确认订单再调用 {@link PayHelper#pay}
     */
    default void onPayStarted(@PaymentMethods String payment, boolean success) {
    }

    /**
     * 旧的支付流程：支付结束。网页支付成功时 result 是支付页面的地址
     */
    default void onPayFinished(@PaymentMethods String payment, boolean success, String result) {
    }
}
