/*
 * Shows a forum article's title, author strip and HTML body in a WebView, as a header built on
 * BbsDetailHeader. The constructor inflates and binds the views before it configures the WebView,
 * so every other method can rely on the bound fields being set. setupWithBbsArticle hands off to
 * the superclass first, then fills in the author strip and title, then loads the body. hideEmpty
 * and showLoadProgress switch between the empty/loading layout and the WebView, and onResume and
 * onPause pass the host's lifecycle on to the WebView.
 */
package com.brivezo.ui.sns.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.ptr.view.EmptyLayout;

public class BbsWebViewHeader extends BbsDetailHeader {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lay_user_info)
    UserInfoLayout layUserInfo;
    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.lay_empty)
    EmptyLayout layEmpty;

    public BbsWebViewHeader(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void hideEmpty() {
        layEmpty.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
    }

    @Override
    public void showLoadProgress() {
        layEmpty.showLoadingProgress();
        // INVISIBLE keeps the WebView's layout space while loading, whereas hideEmpty hides the
        // empty layout with GONE.
        webView.setVisibility(INVISIBLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        // The layout is attached straight to this view, so ButterKnife must bind after inflation;
        // binding earlier would fail to find the required ids.
        LayoutInflater.from(context).inflate(R.layout.widget_sns_webview_layout, this, true);
        ButterKnife.bind(this, this);

        final WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and database storage are turned on so that article HTML relying
        // on scripts or web storage can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMinimumFontSize(16);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setDatabaseEnabled(true); // Sets whether the database storage API is enabled.
        webSettings.setAppCacheEnabled(true); // Sets whether the WebApp cache API is enabled.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true); // Sets whether the DOM storage API is enabled.
    }

    @Override
    public void setupWithBbsArticle(BbsArticle article) {
        super.setupWithBbsArticle(article);
        // A null article still reaches the superclass, but the title, author strip and WebView
        // keep whatever they showed before.
        if (article == null) return;
        setupUserInfo(article);

        // The body comes from the inherited mBbsArticle field, not from the parameter. With a null
        // base URL, relative links in the HTML do not resolve against any site.
        webView.loadDataWithBaseURL(null, mBbsArticle.getContent(), "text/html", "utf-8", null);
    }

    @Override
    public void setupUserInfo(BbsArticle article) {
        super.setupUserInfo(article);
        layUserInfo.bindData(article);
        // A null or empty title hides the TextView completely, so no blank line is left above the
        // author strip.
        if (!TextUtils.isEmpty(article.getTitle())){
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(article.getTitle());
        } else{
            tvTitle.setVisibility(GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause halts the WebView's processing while the host is paused; onResume must
        // be called to restart it.
        webView.onPause();
    }
}
