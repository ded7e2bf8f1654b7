/*
 * Runs one HTTP request as both a Runnable and an OkHttp Callback, consulting a local cache before
 * the network. run sends start, delivers a cache result (or an empty one) to the response handler,
 * and finishes with that cached result when it is successful, cacheable for the action and not
 * expired. Otherwise it checks the network, creates the client lazily, builds a GET or POST
 * request, and either enqueues it with this as callback or executes it inline and passes the reply
 * to onResponse. onResponse turns a successful body into an HttpResult, caches it and sends
 * finish; errors go through onFailure or a factory error result. Subclasses may override the
 * client, body, header and callback hooks.
 */
package com.brivezo.net;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.log.Log;
import com.brivezo.net.cache.CacheData;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponseHandler;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.brivezo.net.util.Utils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Http请求类
 */
public class HttpRequest implements Callback, Runnable {

    private static final String logTag = "brivezo.net.HttpRequest";

    /**
     * 默认使用的请求方法
     */
    private static final HttpMethod defaultMethod = HttpMethod.GET;

    private HttpResponseHandler responseHandler;
    private HttpMethod method;
    /**
     * True: run enqueues the call and an empty result goes straight to onFailure; false: run
     * blocks on execute. The constructor sets true, while HttpRequestManager's get and post set
     * false and use its thread pool.
     */
    private boolean async;

    /**
     * Constant true, so only the other conditions in run decide whether the cache answers.
     */
    private static final boolean cacheEnabled = true;
    /**
     * Request特定的Configuration
     */
    protected RequestConfiguration mConfiguration;
    /**
     * 唯一标识
     */
    protected String mUrlKey;
    /**
     * mUrlKey is built from mUrl and the URL params once in the constructor and is the cache key,
     * whereas buildRequest rebuilds the GET URL, so params changed later alter the request but not
     * the key.
     */
    protected String mUrl;
    protected RequestParams mParams;
    protected Context mContext;
    /**
     * Created lazily in run and reused if this object runs again.
     */
    protected OkHttpClient mHttpClient;

