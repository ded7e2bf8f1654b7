/*
 * Runs one HTTP call through OkHttp and delivers the outcome as an HttpResponse to the attached
 * handler. execute tries the local cache first, then checks the network and builds or reuses the
 * client and request. It then either enqueues the call with this object as callback or runs it on
 * the calling thread. onResponse turns a successful body into an HttpResponse, sends it and saves
 * it to the cache. Each failure path here sends a factory-made error response instead.
 */
package com.brivezo.net.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.log.Log;
import com.brivezo.net.cache.CacheData;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.http.handler.HttpResponseHandler;
import com.brivezo.net.request.BaseRequest;
import com.brivezo.net.request.RequestConfiguration;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.ResponseFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest extends BaseRequest implements Callback {
    private static final String LOG_TAG = "kkz.net.HttpRequest";
    private static final boolean FLAG_DEFAULT = true;
    /**
     * Message of the IOException that onResponse throws after it has already reported the failure;
     * execute matches it so the failure is not reported twice.
     */
    private static final String EMPTY_RESULT_MESSAGE = "Empty Http Result";

    private HttpResponseHandler handler;

    /**
     * The three-argument constructor leaves this false and the four-argument one sets it true;
     * HttpRequestManager always sets it before execute.
     */
    private boolean async;

    public HttpRequest(@NonNull Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    public HttpRequest(@NonNull Context context, String url, RequestParams params, RequestConfiguration config) {
        super(context, url, params, config);
        async = FLAG_DEFAULT;
    }

    HttpRequest setAsync(boolean async) {
        this.async = async;
        return this;
    }

    HttpRequest setHandler(HttpResponseHandler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * sent finish message to handler, from okhttp callback or {@link #execute()}
     */
    public void notifyFinishMessage(HttpResponse response) {
        // Without a handler the response is dropped; HttpRequestManager.download and upload set
        // none themselves.
        if (handler != null) {
            handler.sendFinishMessage(response);
        }
    }

    public void execute() {
        onRequestStarted();

        HttpResponse cacheRet = null;

        log(LOG_TAG, 4, true, "===== fetch data from local cache: START =====");
        final CacheData cached = RequestCacheManager.getInstance().getCacheData(mContext, getAction(), mUrlKey);
        // Only non-empty cached data is parsed; a result that is null or unsuccessful counts as no
        // cache.
        if (cached != null && !TextUtils.isEmpty(cached.data)) {
            cacheRet = makeHttpResponse(cached.data);
        }
        // A successful cache is returned in two cases. In verify mode it is returned when
        // isCacheValidity accepts it, whatever the network state; otherwise only when the network
        // is down. In every other case the code goes on to the network check below.
        if (cached != null && cacheRet != null && cacheRet.isSuccess()) {
            if (mVerifyCacheOffline) {    // 需要验证cache数据的有效性;如果是断网则处理和无本地cache数据一致
                if (isCacheValidity(cached)) {
                    log(LOG_TAG, 4, false, "===== fetch data from local cache: \nurl: ", mUrlFinal, "\nresponse:\n", cacheRet);
                    notifyFinishMessage(cacheRet);
                    return;
                }
            } else if (!NetworkManager.isAvailable(mContext)) {        // 断网处理
                notifyFinishMessage(cacheRet);
                return;
            }
        }
        log(LOG_TAG, 4, true, "===== fetch data from local cache: FAILURE =====");

        if (!NetworkManager.isAvailable(mContext)) {
            log(LOG_TAG, 6, false, "----- NETWORK IS DISABLED -----");
            notifyFinishMessage(ResponseFactory.makeNetworkDisabledResult(mContext, getAction()));
            return;
        }

        onUrlRequestStarted();

        // The client is built once per request object and reused if execute runs again; subclasses
        // hook in through createOkHttpClient.
        if (mHttpClient == null) {
            mHttpClient = createOkHttpClient();
        }

        if (mHttpClient == null) {
            notifyFinishMessage(ResponseFactory.makeCreateHttpClientFailedResult(mContext, getAction()));
            return;
        }

        Request urlRequest = null;
        try {
            urlRequest = createURLRequest();
        } catch (Exception e) {
            // Any exception from building the request, not only I/O, ends with the client-creation
            // failure result.
            log(LOG_TAG, 6, false, "** createURLRequest failure, url: ", mUrlFinal, "\n--> Exception:\n", e);
            notifyFinishMessage(ResponseFactory.makeCreateHttpClientFailedResult(mContext, getAction()));
            return;
        }

        Call reqeustCall = mHttpClient.newCall(urlRequest);
        if (async) {
            // OkHttp calls onResponse or onFailure on its own thread.
            reqeustCall.enqueue(this);
        } else {
            try {
                if (Log.isEnabled()) {
                    log(LOG_TAG, 4, true, "***** Execute OkHttp: ", Integer.toHexString(mHttpClient.hashCode()));
                }
                Response executeRet = reqeustCall.execute();
                onResponse(reqeustCall, executeRet);
            } catch (IOException e) {
                log(LOG_TAG, 6, false, "$$$$$ SYNC request execute failure, url: ", mUrlFinal, "\n--> Exception:\n", e);
                // onResponse has already called onFailure before throwing the empty-result
                // exception, so only other I/O errors are reported here.
                if (!EMPTY_RESULT_MESSAGE.equals(e.getMessage())) {
                    onFailure(reqeustCall, e);
                }
            }
        }
    }

    protected OkHttpClient createOkHttpClient() {
        return HttpRequestManager.getInstance().createOkHttpClient(mConfiguration);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        log(LOG_TAG, 6, true, "***** Response failure, url: ", mUrlFinal, "\n--> Exception:\n", e);

        notifyFinishMessage(ResponseFactory.makeDefaultErrorResult(mContext, getAction()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        HttpResponse httpResult = null;

        // Only 2xx responses have their body read; others leave httpResult null.
        if (response.isSuccessful()) {
            String resultString = response.body().string();
            if (Log.isEnabled()) {
                log(LOG_TAG, 4, false, "***** Response is succeed, url: ", mUrlFinal,
                        "\n--> Response code: ", response.code(),
                        "\n--> data: \n", resultString);
            }

            httpResult = makeHttpResponse(resultString);
        } else {
            log(LOG_TAG, 6, false, "***** Response is failed, url: ", mUrlFinal,
                    "\n--> Response code: ", response.code());
        }

        // Null means a non-2xx status or a body that makeHttpResponse did not turn into a result.
        // The response is closed and the failure reported through onFailure. The exception is
        // still thrown to the caller.
        if (httpResult == null) {
            response.close();
            IOException ie = new IOException(EMPTY_RESULT_MESSAGE);
            onFailure(call, ie);
            throw ie;
        }

        notifyFinishMessage(httpResult);
        saveCache(httpResult);

        response.close();
    }

    @Override
    public String toString() {
        return "HttpRequest{" +
                "mMethod=" + mMethod +
                ", mUrlFinal='" + mUrlFinal + '\'' +
                ", mContext=" + mContext +
                '}';
    }
}
