/*
 * Configures a WebView that colours its progress bar, enables JavaScript and storage, adds the app
 * version to the user agent, and attaches signed session headers to URLs that VerifyUtil accepts.
 * onReceivedCallbackUrl either parses a pay payload into a PeripheryOrder and runs addOrder, or
 * hands the URL to in-app navigation. addOrder creates the order on the server and starts payment.
 * WebPayListener then reports the outcome through notifyPayStatus, which reloads the order's
 * callback URL with state and pay-status headers. Every load goes through the two-argument
 * loadUrl, which merges headers and clears cache and history first.
 */
package com.brivezo.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.core.pay.PayHelp;
import com.brivezo.model.order.PayInfo;
import com.brivezo.model.order.PeripheryOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.payment.IOnPayListener;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.webview.WebViewImprove;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class BrivezoWebView extends WebViewImprove
{

	public BrivezoWebView(Context context)
	{
		super(context);
		init();
	}

	public BrivezoWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public BrivezoWebView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Shared by all three constructors, so views built in code and views inflated from XML get the
	 * same progress bar, callback prefix and settings.
	 */
	private void init()
	{
		int defaultColor = ResourcesCompat.getColor(getResources(), R.color.app_blue, getContext().getTheme());
		setProgressColor(defaultColor);
		setProgressHeight(2);// 设置高度

		addCallbackUrl("komovie://app/page");
		settingWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void settingWebView()
	{
		WebSettings webSettings = this.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);

		// 添加UserAgent
		String ua = webSettings.getUserAgentString() + "/komovie_" + Configurators.getAppVersionName(getContext())
				+ "_android";
		webSettings.setUserAgentString(ua);
	}

	@Override
	public void onResume()
	{
		// Exceptions from the base resume are printed and swallowed, so a failure there does not
		// propagate into the host's lifecycle call; onPause does the same.
		try {
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause()
	{
		try {
			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a progress dialog that both callbacks dismiss. Payment starts only when the context is
	 * an Activity; otherwise a successful order result is dropped and the page is not notified.
	 */
	public void addOrder(final PeripheryOrder order)
	{
		Progress.showProgress(getContext());
		OrderQuery.addPeripheryOrder(getContext(), order, new Callback<PayInfo>() {

			@Override
			public void onSuccess(PayInfo entity, HttpResponse response)
			{
				Progress.dismissProgress();
				if (BrivezoWebView.this.getContext() instanceof Activity) {
					PayHelp.pay((Activity) BrivezoWebView.this.getContext(), "alipay_plugin", entity,
							new WebPayListener(order));
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg, HttpResponse response)
			{
				Progress.dismissProgress();
				// Failing to create the order reports status 3 to the page, the same code
				// WebPayListener sends for a failed payment.
				notifyPayStatus(3, order);
			}

		});
	}

	/**
	 * Holds the order so the payment result can be posted to its callback URL: plugin success
	 * sends 2 and failure sends 3, while wap success and cancel send nothing.
	 */
	class WebPayListener implements IOnPayListener
	{

		private PeripheryOrder order;

		WebPayListener(PeripheryOrder order)
		{
			this.order = order;
		}

		@Override
		public void onPayPluginSucceed(String payType, String payInfo)
		{
			notifyPayStatus(2, order);
		}

		@Override
		public void onPayWapSucceed(String payType, String payInfo)
		{
		}

		@Override
		public void onPayFailure(String payType, String msg)
		{
			notifyPayStatus(3, order);
		}

		@Override
		public void onPayCancel(String payType)
		{
		}

	}

	/**
	 * The state string and numeric status travel as request headers; loadUrl also adds the signed
	 * headers if the callback URL passes VerifyUtil.
	 */
	private void notifyPayStatus(int paystatus, PeripheryOrder order)
	{
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Komovie-State", order.getKomovieState());
		headers.put("Komovie-Paystatus", "" + paystatus);

		loadUrl(order.getCallBackUrl(), headers);
	}

	@Override
	public void loadUrl(String url)
	{
		loadUrl(url, null);
	}

	@Override
	public void loadUrl(String url, Map<String, String> extraHeaders)
	{
		// A Hashtable rejects null keys and values, which is why extra headers with null values
		// are skipped below. The session id falls back to an empty string rather than null.
		Map<String, String> headers = new Hashtable<String, String>();

		Map<String, String> kHeaders = getBrivezoHeader(url);// 给需要的添加Sid
		if (kHeaders != null && !kHeaders.isEmpty()) {
			headers.putAll(kHeaders);
		}
		// Extra headers are copied after the signed ones, so a caller key with the same name
		// replaces the signed value.
		if (extraHeaders != null && !extraHeaders.isEmpty()) {
			for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
				if (entry.getValue() != null) {
					headers.put(entry.getKey(), entry.getValue());
				}
			}
		}

		// Clear cache before load.
		clearCache(true);
		clearHistory();
		super.loadUrl(url, headers);
	}

	/**
	 * Returns null for URLs VerifyUtil rejects, which the caller treats as no headers. Accepted
	 * URLs get the session id (empty when logged out), the current millisecond timestamp, and an
	 * MD5 taken twice over the timestamp joined with a fixed string.
	 */
	private Map<String, String> getBrivezoHeader(String url)
	{
		Map<String, String> headers = null;
		if (VerifyUtil.isKomovieURL(url)) {
			headers = new HashMap<String, String>();
			String sid = UserManager.isLogin() ? UserManager.getSessionId() : "";
			String timestamp = String.valueOf(System.currentTimeMillis());
			String md5TimeStamp = EncryptUtil.makeMd5(timestamp + "SID_SALT_PLACEHOLDER");

			headers.put("Komovie-Sid", sid);
			headers.put("Komovie-T", timestamp);
			headers.put("Komovie-Enc", EncryptUtil.makeMd5(md5TimeStamp));// 计算两次的md5值

		}
		return headers;
	}

	@Override
	public void onReceivedCallbackUrl(String url, String callbackJson)
	{
		// Empty payloads are ignored. A payload starting with the pay prefix has the prefix
		// stripped and the rest parsed into an order, and a null parse result is dropped silently.
		// Any other payload is opened as an in-app page.
		if (!TextUtils.isEmpty(callbackJson)) {
			if (callbackJson.startsWith("komovie://app/pay?data=")) {// 判断是支付还是其他跳转
				// 支付
				PeripheryOrder order = ParseUtil.parseObject(callbackJson.replace("komovie://app/pay?data=", ""),
						PeripheryOrder.class);
				if (order != null) {
					addOrder(order);
				}
			} else {
				// 其他地址交给应用内的页面跳转处理
				OpenURLHandler.openActivity(getContext(), callbackJson);
			}
		}
	}
}
