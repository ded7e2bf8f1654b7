package com.brivezo.ui.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.android.R;
import com.brivezo.net.util.NetworkUtils;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.widget.BrivezoWebView;
import com.brivezo.widget.WebViewLayout;

public class WebViewFragment extends FragmentBase {

	/** WebView**/
	public BrivezoWebView mWebView;
	
	protected String mUrl,mTitle;
	
	protected static Bundle createArguments(String url, String title, boolean needRestoreView){
		Bundle args = new Bundle();
		args.putString("extra_url", url);
		args.putString("extra_title", title);
		args.putBoolean("key_need_restore_view", needRestoreView);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			mUrl = args.getString("extra_url");
			mTitle = args.getString("extra_title");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(initViewContent() > 0 ? initViewContent() : R.layout.layout_web_view, container, false);
		initView(rootView);
		return rootView;
	}
	
	protected void initView(View rootView){
		mWebView = (BrivezoWebView) rootView.findViewById(R.id.web_view);
		mWebView.addWebViewClient(webViewClient);
		mWebView.addWebChromeClient(webChromeClient);
		
		webViewLayout = (WebViewLayout) rootView.findViewById(R.id.lay_web_view);
		
		if (!TextUtils.isEmpty(mUrl) && loadUrlOnViewCreated()) {
			loadUrl();
		}
	}

	/**
	 * 加载url
	 */
	protected void loadUrl() {
		if(canWebViewCache()){
			mWebView.setCacheable(true);
	        if(NetworkUtils.isAvailable(mContext)) {
	        	mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	        } else {
	        	mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	        }
		}else{
			mWebView.setCacheable(false);
		}
		webViewLayout.loadUrl(mUrl);
	}
	
	@LayoutRes
	protected int initViewContent(){
		return -1;
	}
	
	protected boolean canWebViewCache(){
		return false;
	}

	protected boolean loadUrlOnViewCreated(){
		return true;
	}
	
	public void stopLoading(){
		mWebView.stopLoading();
	}
	
	public boolean canGoBack(){
		return mWebView != null && mWebView.canGoBack(); 
	}
	
	public void goBack(){
		if(mWebView != null)
			mWebView.goBack();
	}

	public WebViewLayout webViewLayout;
	
	// *************************************************************************************************************
	// 							  module - webview
	// *************************************************************************************************************
	private final WebViewClient webViewClient = new WebViewClient(){
        
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return onWebViewShouldOverrideLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
		}
		
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        	onWebViewPageStarted(view, url, favicon);
        };
        
        public void onPageFinished(WebView view, String url) {
        	onWebViewPageFinished(view, url);
        };

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onWebViewReceivedError(view, errorCode, description, failingUrl);
        };

        public void onLoadResource(WebView view, String url) {
        	onWebViewLoadResource(view, url);
        };
    };

	private final WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			onWebViewProgressChanged(view, newProgress);
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			onWebViewReceivedTitle(view, title);
		}
	};
	
	protected void gotoURL(String url){
		
	}
	protected boolean onWebViewShouldOverrideLoading(WebView view, String url){
		 return OpenURLHandler.openActivity(mContext, url);
	}
	
	protected void onWebViewPageStarted(WebView view, String url, android.graphics.Bitmap favicon){
		Log.e("test", "****** onWebViewPageStarted: " + url);
	}

	protected void onWebViewPageFinished(WebView view, String url){}

	protected void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl){}

	protected void onWebViewLoadResource(WebView view, String url){
		Log.i(TAG, "----- onLoadResource: " + url);
	}
	
	protected void onWebViewProgressChanged(WebView view, int newProgress){
		
	}
	
	protected void onWebViewReceivedTitle(WebView view, String title){
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(mWebView != null)
			mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if(mWebView != null)
			mWebView.onPause();
	}

}
