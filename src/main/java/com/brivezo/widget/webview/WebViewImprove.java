/*
 * Wraps WebView so several WebViewClient and WebChromeClient instances can listen at once, and
 * adds a thin loading bar, cache control and callback-URL interception. The constructor reads the
 * cacheable attribute, applies the settings and installs two inner dispatchers through the
 * superclass setters. The public setters are overridden to do nothing, so clients must be added
 * with the add methods. Each navigation first goes through isReceivedCallbackUrl, which can stop
 * loading and hand the URL to an IWebViewListener or to onReceivedCallbackUrl; otherwise the added
 * clients are asked in order. The chrome dispatcher drives the bar from progress events and
 * reports completion to the listener at 100.
 */
package com.brivezo.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.log.Log;
import com.brivezo.util.FileUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <b>使用说明</b>
 * <ol>
 * <li>设置{@linkplain WebChromeClient}或{@linkplain WebViewClient}：
 * <b>可以使用{@linkplain #addWebChromeClient(WebChromeClient)}或{@linkplain #addWebViewClient(WebViewClient)}</b>；
 * 另外，不能与父类冲突使用{@linkplain #setWebChromeClient(WebChromeClient)}或{@linkplain #setWebViewClient(WebViewClient)}。
 * <li>接收回调URL：{@linkplain #addCallbackUrl(String)}
 * </ol>
 */
public class WebViewImprove extends WebView implements DownloadListener {

    private static final String TAG = "kkz.widget.WebViewImprove";

    /**
     * Child view drawn at the top of the page; its range of 0 to 100 matches the progress values
     * WebView reports.
     */
    private ProgressBar progressBar;

    /**
     * Prefixes checked by isReceivedCallbackUrl in insertion order; addCallbackUrl keeps them
     * unique.
     */
    private List<String> callbackUrls = new ArrayList<>();
    /**
     * Added clients, asked in insertion order; for shouldOverrideUrlLoading and
     * shouldInterceptRequest the first one that claims the request ends the loop.
     */
    private List<WebViewClient> webViewClients = new ArrayList<>();
    /**
     * Added chrome clients, each told of progress and titles after the bar has been updated.
     */
    private List<WebChromeClient> webChromeClients = new ArrayList<>();

    /**
     * Read from the web_cacheable attribute (default false) and changed by setCacheable; it
     * decides which branch applyCacheMode takes.
     */
    private boolean cacheable;
    /** 页面加载监听，设置后由它接收回调URL */
    private IWebViewListener webViewListener;
    /** 页面是否产生下载动作（如果下载，则使用系统浏览器处理） */
    private boolean downloadStarted;

    /**
     * Every constructor ends with initAttributes, so the bar, settings and dispatchers exist
     * whichever constructor is used.
     */
    public WebViewImprove(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public WebViewImprove(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public WebViewImprove(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Reads the one styled attribute, recycles the TypedArray at once, then builds the bar,
     * applies settings and installs the dispatchers.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WebViewImprove, defStyle, 0);
        this.cacheable = typedArray.getBoolean(R.styleable.WebViewImprove_web_cacheable, false);
        typedArray.recycle();

        // 初始化
        initProgressBar();
        // Must come after cacheable is read, because applyCacheMode inside picks its branch from
        // that field.
        initWebViewPreferences();

        // 设置DownlaodListener
        setDownloadListener(this);
        // 设置网页加载的监听者
        super.setWebViewClient(new WebViewClientDispatcher());
        // 监控网页加载进度
        super.setWebChromeClient(new WebChromeClientDispatcher());
    }

    /**
     * Builds the bar as a child at (0, 0) with absolute layout params, full width and 3 dp high,
     * with a maximum of 100 so WebView progress maps straight onto it.
     */
    private void initProgressBar() {
        progressBar = new ProgressBar(getContext());
        progressBar.setBackgroundColor(getResources().getColor(R.color.silver));
        progressBar.setting(false, 2, getResources().getColor(R.color.dodgerblue), ResourceUtil.dp2px(getContext(), 2.0F));
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtil.dp2px(getContext(), 3.0F), 0, 0));

        addView(progressBar);
    }

    public void setProgressColor(int color) {
        // Changes the bar's background color, the same property initProgressBar set from the
        // silver resource.
        progressBar.setBackgroundColor(color);
    }

    public void setProgressHeight(int height) {
        // Takes the height in dp, converts it to pixels and requests a new layout so the bar
        // resizes.
        progressBar.getLayoutParams().height = ResourceUtil.dp2px(getContext(), height);
        requestLayout();
    }

    @Override
    public int getProgress(){
        // Reports the bar's value rather than the page's own progress; returns 0 while the bar has
        // not yet been created.
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    /**
     * 访问到的链接是否为下载链接，如果下载链接，则使用系统浏览器打开
     * 
     * @return the downloadStarted
     */
    public boolean isDownloadUrl() {
        // Becomes true on the first download and stays true; nothing in this class sets it back to
        // false.
        return downloadStarted;
    }

    /**
     * Called from the constructor: applies the cache mode, then enables JavaScript, sets UTF-8 as
     * the default text encoding and turns zoom on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebViewPreferences() {
        // 设置缓存以及缓存路径
        applyCacheMode();

        WebSettings webSettings = getSettings();
        // 不影响在低端机上快速地打开网页
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        enableZoom();
        invalidate();
    }

    /**
     * When not cacheable, clears the cache including disk files, form data and history, and loads
     * without cache. Otherwise it uses the default cache mode with DOM storage, databases and the
     * app cache, the last two stored in the same webcache directory.
     */
    private void applyCacheMode() {
        WebSettings webSettings = getSettings();
        if (!cacheable) {
            clearCache(true);
            clearFormData();
            clearHistory();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            // 设置数据库缓存路径
            String appCacheDir = getAppCachePath();
            webSettings.setAppCachePath(appCacheDir);
            webSettings.setDatabasePath(appCacheDir);
        }
    }

    /**
     * 获取APP缓存路径
     */
    private String getAppCachePath() {
        // Asks FileUtil for a webcache directory under the configured app cache directory and
        // returns its absolute path.
        return FileUtil.createDirectory(Configurators.getAppCacheDirectory(getContext()), "webcache").getAbsolutePath();
    }

    /**
     * 设置是否缓存网页内容
     */
    public void setCacheable(boolean cacheable) {
        // Takes effect at once; setting false clears cache, form data and history immediately, not
        // only for later loads.
        this.cacheable = cacheable;
        applyCacheMode();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        // Records the download, then hands the URL to whichever app handles ACTION_VIEW instead of
        // downloading inside the view.
        this.downloadStarted = true;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity has no task to start into, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no app can view the URL, ActivityNotFoundException is caught and only a warning is
        // logged.
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity to view download url: " + url);
        }
    }

    /**
     * 支持缩放
     */
    public void enableZoom() {
        // Both zoom methods set the default zoom to CLOSE; they differ only in zoom support and
        // the built-in controls.
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }

    /**
     * 不支持缩放
     */
    public void disableZoom() {
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
        getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }

    /**
     * 添加回调地址，当WebView访问到此地址时，则回调 {@linkplain #onReceivedCallbackUrl(String, String)}
     * 
     * @param callbackUrl 将要接收的回调的URL，这个URL可能是不存在的地址，只要页面访问（{@linkplain WebViewClient#shouldOverrideUrlLoading(WebView, String)}到此地址，则调用此回调。
     * @return 是否添加成功，当且仅当之前没有添加此地址时，为true
     */
    public boolean addCallbackUrl(String callbackUrl) {
        // The duplicate check uses equals, so adding the same string twice returns false and
        // leaves the list unchanged.
        boolean result = false;
        if (!callbackUrls.contains(callbackUrl)) {
            callbackUrls.add(callbackUrl);
            result = true;
        }
        return result;
    }

    /**
     * 设置唯一的回调地址（之前添加的回调地址不再回调）
     */
    public void setCallbackUrl(String callbackUrl) {
        // Clearing first leaves at most one callback URL afterwards.
        callbackUrls.clear();
        addCallbackUrl(callbackUrl);
    }

    /**
     * 设置WebViewListener监听，监听Url加载情况；设置后回调URL交给它处理
     */
    public void setIWebViewListener(IWebViewListener listener) {
        // When set, the listener receives callback URLs in place of onReceivedCallbackUrl, and
        // also gets error and load-complete events.
        webViewListener = listener;
    }

    @Override
    public void loadUrl(String url) {
        // Hides and resets the bar before each load; onProgressChanged shows it again once a
        // progress value below 100 arrives.
        progressBar.setVisibility(GONE);
        progressBar.setProgress(0);

        Log.i(TAG, "****** loadUrl(String): " + url);
        super.loadUrl(url);
    }

    @Override
    @SuppressLint("NewApi")
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Same reset as the one-argument load, so both entry points start with a hidden, empty
        // bar.
        progressBar.setVisibility(GONE);
        progressBar.setProgress(0);

        Log.i(TAG, "****** loadUrl(String, Map<String, String>): " + url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * 不支持设置WebChromeClient，请使用{@link #addWebChromeClient(WebChromeClient)}
     */
    @Deprecated
    @Override
    public void setWebChromeClient(WebChromeClient client) {

    }

    /**
     * 不支持设置WebViewClient，请使用{@link #addWebViewClient(WebViewClient)}
     */
    @Deprecated
    @Override
    public void setWebViewClient(WebViewClient client) {

    }

    public void addWebChromeClient(@NonNull WebChromeClient webChromeClient) {
        if (!webChromeClients.contains(webChromeClient)) {
            webChromeClients.add(webChromeClient);
        }
    }

    public void addWebViewClient(@NonNull WebViewClient webViewClient) {
        if (!webViewClients.contains(webViewClient)) {
            webViewClients.add(webViewClient);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Any exception from the framework's focus handling is printed and swallowed instead of
        // reaching the caller.
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当{@link #addCallbackUrl(String)}中配置的URL被访问到后回调此方法。
     * 
     * @param callbackUrl 事先配置好的Url
     * @param url 实际跳转的Url
     */
    public void onReceivedCallbackUrl(String callbackUrl, String url){

    }

    /**
     * 判断当前URL是否为回调的URL，如果是，则触发{@linkplain #onReceivedCallbackUrl(String, String)}
     * 
     * @param url 当前页面将要访问的URL
     * @return 是否是回调的URL
     */
    protected boolean isReceivedCallbackUrl(String url) {
        // Matches by prefix: with callback "abc", the url "abc?x=1" matches but "xabc" does not.
        // Only the first matching entry fires. The listener, if set, takes it instead of
        // onReceivedCallbackUrl, and loading is then stopped. Empty entries never match, and an
        // empty url returns false without any check.
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            Log.i(TAG, "url: " + url + ", callbackUrls: " + callbackUrls);
            for (String callbackUrl : callbackUrls) {
                if (!TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl)) {
                    result = true;
                    if (webViewListener != null) {
                        webViewListener.onReceivedCallbackUrl(url);
                    } else {
                        onReceivedCallbackUrl(callbackUrl, url);
                    }
                    Log.i(TAG, "receivedCallbackUrl, callbackUrl: " + callbackUrl + ", url: " + url);
                    stopLoading();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Inner class so it can reach the outer lists, bar and listener; initAttributes installs it
     * through the superclass setter.
     */
    class WebViewClientDispatcher extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading: " + url);
            // Callback URLs are consumed here and reported as handled, so no added client sees
            // them.
            if (!isReceivedCallbackUrl(url)) {
                for (WebViewClient webViewClient : webViewClients) {
                    // The first client returning true wins; later clients are not asked.
                    if (webViewClient.shouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted: " + url);

            // Resets the bar before the clients are told, so a new page starts at zero.
            progressBar.setProgress(0);

            for (WebViewClient webViewClient : webViewClients) {
                webViewClient.onPageStarted(view, url, favicon);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished: " + url);

            // Fills the bar on finish; hiding it is left to onProgressChanged reaching 100.
            progressBar.setProgress(100);

            for (WebViewClient webViewClient : webViewClients) {
                webViewClient.onPageFinished(view, url);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.w(TAG, "received error, code:" + errorCode + ", description: " + description);

            // Legacy error callback: every error reaches the listener, whatever frame it came
            // from.
            for (WebViewClient webViewClient : webViewClients) {
                webViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (webViewListener != null) {
                webViewListener.onReceivedError(errorCode, description, failingUrl);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.w(TAG, "received error, request:" + request + ", error: " + error);

            for (WebViewClient webViewClient : webViewClients) {
                webViewClient.onReceivedError(view, request, error);
            }
            // This overload reports only main-frame errors to the listener, so a failing
            // subresource does not look like a failed page.
            if (webViewListener != null && request.isForMainFrame()) {
                webViewListener.onReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()),
                        request.getUrl().toString());
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            for (WebViewClient webViewClient : webViewClients) {
                webViewClient.onLoadResource(view, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The first client returning a non-null response supplies it; if none does, the
            // default response is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (WebViewClient webViewClient : webViewClients) {
                    WebResourceResponse webResourceResponse = webViewClient.shouldInterceptRequest(view, request);
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }

    }

    /**
     * Drives the bar from progress values, then forwards each event to every added chrome client.
     */
    class WebChromeClientDispatcher extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i(TAG, "onProgressChanged: " + newProgress + ", url: " + view.getUrl());

            progressBar.setProgress(newProgress);
            // Below 100 the bar is shown. Exactly 100 hides it, and each report of 100 tells the
            // listener the URL finished loading.
            if(newProgress < 100){
                progressBar.setVisibility(VISIBLE);
            }else if(newProgress == 100){
                progressBar.setVisibility(GONE);
                if (webViewListener != null) {
                    webViewListener.onUrlLoadComplete();
                }
            }

            for (WebChromeClient webChromeClient : webChromeClients) {
                webChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String s) {
            super.onReceivedTitle(view, s);
            for (WebChromeClient webChromeClient : webChromeClients) {
                webChromeClient.onReceivedTitle(view, s);
            }
        }
    }

    /**
     * WebView操作监听
     */
    public interface IWebViewListener {
        /**
         * Url页面加载完成回调
         */
        void onUrlLoadComplete();

        /**
         * 加载Url出错回调，相关错误描述参考Code错误类型值
         */
        void onReceivedError(int errorCode, String description, String failingUrl);

        /**
         * 收到设置的回调URL时触发该回调
         */
        void onReceivedCallbackUrl(String callbackUrl);
    }
}
