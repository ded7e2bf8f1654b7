/*
 * Hosts a single web page under a title bar and gives subclasses hooks into its loading. onCreate
 * reads a title, a URL and a flag from the Intent, wires the WebViewClient and WebChromeClient
 * into the web view, then sets the title and loads the URL. A login_success event repeats that
 * load. Both clients only forward each callback to a protected onWebView method, so subclasses
 * override those methods instead of replacing the clients. Back and the close button track the
 * page history, and back steps back in the web view until no history is left.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brivezo.android.R;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.BrivezoWebView;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.WebViewLayout;

public class ActivityWebView extends CommonActivity implements View.OnClickListener {

    protected TitleLayout layTitleBar;
    protected Button btnClose;
    protected WebViewLayout webViewLayout;
    protected BrivezoWebView mWebView;

    protected String title;
    protected String url;

    protected boolean showDefaultTitle = false; // 为true时不使用网页标题替换当前标题

    /**
     * The title-bar back arrow routes to performBackPressed, so it behaves like the back key
     * handled in CommonActivity.onKeyDown.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            performBackPressed();
        }
    };

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A hook that returns true claims the URL outright; otherwise the default
            // WebViewClient decision applies.
            return onWebViewShouldOverrideLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ActivityWebView.this.onWebViewPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ActivityWebView.this.onWebViewPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            ActivityWebView.this.onWebViewReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            ActivityWebView.this.onWebViewLoadResource(view, url);
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ActivityWebView.this.onWebViewProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            ActivityWebView.this.onWebViewReceivedTitle(view, title);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        EventBusManager.register(this);

        // Order matters: initViews needs the views from setContentView, and loadContent uses both
        // the extras and the views.
        readExtras();
        initViews();
        loadContent();
    }

    private void readExtras() {
        Intent i = getIntent();
        title = i.getStringExtra("extra_title");
        url = i.getStringExtra("extra_url");
        showDefaultTitle = i.getBooleanExtra("extra_default_title", false);
    }

    private void initViews() {
        layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
        layTitleBar.setBackClickListener(backClickListener);
        // This is the initial title padding; the updateCloseButton call in loadContent replaces it
        // at once with dp32 or zero.
        layTitleBar.setTitlePaddingHorizontal(dimen2px(com.brivezo.core.R.dimen.dp36));
        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        webViewLayout = (WebViewLayout) findViewById(R.id.lay_web_view);
        mWebView = (BrivezoWebView) findViewById(R.id.web_view);
        mWebView.addWebViewClient(webViewClient);
        mWebView.addWebChromeClient(webChromeClient);
    }

    private void loadContent() {
        // An empty title or URL leaves the current title or page untouched, so a repeat call after
        // login only reloads when a URL was given.
        if (!TextUtils.isEmpty(title)) {
            layTitleBar.setTitle(title);
        }
        if (!TextUtils.isEmpty(url)) {
            webViewLayout.loadUrl(url);
        }

        updateCloseButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检测下载链接，如果出现这样的url，关闭当前activity
        if (mWebView.isDownloadUrl()) { finish(); }

        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBusManager.unregister(this);
    }

    @Override
    @Subscribe(tags = { @Tag("login_success") }, thread = EventThread.MAIN_THREAD)
    public void onSubscribedEvent(final BaseEvent event) {
        super.onSubscribedEvent(event);

        // Only login_success is handled here; every other tag goes to the base handler alone.
        if ("login_success".equals(event.tag)) {
            loadContent();
        }
    }

    @Override
    public void onClick(View v) {
        performBack(0);
    }

    private void updateCloseButton() {
        // With history, the close button appears and the title gets dp32 padding so it clears the
        // button; without history, the button is hidden and the padding is set to zero.
        if (mWebView.canGoBack()) {
            btnClose.setVisibility(View.VISIBLE);
            layTitleBar.setTitlePaddingHorizontal(dimen2px(com.brivezo.core.R.dimen.dp32));
        } else {
            btnClose.setVisibility(View.GONE);
            layTitleBar.setTitlePaddingHorizontal(0);
        }
    }

    @Override
    public void performBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.performBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4003 reloads the page. Request 4001 is passed to the web view after the base
        // class has already sent it to its login result hooks.
        if (requestCode == 4003) {
            mWebView.reload();
        } else if (requestCode == 4001) {
            mWebView.onLoginActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    /**
     * The default lets every URL fall through to the WebViewClient's own handling.
     */
    protected boolean onWebViewShouldOverrideLoading(WebView view, String url) {
        return false;
    }

    protected void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
        updateCloseButton();
    }

    protected void onWebViewPageFinished(WebView view, String url) {
        updateCloseButton();

        // The page's own title replaces the bar title only when showDefaultTitle is false, the
        // title is non-empty and it differs from the current one, which avoids a redundant set.
        if (!showDefaultTitle) {
            String title = mWebView.getTitle();
            if (!TextUtil.isEmpty(title) && !title.equals(layTitleBar.getTitle())) {
                layTitleBar.setTitle(title);
            }
        }
    }

    /**
     * No-op default for subclasses to override; the WebViewClient above calls it on each matching
     * event.
     */
    protected void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    protected void onWebViewLoadResource(WebView view, String url) {

    }

    protected void onWebViewProgressChanged(WebView view, int newProgress) {

    }

    /**
     * Unlike the check in onWebViewPageFinished, this sets whatever title arrives, without the
     * empty or equality checks, unless showDefaultTitle is true.
     */
    protected void onWebViewReceivedTitle(WebView view, String title) {
        if (!showDefaultTitle) {
            layTitleBar.setTitle(title);
        }
    }
}
