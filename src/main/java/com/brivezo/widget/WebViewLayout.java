/*
 * Pairs a web view child with an empty-state layout, showing a loading tip while a page loads and
 * a no-data tip, whose click reloads, after a failed load. Child references are looked up in
 * onFinishInflate, so the children must come from XML and the methods here work only after
 * inflation. A web client added there records whether an error arrived between page start and
 * finish.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.brivezo.android.R;
import com.brivezo.ptr.view.EmptyLayout;

public class WebViewLayout extends RelativeLayout {

    private BrivezoWebView webView;
    private EmptyLayout layEmpty;
    private View.OnClickListener retryClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showLoadingTip();
            webView.reload();
        }
    };

    private final WebViewClient pageClient = new WebViewClient() {
        // Set on each page start and cleared by an error, so onPageFinished can tell a failed load
        // from a good one.
        private boolean pageLoading;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoading = true;
            showLoadingTip();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageLoading) {
                hideTip();
                // The scroll reset is posted so it runs after this callback returns.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.scrollTo(0, 0);
                    }
                });
            } else {
                // Reached when an error arrived after the page started; the no-data tip offers a
                // retry.
                layEmpty.showNoDataTip();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageLoading = false;
        }
    };

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        webView = (BrivezoWebView) findViewById(R.id.web_view);
        webView.addWebViewClient(pageClient);
        layEmpty = (EmptyLayout) findViewById(R.id.lay_empty);
        // Starts visible so the loading tip can show before the first page arrives.
        layEmpty.setVisibility(View.VISIBLE);
        layEmpty.setLoadingText(getResources().getString(R.string.tip_loading_tab_find));
        layEmpty.setNoDataContent(getResources().getString(R.string.tip_no_tab_find));
        // Tapping the no-data tip shows the loading tip again and reloads the current page.
        layEmpty.setNoDataTipClickListener(retryClickListener);
    }

    public void loadUrl(String url) {
        showLoadingTip();
        webView.loadUrl(url);
    }

    /**展示加载提示*/
    public void showLoadingTip() {
        layEmpty.showLoadingProgress();
    }

    /**展示无数据提示*/
    public void showNoDataTip() {
        layEmpty.showNoDataTip();
    }

    /**隐藏提示*/
    public void hideTip() {
        layEmpty.setVisibility(View.GONE);
    }

}
