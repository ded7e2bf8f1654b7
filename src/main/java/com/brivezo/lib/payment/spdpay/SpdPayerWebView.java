/*
 * A WebView for the SPD web checkout that treats any URL beginning with mPayCallbackUrl as a
 * successful payment. The check runs both in shouldOverrideUrlLoading and in onPageStarted, so the
 * callback is caught whichever hook sees it. Each hit calls paySucceed, sets payCompleted and
 * stops loading. After completion, back navigation and the back-key cancel are both suppressed.
 */
package com.brivezo.lib.payment.spdpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.lib.payment.PaymentLogger;
import com.brivezo.lib.payment.WebPayerView;

/**
 * 使用 WebView 支持浦发支付。
 */
public class SpdPayerWebView extends WebPayerView {

    private static final String LOG_TAG = "kkz.pay.SpdPayerWebView";

    /** 是否支付完成 */
    private boolean payCompleted;


    public SpdPayerWebView(Context context) {
        super(context);
        init();
    }

    public SpdPayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpdPayerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setPayment("spdpay");
        setWebViewClient(new PayerWebViewClient());
    }

    // 支付完成后不再回退
    @Override
    public void back() {
        if (!payCompleted){// 没完成支付，可以返回重复支付
            super.back();
        }
    }

    // 不调用 WebView 进行回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the WebView history is not used. Only an unfinished
        // payment turns it into a cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!payCompleted){// 未完成支付，认为用户取消支付
                payCancel();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    class PayerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            if (url != null) {
                PaymentLogger.i(LOG_TAG, "shouldOverrideUrlLoading: " + url + ", " + mPayCallbackUrl);
            }

            // Only a prefix match is required. Unlike the JD view, the rest of the callback URL is
            // not checked, so any URL with that prefix counts as success.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mPayCallbackUrl) && url.startsWith(mPayCallbackUrl)) {
                // 回调支付成功
                notifyPaySucceed(url);
                payCompleted = true;
                view.stopLoading();
                handled = true;
            }

            // Returning false for all other URLs lets the WebView load them itself, instead of
            // reloading them by hand.
            return handled;
        }

        private void notifyPaySucceed(String url){
            paySucceed(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (url != null) {
                PaymentLogger.i(LOG_TAG, "onPageStarted: " + url + ", " + mPayCallbackUrl);
            }

            // This repeats the callback check for navigations that reach onPageStarted without
            // passing through shouldOverrideUrlLoading.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mPayCallbackUrl) && url.startsWith(mPayCallbackUrl)) {
                notifyPaySucceed(url);
                payCompleted = true;
                view.stopLoading();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding, so the page fails to
            // open.
            handler.cancel();// 证书错误时中止加载
        }
    }
}
