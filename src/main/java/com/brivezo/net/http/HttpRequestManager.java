/*
 * Process-wide entry point that configures an HttpRequest and starts it. Each get or post call
 * attaches a response handler and its interceptors, sets the method code, the handler and the sync
 * or async mode, and then calls execute. The JSON variants build that handler as a
 * JSONResponseHandler from a Callback. download and upload instead set async mode and a progress
 * listener. createOkHttpClient hands out either the shared default client or a new client for a
 * custom configuration.
 */
package com.brivezo.net.http;

import com.brivezo.log.Log;
import com.brivezo.net.Callback;
import com.brivezo.net.IOnStreamProgressListener;
import com.brivezo.net.http.handler.HttpResponseHandler;
import com.brivezo.net.http.handler.JSONResponseHandler;
import com.brivezo.net.request.OkHttpClientCreator;
import com.brivezo.net.request.RequestConfiguration;
import com.brivezo.net.response.IResponseInterceptor;

import okhttp3.OkHttpClient;

public final class HttpRequestManager {
    private static final String TAG = "kkz.net.HttpRequestManager";
    // 全局默认的OkHttpClient
    private volatile OkHttpClient okHttpClient = OkHttpClientCreator.createDefaultOkHttpClient();

    private HttpRequestManager() {

    }

    /**
     * The instance is created on first access through the holder class, whose initialisation the
     * JVM runs once.
     */
    public static HttpRequestManager getInstance() {
        return InternalClientHolder.INSTANCE;
    }

    public OkHttpClient createOkHttpClient(RequestConfiguration config) {
        if (okHttpClient == null) {
            synchronized (HttpRequestManager.class) {
                if (okHttpClient == null) {
                    okHttpClient = OkHttpClientCreator.createDefaultOkHttpClient();
                }
            }
        }
        // This is a reference comparison: null or the DEFAULT_REQUEST_CONFIG object share one
        // client. Any other config object, even one with equal settings, gets a newly created
        // client on each call.
        return (config != null && config != RequestConfiguration.DEFAULT_REQUEST_CONFIG)
                ? OkHttpClientCreator.createOkHttpClient(config)
                : okHttpClient;
    }

    // get json
    public <T> void getJSON(HttpRequest request, String url, Callback<T> callback, IResponseInterceptor... interceptors) {
        // The shorter overloads default to async true.
        getJSON(request, url, true, callback, interceptors);
    }

    public <T> void getJSON(HttpRequest request, String url, boolean async, Callback<T> callback, IResponseInterceptor... interceptors) {
        JSONResponseHandler<T> handler = new JSONResponseHandler<>(request.getContext(), url, callback);
        executeGet(request, handler, async, interceptors);
    }

    // get raw data
    public <T> void get(HttpRequest request, HttpResponseHandler<T> handler, IResponseInterceptor... interceptors) {
        get(request, handler, true, interceptors);
    }

    public <T> void get(HttpRequest request, HttpResponseHandler<T> handler, boolean async, IResponseInterceptor... interceptors) {
        executeGet(request, handler, async, interceptors);
    }

    private <T> void executeGet(HttpRequest request, HttpResponseHandler<T> handler,
                                 boolean async, IResponseInterceptor... interceptors) {
        // All setup must finish before execute, which reads the method, handler and async flag.
        // executeGet uses method code 1 and executePost code 2.
        handler.addInterceptors(interceptors);
        request.setHttpMethod(1);
        request.setHandler(handler).setAsync(async);
        request.execute();
    }

    // post json
    public <T> void postJSON(HttpRequest request, String url, Callback<T> callback, IResponseInterceptor... interceptors) {
        postJSON(request, url, true, callback, interceptors);
    }

    public <T> void postJSON(HttpRequest request, String url, boolean async, Callback<T> callback,
                              IResponseInterceptor... interceptors) {
        JSONResponseHandler<T> handler = new JSONResponseHandler<>(request.getContext(), url, callback);
        executePost(request, handler, async, interceptors);
    }

    // post raw data
    public <T> void post(HttpRequest request, HttpResponseHandler<T> handler, IResponseInterceptor... interceptors) {
        post(request, handler, true, interceptors);
    }

    public <T> void post(HttpRequest request, HttpResponseHandler<T> handler,
                          boolean async, IResponseInterceptor... interceptors) {
        executePost(request, handler, async, interceptors);
    }

    private <T> void executePost(HttpRequest request, HttpResponseHandler<T> handler,
                                boolean async, IResponseInterceptor... interceptors) {
        handler.addInterceptors(interceptors);
        request.setHttpMethod(2);
        request.setHandler(handler).setAsync(async);
        request.execute();
    }

    /**
     * download file
     */
    public void download(HttpDownload request, IOnStreamProgressListener listener) {
        if (Log.isEnabled()) {
            Log.i(TAG, "download: " + this + "\n--> request: " + request);
        }
        // Downloads always run async with method code 1, as executeGet does. The listener is set
        // before execute because HttpDownload reads it when execute builds the client.
        request.setAsync(true);
        request.setIOnStreamProgressListener(listener);
        request.setHttpMethod(1);
        request.execute();
    }

    /**
     * upload file
     */
    public void upload(HttpUpload request, IOnStreamProgressListener listener) {
        if (Log.isEnabled()) {
            Log.i(TAG, "upload: " + this + "\n--> request: " + request);
        }
        request.setAsync(true);
        request.setIOnStreamProgressListener(listener);
        // Uploads always run async with method code 2, as executePost does. The listener must be
        // in place before execute so the wrapped request body receives it.
        request.setHttpMethod(2);
        request.execute();
    }

    @Override
    public String toString() {
        return "HttpRequestClient: " + Integer.toHexString(hashCode());
    }

    static class InternalClientHolder {
        private static HttpRequestManager INSTANCE = new HttpRequestManager();

        private InternalClientHolder() {};
    }
}
