/*
 * Web payment view for JD payment that decides success from the callback URL and locks the page
 * once the confirm page starts loading. Its client intercepts every navigation: URLs starting with
 * the callback prefix end the payment, and others are loaded in this view. After payCompleted is
 * set, back and the back key no longer cancel or navigate.
 */
package com.brivezo.payment.wappay.jdpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.payment.wappay.WebPayerView;

public class JdPayerWebView extends WebPayerView {
    /** 京东使用的支付回调页的url的正则。 */
    private static final String CALLBACK_URL_PATTERN = "http.*?token=.+&tradeNum=.+";
    /** 京东完成支付的url */
    private static final String CONFIRM_URL = "https://m.jdpay.com/wepay/web/pay/confirm";
    
    /** 支付是否是完成状态，在此状态下不能按返回键 */
    private boolean payCompleted;
    
    public JdPayerWebView(Context context) {
        super(context);
        init();
    }

    public JdPayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JdPayerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the parent's own setup, adding the payment name and the URL-watching client on
     * top of its settings.
     */
    private void init() {
    	setPayment("jdpay");
        setWebViewClient(new PayerWebViewClient());
    }

    /**
     * JDPay支付完毕后不能再使用回退
     */
	@Override
    public void back() {
	    if (!payCompleted) {
	        super.back();
	    }
    }

    /**
     * JDPay支付完毕后，无法关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!payCompleted) {
                payCancel();
            }
            // The back key is always consumed, so it never leaves the page; before completion it
            // cancels the payment outright instead of going back in history.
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
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mPayCallbackUrl)
                    && url.startsWith(mPayCallbackUrl)) {
                handleCallbackUrl(url);
                view.stopLoading();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        private void handleCallbackUrl(String url) {
            // String.matches needs the whole URL to fit: it must start with http and contain
            // token= and then &tradeNum=, each followed by at least one character; a callback URL
            // without tradeNum counts as failure.
            if (url.matches(CALLBACK_URL_PATTERN))
                paySucceed(url);
            else
                payFailure();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (CONFIRM_URL.equals(url)) {
                payComplete();
                
                payCompleted = true;
            }
        }
    }
}
