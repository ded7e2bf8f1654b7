/*
 * Runs one HTTP request through OkHttp with a cache-first step. run() returns cached data when
 * BaseCacheRequest has a usable entry; otherwise it lazily builds the client, creates the Request,
 * and either enqueues the call or executes it on the current thread. request() is the entry point
 * and decides whether run() itself goes to the CacheConnectionPool or runs on the calling thread.
 * Both paths end in onResponse, which turns a successful body into an HttpResponse, notifies it
 * and then caches it, or in onFailure, which notifies a failure response built from the request
 * key.
 */
package com.brivezo.net.request;

import android.support.annotation.Nullable;
import android.util.Log;

import com.brivezo.net.core.CacheConnectionPool;
import com.brivezo.net.core.OkHttpClientManager;
import com.brivezo.net.exception.HttpClientInitialException;
import com.brivezo.net.exception.HttpMethodNotSupportException;
import com.brivezo.net.exception.HttpResponseIllegalException;
import com.brivezo.net.log.NetworkLogger;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.ResponseFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class APIRequest extends BaseCacheRequest implements Runnable, Callback {

    private static final boolean DEFAULT_ASYNC = true;

    private boolean async = DEFAULT_ASYNC;

    public APIRequest(String url, RequestParams params) {
        super(url, params);
    }

    public APIRequest setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public void request() {
        onRequestStarted();

        // 异步时加入线程池执行，否则在当前线程执行
        if (async) {
            // In async mode run() executes on the pool and then also enqueues the OkHttp call, so
            // neither the cache lookup nor the network wait blocks the caller.
            CacheConnectionPool.getInstance().start(this);
        } else {
            // Sync mode does the cache lookup and the network call on the caller's thread, which
            // on Android must not be the main thread.
            run();
        }
    }

    @Override
    public void run() {
        // 获取本地缓存
        HttpResponse cacheData = getResponseCacheData();
        if (cacheData != null) {
            // A cache hit ends here: onUrlRequestStarted is never called and no client is created.
            notifyFinishMessage(cacheData);
            return;
        }

        onUrlRequestStarted();

        // 初始化okhttp
        if (mOkHttpClient == null) {
            // The client is kept in mOkHttpClient, so it is built once per request object and
            // reused if run() is called again.
            mOkHttpClient = createOkHttpClient();
        }
        if (mOkHttpClient == null) {
            // A null client from an overridden createOkHttpClient becomes an
            // HttpClientInitialException failure with a null Call, which onFailure accepts.
            onFailure(null, new HttpClientInitialException());
            return;
        }

        // 创建请求对象
        Request request;
        try {
            request = createURLRequest();
        } catch (HttpMethodNotSupportException e) {
            onFailure(null, e);
            return;
        }

        final Call call = mOkHttpClient.newCall(request);
        if (async) {
            call.enqueue(this);
        } else {
            try {
                onResponse(call, call.execute());
            } catch (HttpResponseIllegalException e) {
                // 已在 onResponse 中回调失败
            } catch (IOException e) {
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // 判断返回数据是否合法
        try {
            if (!response.isSuccessful()) {
                // Non-2xx codes share the failure path through this exception; a 404, for example,
                // gives the message "Response Illegal, code: 404".
                throw new HttpResponseIllegalException(String.format("Response Illegal, code: %s", response.code()));
            }

            String responseData = response.body().string();
            if (NetworkLogger.isLoggable()) {
                log(Log.INFO, "Response succeed.",
                        "--> Response code: " + response.code(),
                        "--> Response data: ", responseData);
            }

            HttpResponse httpResponse = makeHttpResponse(responseData);
            // Listeners are notified before the data is cached, and a null result from
            // makeHttpResponse produces neither a notification nor a cache write.
            if (httpResponse != null) {
                notifyFinishMessage(httpResponse);
                saveCacheData(httpResponse);
            }
        } catch (HttpResponseIllegalException e) {
            onFailure(call, e);
            // Rethrown after reporting; the synchronous branch of run() catches exactly this type
            // and does not report again.
            throw e;
        } finally {
            // Closing in finally releases the response whether the body was read or an exception
            // was thrown.
            response.close();
        }
    }

    /*
     * 请求操作返回失败
     */
    @Override
    public void onFailure(@Nullable Call call, IOException e) {
        log(Log.ERROR, "Response failed.", "--> Exception: " + e.getMessage());
        notifyFinishMessage(ResponseFactory.makeFailureHttpResponse(mRequestKey, e));
    }

    public OkHttpClient createOkHttpClient() {
        return OkHttpClientManager.getInstance().createOkHttpClient();
    }

    @Override
    public String toString() {
        return "APIRequest{" +
                "mHttpMethod=" + mHttpMethod +
                ", mRequestKey=" + mRequestKey +
                ", mOkHttpClient=" + (mOkHttpClient == null ? "null" : Integer.toHexString(mOkHttpClient.hashCode())) +
                '}';
    }
}
