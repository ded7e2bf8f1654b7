/*
 * Plain WebView subclass with constructors for creation in code and inflation from XML; it adds no
 * behavior.
 */
package com.brivezo.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 新浪微博网页授权页面（{@link SinaWeiboOAuth}）中显示授权网页的WebView
 */
public class OAuthWebView extends WebView {

	public OAuthWebView(Context context) {
		super(context);
	}

	public OAuthWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
