/*
 * Web view tab that keeps its view across recreation and reloads the page only when the last load
 * did not finish cleanly. The page started, finished and error callbacks keep isLoadFinished,
 * isReceivedError and needReloadUrl up to date. onPause turns an unfinished load into a reload
 * request, which onCreateView carries out when it reuses the view. Links that VerifyUtil marks as
 * a jump open in a separate web view screen instead of loading here.
 */
package com.brivezo.ui.fragments.tabs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.WebViewFragment;
import com.brivezo.utils.VerifyUtil;

/**
 * 带webview的tab页.
 */
public class FragmentTabWebView extends WebViewFragment {
	protected View mRestoreView;
    protected boolean isLoadFinished;
    protected boolean isReceivedError;
    /**
     * Stays true until a load finishes without error while the fragment is visible.
     */
    public boolean needReloadUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needReloadUrl = true;//for 第一次加载
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRestoreView == null) {
			mRestoreView = super.onCreateView(inflater, container, savedInstanceState);
		} else {
            // On first creation the base class builds the view, so this reload path applies only
            // to a reused view; subclasses can add their own condition through shouldReloadUrl.
            if(needReloadUrl || shouldReloadUrl()){
                loadUrl();
                needReloadUrl = false;
            }
		}
		return mRestoreView;
	}

    @Override
    public void onPause() {
        super.onPause();
        needReloadUrl = !isLoadFinished;//未加载完成时下次显示需重新加载
    }

    /**子类可重写此方法，决定是否重新加载**/
    protected boolean shouldReloadUrl(){
        return false;
    }
	@Override
	protected boolean onWebViewShouldOverrideLoading(WebView view, String url) {
		boolean isOverrided;
		if(VerifyUtil.needJump(mUrl , url)){
			// Stops this view's load, opens the url in a new web view screen with this tab's title
			// and reports the load as handled.
			view.stopLoading();
			ActivityCtrl.gotoWebView(mContext, mTitle, url);
			isOverrided = true;
		}else {
			isOverrided = super.onWebViewShouldOverrideLoading(view, url);
		}
		return isOverrided;
	}

    @Override
    public void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
        super.onWebViewPageStarted(view, url, favicon);
        // A new load clears the finished and error flags and marks a reload as needed until it
        // completes.
        isLoadFinished = false;
        isReceivedError = false;
        needReloadUrl = true;//加载前置为true
    }

    @Override
    public void onWebViewPageFinished(WebView view, String url) {
        super.onWebViewPageFinished(view, url);
        // An error during this load keeps the reload pending; a clean finish while hidden also
        // leaves needReloadUrl true, so the next reuse of the view reloads the page.
        if (isReceivedError) {
            isLoadFinished = false;
            needReloadUrl = true;
        } else {
            if(isVisible()){
                isLoadFinished = true;
                needReloadUrl = false;
            }
        }
    }

    @Override
    public void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onWebViewReceivedError(view, errorCode, description, failingUrl);
        isReceivedError = true;
    }

    @Override
    protected boolean canWebViewCache(){
        return true;
    }
}
