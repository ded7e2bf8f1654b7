/*
 * Lazily created singleton that owns a shared OkHttpClient and dispatches HttpRequest objects. The
 * get and post families set the method and response handler, mark the request synchronous, then
 * submit it to ThreadPoolManager when async (the default) or run it on the calling thread; the
 * JSON variants wrap an IRespondListener in a JSONResponseHandler. download and upload mark the
 * request async instead, so its run enqueues the OkHttp call. getClient returns the shared client
 * for the default configuration and a configured clone for any other.
 */
package com.brivezo.net;

import android.content.Context;

import com.brivezo.log.Log;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.ThreadPoolManager;
import com.brivezo.net.response.HttpResponseHandler;
import com.brivezo.net.response.IResponseInterceptor;
import com.brivezo.net.response.JSONResponseHandler;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 *
 * 1. 支持异步、同步执行，默认为异步执行.  <br/>
 * 2. Get等类型的请求，会先尝试从缓存中取数据，当缓存中不存在数据或过期时，才会进行网络请求获取最新的数据.  <br/>
 *
 * Http请求管理类<br/>
 * 使用单例模式
 *
 */
public final class HttpRequestManager {

    private OkHttpClient client;

    /**
     * The shared client starts with the default configuration.
     */
    private HttpRequestManager() {
        client = createClient();
    }

    /**
     * Used by HttpRequest as the OkHttp request tag.
     */
    static String contextTag(Context context) {
        return context.getClass().getName();
    }

    private <T> void executeGet(HttpRequest request, HttpResponseHandler<T> responseHandler, boolean async, IResponseInterceptor... interceptors) {

        // Interceptors are added to the handler before the request can run.
        responseHandler.addInterceptors(interceptors);
        // 请求本身同步执行，是否异步由线程池决定
        request.setMethod(HttpMethod.GET).setResponseHandler(responseHandler).setAsync(false);
        // 发送请求
        if (async) {
            ThreadPoolManager.submit(request);
        } else {
            request.run();
        }

    }

    // Add Request configuration
    private void configureClient(OkHttpClient client, RequestConfiguration conf) {
        // Timeouts are read as milliseconds.
        client.setConnectTimeout(conf.connectTimeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(conf.readTimeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(conf.writeTimeout, TimeUnit.MILLISECONDS);
        // OkHttp's dispatcher limits apply to enqueued calls.
        client.getDispatcher().setMaxRequests(conf.maxRequests);
        client.getDispatcher().setMaxRequestsPerHost(conf.maxRequestsPerHost);
        // Each configured client gets a new pool keeping up to 5 idle connections for 5L * 60 *
        // 1000 = 300000 ms, five minutes.
        client.setConnectionPool(new ConnectionPool(5, 5L * 60 * 1000));

        client.setRetryOnConnectionFailure(conf.retryRequest);
    }

    private <T> void executePost(HttpRequest request, HttpResponseHandler<T> responseHandler, boolean async, IResponseInterceptor... interceptors) {
        responseHandler.addInterceptors(interceptors);
        // Same flow as executeGet but with POST, so params go into the request body.
        request.setMethod(HttpMethod.POST).setResponseHandler(responseHandler).setAsync(false);
        // 发送请求
        if (async) {
            ThreadPoolManager.submit(request);
        } else {
            request.run();
        }
    }

    public static HttpRequestManager getInstance() {
        return InternalClientHolder.instance;
    }

    @Override
    public String toString() {
        return "HttpRequestClient: " + Integer.toHexString(hashCode());
    }

    OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        configureClient(client, RequestConfiguration.DEFAULT_REQUEST_CONFIG);
        return client;
    }

    OkHttpClient getClient(RequestConfiguration config) {
        // client is set in the constructor, so this runs only if it is null; creation is done
        // under the private lock constant.
        if (client == null) {
            synchronized (lock) {
                client = createClient();
            }
        }

        OkHttpClient origin = client;
        // A null or default config returns the shared client itself; any other gets a clone on
        // which configureClient sets that config's timeouts, limits and retry.
        if (config != null && config != RequestConfiguration.DEFAULT_REQUEST_CONFIG) {
            // 设置的配置不是默认配置，才需要进行修改
            origin = this.client.clone();
            configureClient(origin, config);
        }

        return origin;
    }

    public void download(HttpDownload httpRequest,
                         IOnStreamProgressListener progressListener) {
        if (Log.isEnabled()) {
            Log.i(logTag, "download: " + this + "\n--> request: " + httpRequest);
        }

        // Async true, so run on the pool thread enqueues the call rather than executing it.
        httpRequest.setIOnStreamProgressListener(progressListener).setMethod(HttpMethod.GET).setAsync(true);

        // Runs on ThreadPoolManager's threads, not the caller's.
        ThreadPoolManager.submit(httpRequest);
    }

    public <T> void get(HttpRequest query, HttpResponseHandler<T> responseHandler, boolean async, IResponseInterceptor... interceptors) {
        executeGet(query, responseHandler, async, interceptors);
    }

    /**
     * Async by default.
     */
    public <T> void get(HttpRequest query, HttpResponseHandler<T> responseHandler, IResponseInterceptor... interceptors) {
        // 异步执行
        get(query, responseHandler, true, interceptors);
    }

    public <T> void getJSON(HttpRequest query, String jsonArrayKey,
                            IRespondListener<T> listener, IResponseInterceptor... interceptors) {
        // 异步执行
        getJSON(query, jsonArrayKey, true, listener, interceptors);
    }

    public <T> void getJSON(HttpRequest query, String jsonArrayKey, boolean async,
                            IRespondListener<T> listener, IResponseInterceptor... interceptors) {
        // The JSON handler is built with the request's own context.
        executeGet(query, new JSONResponseHandler<>(query.mContext,
                jsonArrayKey, listener), async, interceptors);
    }

    public <T> void post(HttpRequest request, HttpResponseHandler<T> handler,
                         boolean async, IResponseInterceptor... interceptors) {
        executePost(request, handler, async, interceptors);
    }

    public <T> void post(HttpRequest query, HttpResponseHandler<T> handler,
                         IResponseInterceptor... interceptors) {
        // 异步执行
        post(query, handler, true, interceptors);
    }

    public <T> void postJSON(HttpRequest query, String jsonArrayKey,
                             IRespondListener<T> listener, IResponseInterceptor... interceptors) {
        // 异步执行
        postJSON(query, jsonArrayKey, true, listener, interceptors);
    }

    public <T> void postJSON(HttpRequest query, String jsonArrayKey,
                             boolean async, IRespondListener<T> listener, IResponseInterceptor... interceptors) {
        executePost(query, new JSONResponseHandler<>(query.mContext, jsonArrayKey, listener),
                async, interceptors);
    }

    public void upload(HttpUpload httpRequest,
                       IOnStreamProgressListener progressListener) {
        if (Log.isEnabled()) {
            Log.i(logTag, "upload: " + this + "\n--> request: " + httpRequest);
        }

        // Async true, as in download; the POST body is built from the file params.
        httpRequest.setIOnStreamProgressListener(progressListener).setMethod(HttpMethod.POST).setAsync(true);

        ThreadPoolManager.submit(httpRequest);
    }


    private static final String logTag = "brivezo.net.HttpRequestManager";

    private static final String lock = "HttpRequestManager_LOCK";

    /**
     * The singleton is created when this holder class is first initialised, on the first
     * getInstance call, and class initialisation makes that creation happen once.
     */
    static class InternalClientHolder {
        private static HttpRequestManager instance = new HttpRequestManager();

        private InternalClientHolder() {
        }
    }


}
