/*
 * A web view fragment for tabs that keeps its root view when the view is recreated and reloads
 * only when the last load did not finish cleanly. The page hooks track load state: a start marks a
 * reload as due, an error marks the load as failed, and a clean finish while visible marks the
 * page loaded. onPause stores whether a reload is due, and a rebuilt view returns the saved root,
 * reloading if needed. Links that VerifyUtil marks as a jump open in a new web view activity.
 */
package com.brivezo.ui.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.ui.ActivityCtrl;
import com.brivezo.utils.VerifyUtil;

/**
 * Tab中使用的WebView Fragment，保留视图并按需重新加载页面
 */
public class TabWebViewFragment extends WebViewFragment {

  protected boolean isLoadFinished; // 当前页面是否加载完成
  protected boolean isReceivedError; // 当前页面加载是否发生了错误
  protected boolean needReloadUrl; // 是否需要重新加载url
  protected View mRestoreView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    needReloadUrl = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (mRestoreView == null) {
      mRestoreView = super.onCreateView(inflater, container, savedInstanceState);
    } else {
      // For example, if a page finished while the tab was hidden, isLoadFinished stays false,
      // onPause sets needReloadUrl to true, and returning to the tab reloads the page.
      if (needReloadUrl || shouldReloadUrl()) {
        loadUrl();
        needReloadUrl = false;
      }
    }

    mWebView.addWebViewClient(new TabWebViewClient());
    return mRestoreView;
  }

  @Override
  public void onPause() {
    super.onPause();
    needReloadUrl = !isLoadFinished;
  }

  protected boolean shouldReloadUrl() {
    return false;
  }

  @Override
  public void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
    super.onWebViewPageStarted(view, url, favicon);
    isLoadFinished = false;
    isReceivedError = false;
    needReloadUrl = true;
  }

  @Override
  public void onWebViewPageFinished(WebView view, String url) {
    super.onWebViewPageFinished(view, url);
    // An error reported since the last start keeps the page counted as unloaded, even though
    // finish was called.
    if (isReceivedError) {
      isLoadFinished = false;
      needReloadUrl = true;
    } else if (isVisible()) {
      isLoadFinished = true;
      needReloadUrl = false;
    }
  }

  @Override
  public void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onWebViewReceivedError(view, errorCode, description, failingUrl);
    isReceivedError = true;
  }

  @Override
  protected boolean canWebViewCache() {
    return true;
  }

  class TabWebViewClient extends WebViewClient {
    private TabWebViewClient() {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      /** 控制是否需要跳转到新的WebView页面，不需要的话继续加载页面 */
      boolean result = VerifyUtil.needJump(mUrl, url);
      // The current load is stopped and the link opens as a new web view page under this
      // fragment's title.
      if (result) {
        view.stopLoading(); // 阻止继续加载页面
        ActivityCtrl.gotoWebView(mContext, mTitle, url);
        return true;
      }

      return super.shouldOverrideUrlLoading(view, url);
    }
  }
}
