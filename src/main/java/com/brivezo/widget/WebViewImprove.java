/*
 * Extends WebView with a thin progress bar, a no-cache JavaScript-enabled setup, and a callback
 * URL hook for leaving a web page back to native code. The constructors run init, which adds the
 * bar, applies settings and installs the two inner clients. The chrome client feeds page progress
 * into the bar and signals completion at 100. The view client logs navigation, forwards load
 * errors, and tests each navigated, started and finished URL against callbackUrl. Each loadUrl
 * call hides the bar and clears isReceivedCallbackUrl, so the callback URL is reported at most
 * once per load, through the single IWebViewListener, which may be null.
 */
package com.brivezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivezo.framework.R;
import com.brivezo.log.Log;

import java.util.Map;

/**
 * Improved WebView, providing load process and error monitoring.
 * 
 */
public class WebViewImprove extends WebView {
    private static final String TAG = "widget.WebViewImprove";
    
    private Context mContext;
    
    private ProgressBar mProgressBar;
    
    private String callbackUrl;
    /**
     * Set once the callback URL has been reported. It is cleared by each loadUrl so a later load
     * can report again.
     */
    private boolean isReceivedCallbackUrl;
    private IWebViewListener mWebViewListener;
    
    public WebViewImprove(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    
    public WebViewImprove(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }
    
    private void init() {
        addProgressView();
        initWebViewPreferences();
        setWebViewClient(new WebViewClientImprove());
        setWebChromeClient(new WebChromeClientImprove());
    }

    private void addProgressView() {
        mProgressBar = (ProgressBar) LayoutInflater.from(mContext)
                .inflate(R.layout.lib_core_horizontal_progress_bar, null);
        // Added as a child of the WebView itself, full width and 5 pixels high. Its 0 to 100 range
        // matches the progress values WebChromeClient reports.
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 5));
        mProgressBar.setProgress(0);
        mProgressBar.setMax(100);
        addView(mProgressBar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebViewPreferences() {
        // 清除WebView缓存
        clearCache(true);
        clearFormData();
        clearHistory();
        // 不使用缓存加载页面
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置开启JavaScript功能
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("utf-8");

        // 设置是否能缩放页面内容.
        enableZoom();
        // 强制刷新页面.
        invalidate();
    }
    
    /**
     * 显示缩放控件，支持页面缩放
     */
    public void enableZoom() {
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }
    
    /**
     * 不显示缩放控件，禁止页面缩放
     */
    public void disableZoom() {
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }

    /**
     * 设置回调URL，实现H5应用到原生应用的跳转.
     * 
     * @param url
     */
    public void setCallbackUrl(String url) {
        this.callbackUrl = url;
    }

    @Override
    public void loadUrl(String url) {
        // Stays hidden until onProgressChanged reports a value below 100.
        mProgressBar.setVisibility(View.GONE);
        // 载入新地址后重置回调URL标识
        isReceivedCallbackUrl = false;
        super.loadUrl(url);
    }
    
    @Override
    @SuppressLint("NewApi")
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        mProgressBar.setVisibility(View.GONE);
        // 载入新地址后重置回调URL标识
        isReceivedCallbackUrl = false;
        super.loadUrl(url, extraHeaders);
    }

    private boolean checkReceiveCallbackUrl(WebView view, String url) {
        boolean result = false;
        if(!TextUtils.isEmpty(callbackUrl) && url != null
                && url.startsWith(callbackUrl)) {
            // 若需要监听是否收到回调链接，需要设置回调链接
            // 通过标识保证每次载入只回调一次
            if(mWebViewListener != null
                    && ! isReceivedCallbackUrl) {
                isReceivedCallbackUrl = true;
                
                mWebViewListener.onReceivedCallbackUrl(url);
            }
            // 停止页面请求.
            view.stopLoading();
            result = true;
        }
        return result;
    }

    private class WebViewClientImprove extends WebViewClient {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading: " + url);
            // Returning true tells WebView the app handled the URL, so a matching URL is not
            // loaded.
            return checkReceiveCallbackUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted: " + url);
            // The callback URL can also show up here, for example when given straight to loadUrl,
            // which does not pass through shouldOverrideUrlLoading. The default handling is then
            // skipped.
            if (!checkReceiveCallbackUrl(view, url)) {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished: " + url);
            if (!checkReceiveCallbackUrl(view, url)) {
                super.onPageFinished(view, url);
            }
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.w(TAG, "receiver error, code:" + errorCode + ", description: "
                    + description);
            if(mWebViewListener != null) {
                // Error details are forwarded unchanged after logging.
                mWebViewListener.onReceivedError(errorCode, description, failingUrl);
            }
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try{
            // Exceptions from the WebView's own focus handling are discarded and not rethrown.
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (Exception ex) {}
    }

    private class WebChromeClientImprove extends WebChromeClient {
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i(TAG, "onProgressChanged: " + newProgress);
            mProgressBar.setProgress(newProgress);
            // Example: progress 30 shows the bar at 30 percent. At 100 it is hidden and
            // onUrlLoadComplete is called, so that call comes once for each load that reaches 100.
            if (newProgress < 100) {
                if(mProgressBar.getVisibility() != View.VISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            } else if (newProgress == 100) {
                if(mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
                if(mWebViewListener != null) {
                    mWebViewListener.onUrlLoadComplete();
                }
            }
        }
    }

    /**
     * 设置WebViewListener监听，监听Url加载情况
     * @param listener
     */
    public void setIWebViewListener(IWebViewListener listener) {
        mWebViewListener = listener;
    }
    
    /**
     * WebView操作监听
     * 
     */
    public static interface IWebViewListener {
        /**
         * Url页面加载完成回调
         */
        void onUrlLoadComplete();
        /**
         * 加载Url出错回调，相关错误描述参考Code错误类型值
         * @param errorCode
         * @param description
         * @param failingUrl
         */
        void onReceivedError(int errorCode, String description, String failingUrl);
        /**
         * 收到设置的回调URL时触发该回调
         */
        void onReceivedCallbackUrl(String callbackUrl);
    }
}
