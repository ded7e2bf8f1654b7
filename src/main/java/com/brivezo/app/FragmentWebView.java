/*
 * Hosts a WebViewImprove in a fragment and accepts a URL or an HTML string before or after the
 * view exists; the value is stored and replayed in onCreateView. Loads are posted with a short
 * delay, and each one re-checks the view and the value when it runs. The loading flag is set when
 * a URL load starts and cleared by onUrlLoadComplete, and it blocks new loads in the meantime. A
 * callback URL from the arguments is passed to the web view, and the view's callbacks are
 * forwarded to the listener.
 */
package com.brivezo.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivezo.widget.webview.WebViewImprove;

public class FragmentWebView extends BaseFragment implements WebViewImprove.IWebViewListener {

	public interface IWebViewListener {
		void onReceivedCallbackUrl(String url);
	}

	WebViewImprove webView;

	boolean loading;

	private boolean attached;

	private IWebViewListener webViewListener;

	String url;

	String data;

	/**
	 * Bound to the looper of the thread that builds the fragment, so the delayed loads run on that
	 * thread.
	 */
	private Handler handler = new Handler();

	private String callbackUrl;

	public static final String KEY_CALLBACK_URL = "key_callback_url";

	/**
	 * Returns null between onDestroyView and the next onCreateView, even though the view object
	 * lives until onDestroy.
	 */
	public WebView getWebView() {
		return attached ? webView : null;
	}

	public void loadData(String data) {
		this.data = data;
		// The runnable reads the field when it runs, so the latest value is the one loaded; empty
		// data loads nothing, and data loads never set loading.
		if (null != webView && !loading) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (null != webView && !TextUtils.isEmpty(FragmentWebView.this.data)) {
						webView.loadDataWithBaseURL("", FragmentWebView.this.data, "text/html", "UTF-8", "");
					}
				}
			}, 100);
		}
	}

	public void loadUrl(String url) {
		this.url = url;
		if (null != webView && !loading) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (null != webView && !TextUtils.isEmpty(FragmentWebView.this.url)) {
						// Cleared again only by onUrlLoadComplete.
						loading = true;
						webView.loadUrl(FragmentWebView.this.url);
					}
				}
			}, 300);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//得到自定义的CallbackUrl
		Bundle b = getArguments();
		if (null != b) {
			callbackUrl = b.getString(KEY_CALLBACK_URL);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated fragment view gets a fresh web view, and the old one is destroyed first.
        if (null != webView) {
            webView.destroy();
        }
        webView = new WebViewImprove(getActivity());
        if (!TextUtils.isEmpty(callbackUrl)) {
            webView.setCallbackUrl(callbackUrl);
        }

		webView.setIWebViewListener(this);

		// A stored URL takes precedence over stored data.
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		} else if (!TextUtils.isEmpty(data)) {
			loadData(data);
		}

		attached = true;

        return webView;
    }
	@Override
	public void onDestroy() {
		if (null != webView) {
			webView.setVisibility(View.GONE);
			webView.destroy();
			// Setting the field to null makes any pending delayed load skip its work.
			webView = null;
		}
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		attached = false;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setZoomable(boolean able){
        // Applies only to the current web view, and does nothing before onCreateView.
        if (webView != null)
		webView.getSettings().setSupportZoom(able);
	}

	@Override
	public void onUrlLoadComplete() {
		loading = false;
	}

	@Override
	public void onReceivedCallbackUrl(String url) {
		if (null != webViewListener) {
			webViewListener.onReceivedCallbackUrl(url);
		}
	}

	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {

	}

	@Override
	protected void onVisible() {

	}

	@Override
	protected void onInvisible() {

	}

	public void setIWebViewListener(IWebViewListener l) {
		this.webViewListener = l;
	}
}
