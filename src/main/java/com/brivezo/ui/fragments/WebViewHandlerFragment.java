/*
 * Web view fragment that registers two callback URLs and hands any non-empty one it receives to
 * ActivityURLHandler with its host activity. Instances come from createInstence, which stores the
 * URL and title under extra_url and extra_title. The listener and callback URLs are set in
 * onStart, and load errors and completion are ignored.
 */
package com.brivezo.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivezo.ui.ActivityURLHandler;
import com.brivezo.ui.common.WebViewFragment;
import com.brivezo.widget.webview.WebViewImprove;

public class WebViewHandlerFragment extends WebViewFragment implements WebViewImprove.IWebViewListener {

    /**
     * 创建实例
     * @param url               Url
     * @param title             标题
     * @return                  WebViewHandlerFragment
     */
    public static WebViewHandlerFragment createInstence(String url, String title) {
        WebViewHandlerFragment fragment = new WebViewHandlerFragment();

        Bundle args = new Bundle();
        args.putString("extra_url", url);
        args.putString("extra_title", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onReceivedCallbackUrl(String url) {
        if(!TextUtils.isEmpty(url)) {
            // Uses the host activity returned by getActivity() as the context for handling the
            // URL.
            ActivityURLHandler.handleReceivedUrl(getActivity(), url);
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onStart() {
        super.onStart();

        mWebView.addCallbackUrl("http://m.movieapp.example/sub/client?");
        mWebView.addCallbackUrl("movieapp://app/page");
        mWebView.setIWebViewListener(this);
    }

    @Override
    public void onUrlLoadComplete() {

    }
}
