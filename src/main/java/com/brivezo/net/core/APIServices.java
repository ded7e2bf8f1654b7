/*
 * Serves as the singleton entry point that prepares a request object and starts it. The GET and
 * POST calls attach a response handler and any interceptors, set the method and the async flag,
 * then call request(); the JSON variants build a JSONResponseHandler from the url and callback.
 * download and upload always run asynchronously with a progress listener, as GET and POST
 * respectively, and start through run(). It also holds the active RequestConfiguration, which
 * OkHttpClientManager reads when it first builds its shared client and dispatcher.
 */
package com.brivezo.net.core;

import android.support.annotation.NonNull;

import com.brivezo.net.Callback;
import com.brivezo.net.IOnStreamProgressListener;
import com.brivezo.net.request.APIDownload;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.APIUpload;
import com.brivezo.net.response.IResponseInterceptor;
import com.brivezo.net.response.handler.APIResponseHandler;
import com.brivezo.net.response.handler.JSONResponseHandler;

/**
 * API服务类。
 * <p/>
 * 用于作为外部调用，所有进出均通过此类，隔离具体底层API（协议）的实现。
 */
public final class APIServices {
    /**
     * Starts as the shared default instance, and init replaces it as a whole.
     */
    private RequestConfiguration requestConfiguration;

    private APIServices() {
        requestConfiguration = RequestConfiguration.DEFAULT_REQUEST_CONFIG;
    }

    public static APIServices getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Unlike RequestCacheManager.init, every call replaces the previous configuration. Call it
     * before the first request, because the shared OkHttpClient and Dispatcher are built once from
     * whatever is set at that time.
     */
    public synchronized void init(@NonNull RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /**
     * 判断请求接口是否配置可以使用缓存
     */
    public boolean isCacheEnabled(){
        // This request-level flag is separate from CacheConfiguration.cacheEnable in
        // RequestCacheManager.
        return requestConfiguration.cacheEnable;
    }

    /**
     * 判断请求接口是否配置了重试机制
     */
    public boolean isRetryEnabled(){
        // True when maxRetryCount is greater than 0; the default of 5 makes it true.
        return requestConfiguration.isRetryEnabled();
    }

    /**
     * 请求URL(通过Get反馈的方式返回json对象的形式)
     */
    public <T> void getJSON(APIRequest request, String url, Callback<T> callback, IResponseInterceptor... intercepts) {
        // Defaults to asynchronous execution.
        getJSON(request, url, true, callback, intercepts);
    }

    /**
     * 请求URL，参数传递方式：params（通过Get反馈的方式返回json对象的形式）
     */
    public <T> void getJSON(APIRequest request, String url, boolean async, Callback<T> callback, IResponseInterceptor... intercepts) {
        // Creates a new JSONResponseHandler on every call from the url and callback.
        executeGet(request, new JSONResponseHandler<>(url, callback), async, intercepts);
    }

    /**
     * 请求URL（通过Get反馈的方式返回非json格式对象的形式）
     */
    public <T> void get(APIRequest request, APIResponseHandler<T> handler, IResponseInterceptor... intercepts) {
        get(request, handler, true, intercepts);
    }

    /**
     * 请求URL，参数传递方式：params（通过Get反馈的方式返回非json格式对象的形式）
     */
    public <T> void get(APIRequest request, APIResponseHandler<T> handler, boolean async, IResponseInterceptor... intercepts) {
        executeGet(request, handler, async, intercepts);
    }

    /**
     * With a null handler the interceptors are dropped and the request keeps whatever handler it
     * already had; request itself must not be null.
     */
    private <T> void executeGet(APIRequest request, APIResponseHandler<T> handler, boolean async, IResponseInterceptor... intercepts) {
        if (handler != null) {
            handler.addInterceptors(intercepts);
            request.setResponseHandler(handler);
        }

        request.setHttpMethod(HttpMethod.GET);
        request.setAsync(async);
        // The handler, method and async flag must all be set before request() starts the call.
        request.request();
    }

    /**
     * 请求URL（通过Post反馈的方式返回json对象的形式）
     */
    public <T> void postJSON(APIRequest request, String url, Callback<T> callback, IResponseInterceptor... intercepts) {
        postJSON(request, url, true, callback, intercepts);
    }

    /**
     * 请求URL（通过Post反馈的方式返回json对象的形式）
     */
    public <T> void postJSON(APIRequest request, String url, boolean async, Callback<T> callback, IResponseInterceptor... intercepts) {
        executePost(request, new JSONResponseHandler<>(url, callback), async, intercepts);
    }

    /**
     * 请求URL，参数传递方式：params（通过Post反馈的方式返回非json格式对象的形式）
     */
    public <T> void post(APIRequest request, APIResponseHandler<T> handler, IResponseInterceptor... intercepts) {
        post(request, handler, true, intercepts);
    }

    /**
     * 请求URL，参数传递方式：params（通过Post反馈的方式返回非json格式对象的形式）
     */
    public <T> void post(APIRequest request, APIResponseHandler<T> handler, boolean async, IResponseInterceptor... intercepts) {
        executePost(request, handler, async, intercepts);
    }

    /**
     * Follows the same steps as executeGet, with POST as the method.
     */
    private <T> void executePost(APIRequest request, APIResponseHandler<T> handler, boolean async, IResponseInterceptor... intercepts) {
        if (handler != null) {
            handler.addInterceptors(intercepts);
            request.setResponseHandler(handler);
        }

        request.setHttpMethod(HttpMethod.POST);
        request.setAsync(async);
        request.request();
    }

    /**
     * 下载(直接执行)
     */
    public void download(APIDownload download, IOnStreamProgressListener listener) {
        // Always asynchronous; no synchronous variant is offered here.
        download.setAsync(true);
        download.setIOnStreamProgressListener(listener);
        download.setHttpMethod(HttpMethod.GET);
        // Started with run() rather than request(), unlike the GET and POST paths.
        download.run();
    }

    /**
     * 上传(直接执行)
     */
    public void upload(APIUpload upload, IOnStreamProgressListener listener) {
        upload.setAsync(true);
        upload.setIOnStreamProgressListener(listener);
        // Uploads are sent as POST.
        upload.setHttpMethod(HttpMethod.POST);
        upload.run();
    }

    static class SingletonHolder {
        private static final APIServices instance = new APIServices();

        private SingletonHolder() {}
    }
}
