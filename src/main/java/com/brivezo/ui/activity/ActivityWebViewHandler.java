/*
 * Web view screen that registers two callback URLs with its inherited web view and listens for
 * them. Any non-empty callback URL received is passed to ActivityURLHandler together with this
 * activity; load errors and load completion are ignored.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivezo.ui.ActivityURLHandler;
import com.brivezo.ui.common.ActivityWebView;
import com.brivezo.widget.webview.WebViewImprove;

public class ActivityWebViewHandler extends ActivityWebView
        implements WebViewImprove.IWebViewListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView.addCallbackUrl("http://m.movieapp.example/sub/client?");
        mWebView.addCallbackUrl("movieapp://app/page");
        mWebView.setIWebViewListener(this);
    }

    @Override
    public void onReceivedCallbackUrl(String calllbackUrl) {
        // Null or empty URLs are dropped without any handling.
        if(!TextUtils.isEmpty(calllbackUrl)) {
            ActivityURLHandler.handleReceivedUrl(this, calllbackUrl);
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onUrlLoadComplete() {

    }
}