    /**
     * Crate URL Key
     */
    private String buildUrlKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(mUrl);
        if (mParams != null && mParams.getUrlParams() != null
                && mParams.getUrlParams().size() > 0) {
            sb.append("?");
            sb.append(mParams.encodeUrlParams());
        }
        return sb.toString();
    }

    private void saveToCache(HttpResult result) {
        // Stores only result.getData(), under the action and mUrlKey; mConfiguration is non-null
        // after the constructor.
        if (mConfiguration.cacheEnable && result != null) {
            RequestCacheManager.saveCacheData(mContext, getAction(), mUrlKey,
                    result.getData());
        }
    }

    private Request buildRequest() throws IOException {
        Request.Builder builder = null;
        // Any method other than GET or POST leaves builder null, giving an IOException that run
        // reports as a client-creation failure.
        if (method == HttpMethod.GET) {
            String url = buildUrlKey();
            builder = new Request.Builder().url(url);
            log(4, "***** begin GET request: \n--> ", url);
        } else if (method == HttpMethod.POST) {
            // POST carries its params in the body, so the URL has no query string here.
            builder = new Request.Builder().url(mUrl);
            RequestBody body = createPostRequestBody();
            builder.post(body);
            log(4, "***** begin POST request: \n--> ", mUrl);
        }

        if (builder == null) {
            throw new IOException("not support http method");
        }

        // The tag is the context's class name, so it is shared by requests from every context of
        // that class.
        builder.tag(HttpRequestManager.contextTag(mContext));

        Map<String, String> headers = createHeaders();
        // The base createHeaders returns null, so headers are added only when a subclass supplies
        // them.
        if (headers != null) {
            log(4, "***** URL Headers: \n");
            for (Map.Entry<String, String> item : headers.entrySet()) {
                if (item != null) {
                    String key = item.getKey();
                    String value = item.getValue();

                    builder.addHeader(key, value);
                    log(4, key, ":", value);
                }
            }
        }

        return builder.build();
    }

    /**
     * Package-private setters returning this, used in chains by HttpRequestManager.
     */
    HttpRequest setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    HttpRequest setResponseHandler(HttpResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        return this;
    }

    HttpRequest setAsync(boolean async) {
        this.async = async;
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    protected Map<String, String> createHeaders() {
        return null;
    }

    protected OkHttpClient createOkHttpClient() {
        return HttpRequestManager.getInstance().getClient(mConfiguration);
    }

    protected RequestBody createPostRequestBody() {
        return RequestBodyCreator.createPostBody(mParams);
    }

    public String getAction() {
        // Requires non-null params.
        return mParams.getAction();
    }

    protected void log(int level, Object... msg) {
        // The message is assembled only when logging is on; null items are skipped.
        if (Log.isEnabled()) {
            StringBuilder sb = new StringBuilder();
            if (msg != null) {
                for (Object item : msg) {
                    if (item != null) {
                        sb.append(item.toString());
                    }
                }
            }
            Log.log(level, logTag, sb);
        }
    }

    /**
     * A null return is treated as a failure by onResponse and as a cache miss by run.
     */
    protected HttpResult makeHttpResult(String data) {
        return HttpResultFactory.makeResult(data);
    }

    protected void notifyFetchCacheMessage(HttpResult result) {
        if (responseHandler != null) {
            responseHandler.sendCacheMessage(result);
        }
    }

    protected void notifyFinishMessage(HttpResult result) {
        if (responseHandler != null) {
            responseHandler.sendFinishMessage(result);
        }
    }

    protected void notifyStartMessage() {
        if (responseHandler != null) {
            responseHandler.sendStartMessage();
        }
    }

    @Override
    public void onFailure(Request request, IOException e) {
        log(6, "***** Response failure, url: ", mUrlKey,
                "\n--> Exception:\n", e);

        // 请检查: 1., Internet permission; 2., network is disabled;
        notifyFinishMessage(HttpResultFactory.makeDefaultErrorResult(mContext));
    }

    /**
     * 异步请求处理前的检查
     */
    protected void onRequestStarted() {
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // A non-2xx reply, or a null result from makeHttpResult, leaves result null. In async mode
        // onFailure is called directly; in sync mode it throws and run() catches that and calls
        // onFailure.
        HttpResult result = null;
        if (response.isSuccessful()) {
            // string() reads the whole body and closes it.
            String data = response.body().string();
            if (Log.isEnabled()) {
                log(4, "***** Response is succeed, url: ", mUrlKey,
                        "\n--> Response code: ", response.code(), "\n--> data: \n", data);
            }

            result = makeHttpResult(data);
        } else {
            log(6, "***** Response is failed, url: ", mUrlKey,
                    "\n--> Response code: ", response.code());
            // The body is not read on this path, so it is closed here.
            Utils.close(response.body());
        }

        if (result == null) {
            IOException e = new IOException("Empty Http Result");
            if (async) {
                onFailure(response.request(), e);
                return;
            }
            throw e;
        }

        // The cache is written before the handler hears of the result.
        saveToCache(result);
        notifyFinishMessage(result);
    }

    /**
     * 真正请求开始前的检查，比如 Basic Authorization
     */
    protected void onUrlRequestStarted() {
    }

    @Override
    public void run() {
        // Order: start message, the onRequestStarted hook, then the cache lookup.
        notifyStartMessage();
        onRequestStarted();

        log(3, "===== fetch data from local cache: START =====");
        HttpResult result = null;
        // Lookup is by mUrlKey alone.
        CacheData data = RequestCacheManager.getCacheData(mUrlKey);
        if (data != null && !TextUtils.isEmpty(data.data)) {
            result = makeHttpResult(data.data);
        }
        if (result == null) {
            result = HttpResultFactory.makeEmptyResult();
        }

        // The cache result, or an empty result, is delivered before deciding whether to go to the
        // network.
        notifyFetchCacheMessage(result);

        // The cache becomes the final answer only when the data exists, parses to a successful
        // result, the action is cacheable and expiredTime is still ahead; an expiredTime equal to
        // now counts as expired.
        if (!cacheEnabled || data == null || result == null ||
                !result.isSuccess() || !RequestCacheManager.isRespondCacheable(mContext, mParams.getAction()) ||
                data.expiredTime <= System.currentTimeMillis()) {
            log(3, "===== fetch data from local cache: FAILURE =====");
            // When offline, finishes with the network-disabled result and sends no request.
            if (!NetworkManager.isNetworkAvailable(mContext)) {
                log(6, "----- NETWORK IS DISABLED -----");
                notifyFinishMessage(HttpResultFactory.makeNetworkDisabledResult(mContext));
                return;
            }

            // This hook runs only when a network request is about to be made.
            onUrlRequestStarted();
            if (mHttpClient == null) {
                mHttpClient = createOkHttpClient();
            }
            if (mHttpClient == null) {
                // Error
                notifyFinishMessage(HttpResultFactory
                        .makeCreateHttpClientFailedResult(mContext));
            } else {
                Request request;
                try {
                    request = buildRequest();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    notifyFinishMessage(HttpResultFactory.makeCreateHttpClientFailedResult(mContext));
                    return;
                }

                // Async: OkHttp later calls onResponse or onFailure on its own thread; sync: this
                // thread blocks in execute.
                if (async) {
                    mHttpClient.newCall(request).enqueue(this);
                } else {
                    // 执行同步请求
                    try {
                        if (Log.isEnabled()) {
                            int hash = mHttpClient.hashCode();
                            log(4, "***** Execute OkHttp: ",
                                    Integer.toHexString(hash));
                        }
                        // An IOException from execute, or the one onResponse throws for an empty
                        // result, both end in onFailure.
                        onResponse(mHttpClient.newCall(request).execute());
                    } catch (IOException e) {
                        log(6, "$$$$$ SYNC request execute failure, url: ", mUrlKey,
                                "\n--> Exception:\n", e);
                        onFailure(request, e);
                    }
                }
            }
        } else {
            log(4, "===== fetch data from local cache: \n-->",
                    result);
            notifyFinishMessage(result);
        }
    }

    /**
     * 设置HTTP请求的参数配置
     *
     * @param configuration 参数配置
     * @return 当前Request的引用
     */
    public HttpRequest setHttpRequestConfiguration(RequestConfiguration configuration) {
        // A null configuration is replaced by the default one.
        if (configuration == null) {
            mConfiguration = RequestConfiguration.createDefault();
        } else {
            mConfiguration = configuration;
        }
        return this;
    }

    @Override
    public String toString() {
        return "HttpRequest{" +
                "mMethod=" + method +
                ", mUrlKey='" + mUrlKey + '\'' +
                ", mContext=" + mContext +
                '}';
    }

    /**
     * url是用户请求接口的完整地址;params是填充到接口地址的参数;context是用户的上下文环境
     */
    public HttpRequest(Context context, String url, RequestParams params) {
        this(context, url, params, null);
    }

    public HttpRequest(Context context, String url, RequestParams params, RequestConfiguration conf) {
        mContext = context;
        mParams = params;
        mUrl = url;
        // Built from the params as they are at construction.
        mUrlKey = buildUrlKey();

        // GET请求默认为异步请求
        async = true;
        method = defaultMethod;

        // Keeps mConfiguration non-null for saveToCache and createOkHttpClient.
        setHttpRequestConfiguration(conf);
    }
}
