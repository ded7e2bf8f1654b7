/*
 * Logs a user into Sina Weibo, first through SSOHandler and, when SSO can't be used, fails or is
 * cancelled, through the token-returning OAuth flow in an embedded WebView. It takes its result
 * listener from the static OAuth.onAuthorizeListener and forwards onActivityResult to the SSO
 * handler. In the web flow it watches loads for the callback address carrying a token. On success
 * it stores the token, uid and expiry in OAuth's static fields, tells the listener and finishes;
 * web load errors finish without calling it.
 */
package com.brivezo.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivezo.lib.oauth.IOAuthListener;
import com.brivezo.library.social.R;
import com.brivezo.log.Log;
import com.brivezo.net.request.RequestParams;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;

public class SinaWeiboOAuth extends Activity implements SSOHandler.ISSOAuthListener {
	private static final String TAG = "social.SinaWeiboOAuth";
	
	/**
	 * Marker that tells the token-bearing callback apart from other loads of the callback address.
	 */
	private static final String SINA_OAUTH_FLAG = "token=";
	
	private OAuthWebView mWebView;
	private ProgressBar mProgressBar;

	/**
	 * Set on the first callback match in any of the three WebViewClient hooks, so
	 * performOAuthComplete runs at most once per activity.
	 */
	private boolean isOAuthCompleted;
	private IOAuthListener mOAuthListener;
	
	private SSOHandler sso;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_social_sina_weibo_oauth);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mWebView = (OAuthWebView) findViewById(R.id.web_view);
		
		setUpWebView();
		
		// The static handoff is consumed once; clearing it keeps a later launch from reusing this
		// listener.
		if(OAuth.onAuthorizeListener != null){
			mOAuthListener = OAuth.onAuthorizeListener;
			OAuth.onAuthorizeListener = null;
		}
		
		// Both views stay hidden while SSO is tried; startWebOAuth shows them only on fallback.
		mWebView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		
		sso = new SSOHandler(this);
		sso.setISSOAuthListener(this);
		sso.authorize();
	}
	
	private void setUpWebView(){
		mWebView.setWebViewClient(new OAuthWebViewClient());
		mWebView.setWebChromeClient(new OAuthWebChromeClient());
		setWebViewPreferences();
		
		// Session cookies are removed so the web login doesn't start from an earlier session.
		clearWebviewCookies();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewPreferences(){
		mWebView.requestFocus();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.invalidate();
	}
	
	@SuppressWarnings("deprecation")
	private void clearWebviewCookies(){
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();    
		CookieManager.getInstance().removeSessionCookie();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results arrive here because SSOHandler launches the SSO activity from this activity.
		if(sso != null){
			sso.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	public void onSSOInvalid() {
		// response_type token makes the token come back inside the redirect URL, which the
		// WebViewClient hooks read directly.
		String url = OAuth.makeUrl("https://open.weibo.cn/oauth2/authorize", createSinaOAuthParams());
		startWebOAuth(url);
	}

	@Override
	public void onComplete(String uid, String accessToken, long expires) {
		if(mOAuthListener != null){
			mOAuthListener.onOAuthSuccess(uid, accessToken, 2);
		}
		
		finish();
	}

	private void startWebOAuth(String url) {
		mProgressBar.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.VISIBLE);
		
		mWebView.loadUrl(url);
	}

	@Override
	public void onSSOError() {
		//SSO授权失败时，降级为WebOAuth。
		onSSOInvalid();
	}
	
	private RequestParams createSinaOAuthParams() {
		RequestParams params = new RequestParams();
		params
		.add("client_id", "YOUR_WEIBO_APP_KEY")
		.add("response_type", "token")
		.add("redirect_uri", "http://m.cinema.example/login/callback.php")
		.add("display", "mobile");
		return params;
	}
	
	private void performOAuthComplete(String callbackUrl) {
		// Each value is taken with TextUtil.getSubString, using neighbouring parameter names as
		// start and end markers and an empty end marker for uid.
		OAuth.SINA_TOKEN = TextUtil.getSubString(callbackUrl, "access_token=", "&remind_in");
		OAuth.SINA_UID = TextUtil.getSubString(callbackUrl, "uid=", "");
		
		// 过滤过期时间。单位为毫秒数。
		String expiresIn = TextUtil.getSubString(callbackUrl, "expires_in=", "&uid");
		// Seconds become an absolute time in milliseconds, e.g. 7200 gives now + 7,200,000.
		OAuth.SINA_EXPIRES_IN = NumberUtil.parseLong(expiresIn) * 1000L + System.currentTimeMillis();
		
		if(mOAuthListener != null){
			mOAuthListener.onOAuthSuccess(OAuth.SINA_UID, OAuth.SINA_TOKEN, 2);
		}
		
		finish();
	}

	private static String urlForLog(String url) {
		if (url == null) {
			return null;
		}
		int end = url.length();
		int query = url.indexOf('?');
		if (query >= 0) {
			end = query;
		}
		int fragment = url.indexOf('#');
		if (fragment >= 0 && fragment < end) {
			end = fragment;
		}
		return url.substring(0, end);
	}

	private class OAuthWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, " --> Redirect URL: " + urlForLog(url));
			
			// Returning true stops the WebView from loading the callback itself; every other URL
			// loads normally.
			boolean result = true;
			
			if(url.startsWith("http://m.cinema.example/login/callback.php") && url.contains(SINA_OAUTH_FLAG)){
				if(isOAuthCompleted == false){
					isOAuthCompleted = true;
					performOAuthComplete(url);
				}
			}else{
				result = false;
			}
			
			return result;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			Log.w(TAG, "receiver error, code:" + errorCode + ", description: " + description);
			
			// A load error closes the activity without calling the listener.
			finish();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(TAG, " ---> onPageStarted URL: " + urlForLog(url));

			// Same check as shouldOverrideUrlLoading, covering loads that start without that hook
			// catching them; loading then stops so the callback page isn't fetched.
			if (url.startsWith("http://m.cinema.example/login/callback.php") && url.contains(SINA_OAUTH_FLAG)) {
				if (isOAuthCompleted == false) {
					isOAuthCompleted = true;
					performOAuthComplete(url);
				}
				
				view.stopLoading();
			} else if (url.contains("error_uri")) {
				view.stopLoading();
				
				finish();
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(TAG, " ---> onPageFinished URL: " + urlForLog(url));
			
			// Last hook to catch the callback if neither earlier one did.
			if(url.startsWith("http://m.cinema.example/login/callback.php") && url.contains(SINA_OAUTH_FLAG)){
				if(isOAuthCompleted == false){
					isOAuthCompleted = true;
					performOAuthComplete(url);
				}
			}else{
				super.onPageFinished(view, url);
			}
		}
	}
	
	private class OAuthWebChromeClient extends WebChromeClient{
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			
			mProgressBar.setProgress(newProgress);
			// Any value below 100 shows the bar and exactly 100 hides it.
			if(newProgress < 100){
				if(mProgressBar.getVisibility() != View.VISIBLE){
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}else if(newProgress == 100){
				if(mProgressBar.getVisibility() == View.VISIBLE){
					mProgressBar.setVisibility(View.GONE);
				}
			}
		}
		
	}
}
