/*
 * WebView that loads a payment page and reports results to an IOnWebPayListener. Callers set the
 * payment method, the listener and, optionally, a progress bar, then call pay with a URL.
 * paySucceed, payFailure, payCancel and payComplete each forward to the listener with that payment
 * method and do nothing when no listener is set. A chrome client installed at construction mirrors
 * page-load progress into the progress bar. back either steps back through the WebView history or,
 * when there is no history left, reports a cancel.
 */
package com.brivezo.lib.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebPayerView extends WebView {

    public String mPayCallbackUrl;
    protected String mPayment;
    protected IOnWebPayListener mOnWebPayListener;
    private ProgressBar progressBar;

    public WebPayerView(Context context) {
        super(context);
        init();
    }

    public WebPayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebPayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so the settings and the progress client apply however the view
     * is created.
     */
    private void init() {
        configureSettings();
        setWebChromeClient(new PayerWebChromeClient());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString("User-Agent");
        settings.setDisplayZoomControls(false);             // 不显示缩放控件
        settings.setBuiltInZoomControls(false);             // 不启用内置缩放设置
        settings.setSupportZoom(false);                     // 不支持缩放
        settings.setUseWideViewPort(true);                  // 充满屏幕宽
        settings.setJavaScriptCanOpenWindowsAutomatically(false);   // 不支持 JS 弹窗
        settings.setLoadWithOverviewMode(true);             // 是否使用 Overview
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);    // 窄列布局
        settings.setSaveFormData(false);                    // 关闭自动保存功能
        settings.setSavePassword(false);                    // 关闭自动保存密码功能
        settings.setLoadWithOverviewMode(true);             // 充满屏幕
        setHorizontalScrollBarEnabled(false);               // 关闭水平滚动条
        setVerticalScrollBarEnabled(false);                 // 关闭垂直滚动条
    }

    /**
     * 设置支付回调url
     */
    public void setPayCallbackUrl(String payCallbackUrl) {
        this.mPayCallbackUrl = payCallbackUrl;
    }

    /**
     * 加载支付url
     */
    public void pay(String url) {
        loadUrl(url);
    }

    public void setPayment(String payment) {
        this.mPayment = payment;
    }

    public void setProgressView(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setIOnWebPayListener(IOnWebPayListener l) {
        this.mOnWebPayListener = l;
    }

    /**
     * 能返回则返回上一页，否则取消支付
     */
    public void back() {
        // At the first page of the history, the back action becomes a payment cancel.
        if (this.canGoBack()) {
            this.goBack();
        } else {
            // onPayCancel
            this.payCancel();
        }
    }

    /**
     * 支付成功回调
     */
    public void paySucceed(String msg) {
        if (mOnWebPayListener != null) {
            mOnWebPayListener.onPaySucceed(mPayment, msg);
        }
    }

    public void payFailure() {
        if (mOnWebPayListener != null) {
            mOnWebPayListener.onPayFailure(mPayment);
        }
    }

    public void payCancel() {
        if (mOnWebPayListener != null) {
            mOnWebPayListener.onPayCancel(mPayment);
        }
    }

    public void payComplete() {
        if (mOnWebPayListener != null) {
            mOnWebPayListener.onPayComplete(mPayment);
        }
    }

    class PayerWebChromeClient extends WebChromeClient {
        private PayerWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is ignored when no progress view is set. At 100 the bar is hidden; below
            // 100 it is shown with the current value.
            if (null != progressBar) {
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }
    }

    /**
     * Web-page counterpart of IOnPayListener; each callback receives the payment method set
     * through setPayment.
     */
    public interface IOnWebPayListener {

        /**
         * 支付成功
         */
        void onPaySucceed(String payment, String msg);

        /**
         * 支付失败
         */
        void onPayFailure(String payment);

        /**
         * 支付取消
         */
        void onPayCancel(String payment);

        /**
         * 完成支付
         */
        void onPayComplete(String payment);
    }
}
