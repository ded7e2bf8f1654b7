/*
 * A WebView that hosts the JD web checkout and turns page navigation into payment outcomes. The
 * inner client watches every URL. A redirect starting with mPayCallbackUrl is checked against
 * SUCCESS_URL_PATTERN to report success or failure, and reaching CONFIRM_URL marks the payment
 * completed. Once payCompleted is set, back navigation is disabled and the back key no longer
 * reports a cancel.
 */
package com.brivezo.lib.payment.jdpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.lib.payment.WebPayerView;

/**
 * 京东支付使用 WebView 进行支付。
 *
 */
public class JdPayerWebView extends WebPayerView {
	/**
	 * 支付成功回调地址的格式。
	 */
	private static final String SUCCESS_URL_PATTERN = "http.*?token=.+&tradeNum=.+";

	private static final String CONFIRM_URL = "https://m.jdpay.com/wepay/web/pay/confirm";

	/** 是否完成支付 */
	private boolean payCompleted;

	public JdPayerWebView(Context context) {
		super(context);
		init();
	}

	public JdPayerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JdPayerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		setPayment("jdpay");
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
		// The back key is always consumed, so the WebView's own history is never walked. Before
		// completion it reports a cancel; after completion it does nothing.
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
			// Returning true in both branches means this client handles every navigation itself.
			// Other URLs are reloaded into the same view, and the callback URL is checked but
			// never loaded.
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mPayCallbackUrl) && url.startsWith(mPayCallbackUrl)) {
				// 校验支付结果URL
				verifyCallback(url);
				view.stopLoading();
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		/**
		 * 校验回调 URL，判断支付成功或者失败。
		 *
		 */
		private void verifyCallback(String url) {
			if (!url.matches(SUCCESS_URL_PATTERN)) {
				// 回调URL与预定义不一致，认为回调是非法的，将交易当成失败处理
				payFailure();
				return;
			}

			// 该笔交易已经完成，后续操作主要是对用户订单的处理
			paySucceed(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// This is an exact string comparison, so CONFIRM_URL with any query string or fragment
			// added does not mark completion.
			if (CONFIRM_URL.equals(url)){// 标记支付已经完成
				// 检测到进入支付完成页面，支付已完成，后续关闭将不会回退
				payComplete();
				payCompleted = true;
			}
		}
	}
	
}
