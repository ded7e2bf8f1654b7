/*
 * Web payment view for spdpay that treats any URL starting with the callback prefix as success,
 * checking both in shouldOverrideUrlLoading and onPageStarted. Either match reports success, marks
 * the payment complete and stops loading; after that, back and the back key do nothing. Other URLs
 * load normally, and pages with certificate errors are cancelled.
 */
package com.brivezo.payment.wappay.spdpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.payment.PaymentLogger;
import com.brivezo.payment.wappay.WebPayerView;

public class SpdPayerWebView extends WebPayerView {   
    private static final String TAG = "kkz.pay.SpdPayerWebView";
    
    /**
     * Set when a callback URL is seen; blocks back navigation and cancellation from then on.
     */
    private boolean payCompleted;
    
    public SpdPayerWebView(Context context) {
        super(context);
        init();
    }

    public SpdPayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpdPayerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setPayment("spdpay");
        setWebViewClient(new PayerWebViewClient());
    }
    
    @Override
	public void back() {
	    if (!payCompleted)
	        super.back();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; before completion it reports a cancel directly rather
        // than stepping back through history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!payCompleted) {
                payCancel();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 自定义WebViewClient用于捕捉回调页的url，从而终止一次支付过程。
     */
    class PayerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load non-callback URLs itself.
            boolean result = false;
            if (url != null)
                PaymentLogger.i(TAG, "shouldOverrideUrlLoading: " + url + ", " + mPayCallbackUrl);
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mPayCallbackUrl)
                    && url.startsWith(mPayCallbackUrl)) {
                handleCallbackUrl(url);
                // Set before stopping so a later back press cannot report a cancel after success
                // has been reported.
                payCompleted = true;
                view.stopLoading();
                result = true;
            }
            return result;
        }

        private void handleCallbackUrl(String url) {
            paySucceed(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (url != null)
                PaymentLogger.i(TAG, "onPageStarted: " + url + ", " + mPayCallbackUrl);
            // Also checked here for page loads that do not go through shouldOverrideUrlLoading,
            // such as ones started with loadUrl.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mPayCallbackUrl)
                    && url.startsWith(mPayCallbackUrl)) {
                handleCallbackUrl(url);
                payCompleted = true;
                view.stopLoading();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Pages with invalid certificates are not loaded.
            handler.cancel();
        }
    }
}
