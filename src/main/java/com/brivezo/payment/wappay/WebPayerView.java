/*
 * Hosts a payment web page in a WebView and turns page events into payment callbacks. Callers set
 * the payment name, callback URL prefix, listener and optional progress bar, then call pay with
 * the page URL. Subclasses install a WebViewClient that watches loaded URLs and calls paySucceed,
 * payFailure, payCancel or payComplete, each of which forwards to the listener together with
 * mPayment and does nothing when no listener is set.
 */
package com.brivezo.payment.wappay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Web支付借助的{@link WebView}，用来实现网页支付。
 */
public class WebPayerView extends WebView {

	protected String mPayment;
	/**
	 * URL prefix that subclasses compare loaded URLs against to detect the end of a payment; stays
	 * null until setPayCallbackUrl is called.
	 */
	protected String mPayCallbackUrl;
	protected IOnWebPayListener mOnWebPayListener;

	/**
	 * Optional; while null, loading progress is not shown anywhere.
	 */
	private ProgressBar progressBar;
	
	public WebPayerView(Context context) {
		super(context);
		init();
	}

	public WebPayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WebPayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs from each constructor, so every instance gets the same settings and progress-reporting
	 * chrome client whichever constructor the layout inflater picks.
	 */
	private void init() {
		configureWebSettings();
        setWebChromeClient(new PayerWebChromeClient());
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
    private void configureWebSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Replaces the whole user agent with this literal text rather than appending to the
        // default.
        webSettings.setUserAgentString("User-Agent");
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // With zoom turned off, wide viewport plus overview mode lay the page out to fit the view
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

	/**
	 * 设置支付回调页的url。
	 * 
	 * @param payCallbackUrl 支付回调页的url。
	 */
	public void setPayCallbackUrl(String payCallbackUrl) {
		this.mPayCallbackUrl = payCallbackUrl;
	}

	/**
	 * 请求支付。
	 * 
	 * @param url 支付页的url
	 */
	public void pay(String url) {
		loadUrl(url);
	}

	/**
	 * 设置使用的支付插件
	 * 
	 * @param payment 使用的支付插件
	 */
	public void setPayment(String payment) {
		this.mPayment = payment;
	}
	
	public void setProgressView(ProgressBar view) {
	    progressBar = view;
	}

	/**
	 * 设置支付监听器。
	 * 
	 * @param listener 支付监听器
	 */
	public void setIOnWebPayListener(IOnWebPayListener listener) {
		this.mOnWebPayListener = listener;
	}
	
	/**
	 * 如果在支付页内按返回键返回，需要调用此方法，使WebView返回上一页，而不是整个支付空间一并被关掉。
	 * 支付完成后不要调用此方法，否则将无法关闭WebView。
	 */
	public void back() {
		// Walks back through the page history first; only when there is no earlier page is the
		// whole payment treated as cancelled.
		if (canGoBack())
			goBack();
		else
		    payCancel();
	}

	/**
	 * 处理Web支付成功事件。
	 * 
	 * @param url 回调页的url
	 */
	protected void paySucceed(String url) {
		if (mOnWebPayListener != null)
		    mOnWebPayListener.onPaySucceed(mPayment, url);
	}

	/**
	 * 处理Web支付失败事件。
	 */
	protected void payFailure() {
		if (mOnWebPayListener != null)
		    mOnWebPayListener.onPayFailure(mPayment);
	}

	/**
	 * 处理Web支付取消事件。
	 */
	protected void payCancel() {
		if (mOnWebPayListener != null)
	        mOnWebPayListener.onPayCancel(mPayment);
	}
	
	/**
	 * 处理支付结果出现后的支付完成事件。
	 */
	protected void payComplete() {
	    if (mOnWebPayListener != null)
            mOnWebPayListener.onPayComplete(mPayment);
	}
	
	public static interface IOnWebPayListener {
		/**
		 * 支付成功。
		 * @param payment 使用的支付插件名称
		 * @param url 回调页的url
		 */
		public void onPaySucceed(String payment, String url);
		
		/**
         * 支付失败。
         * @param payment 使用的支付插件名称
         */
        public void onPayFailure(String payment);
        
        /**
         * 支付取消。
         * @param payment 使用的支付插件名称
         */
        public void onPayCancel(String payment);

        /**
         * 支付完成。
         * 
         * @param payment 使用的支付插件名称
         */
        public void onPayComplete(String payment);
    }
	
	/**
	 * 设置进度
	 *
	 */
	class PayerWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(progressBar != null){
                // At 100 the page is loaded and the bar is hidden; any lower value shows the bar
                // and sets it, for example 40 shows a bar at 40 out of its maximum.
                if(newProgress >= 100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }

    }
}
