/*
 * Base class for API requests. It builds an OkHttp Request from a base URL, RequestParams and a
 * method, turns the reply text into an HttpResponse keyed by the request key, and passes that to
 * an APIResponseHandler. The key is built once in the constructor, while a GET URL is built again
 * from the params each time createURLRequest runs. Subclasses hook in through onRequestStarted,
 * onUrlRequestStarted, createHeaders and createPostRequestBody. Logging is off unless both this
 * request and NetworkLogger allow it.
 */
package com.brivezo.net.request;

import android.text.TextUtils;
import android.util.Log;

import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.Loggable;
import com.brivezo.net.exception.HttpMethodNotSupportException;
import com.brivezo.net.exception.HttpResponseIllegalException;
import com.brivezo.net.log.NetworkLogger;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.ResponseFactory;
import com.brivezo.net.response.handler.APIResponseHandler;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求基类：保存请求地址、参数、请求方法，创建okhttp请求并把结果交给响应处理器
 */
public class BaseRequest implements Loggable {

    private static final String LOG_TAG = NetworkLogger.TAG;

    /**
     * 请求的基础地址（不含参数）
     */
    protected String mBasicUrl;
    protected RequestParams mRequestParams;
    /**
     * 请求唯一标识（基础地址加编码后的参数，签名参数之前生成），用作缓存Key
     */
    protected String mRequestKey;
    /**
     * 请求方法，见 {@link HttpMethod}
     */
    protected String mHttpMethod = HttpMethod.GET;
    protected OkHttpClient mOkHttpClient;
    protected APIResponseHandler responseHandler;

    private boolean loggable = true;

    /**
     * mRequestKey comes from the URL and params as they are now. If the same params object is
     * changed later, the key still reflects the constructor-time contents.
     */
    public BaseRequest(String url, RequestParams params) {
        mBasicUrl = url;
        mRequestParams = params;
        mRequestKey = buildUrl();
    }

    public BaseRequest setHttpMethod(String httpMethod) {
        this.mHttpMethod = httpMethod;
        return this;
    }

    public BaseRequest setResponseHandler(APIResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        return this;
    }

    /**
     * 请求开始（读取缓存之前）
     */
    protected void onRequestStarted() {
    }

    /**
     * 真正的网络请求开始之前（缓存不可用时）
     */
    protected void onUrlRequestStarted() {
    }

    /**
     * 请求头
     */
    protected Map<String, String> createHeaders() {
        return null;
    }

    /**
     * POST请求体（multipart/form-data）
     */
    protected RequestBody createPostRequestBody() {
        // Null params become an empty RequestParams, so a POST always has a body.
        return RequestBodyCreator.createPostBody(mRequestParams != null ? mRequestParams : new RequestParams());
    }

    /**
     * 创建okhttp请求: GET 参数拼接在地址后，POST 参数放在请求体中
     */
    protected Request createURLRequest() throws HttpMethodNotSupportException {
        Request.Builder builder;
        // The method is matched with equals against the HttpMethod constants, so any other string,
        // including a null one, ends in the exception below.
        if (HttpMethod.GET.equals(mHttpMethod)) {
            String url = buildUrl();
            builder = new Request.Builder().url(url).get();
            log(INFO, "Request started.", "--> GET " + url);
        } else if (HttpMethod.POST.equals(mHttpMethod)) {
            // POST sends the bare base URL and puts the params only in the multipart body. So
            // nothing is appended to the URL, and any query already in mBasicUrl is kept.
            builder = new Request.Builder().url(mBasicUrl).post(createPostRequestBody());
            log(INFO, "Request started.", "--> POST " + mBasicUrl,
                    "--> Params: " + (mRequestParams != null ? mRequestParams.toString() : ""));
        } else {
            throw new HttpMethodNotSupportException("Http method not support: " + mHttpMethod);
        }

        // Header entries with a null key or value are skipped. The log line below still prints the
        // whole map, skipped entries included.
        Map<String, String> headers = createHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> item : headers.entrySet()) {
                if (item.getKey() != null && item.getValue() != null) {
                    builder.addHeader(item.getKey(), item.getValue());
                }
            }
            log(INFO, "--> Headers: " + headers);
        }
        return builder.build();
    }

    /**
     * 把返回数据封装为HttpResponse
     */
    protected HttpResponse makeHttpResponse(String responseString) throws HttpResponseIllegalException {
        // A null reply becomes an exception here, so ResponseFactory only ever gets text. The
        // result is keyed by mRequestKey, the key made at construction.
        if (responseString == null) {
            throw new HttpResponseIllegalException("Response data is null.");
        }
        return ResponseFactory.makeHttpResponse(mRequestKey, responseString);
    }

    /**
     * 请求结束，通知响应处理器
     */
    protected void notifyFinishMessage(HttpResponse response) {
        // If no handler has been set, the response is dropped without notice.
        if (responseHandler != null) {
            responseHandler.sendFinishMessage(response);
        }
    }

    private String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(mBasicUrl);
        if (mRequestParams != null && !mRequestParams.isUrlParamsEmpty()) {
            // Joins with & when the base URL already has a query, and with ? otherwise. For
            // example, "…/list?x=1" gets "&" before the encoded params, while "…/list" gets "?".
            // Nothing is appended when the params are null or have no URL params.
            sb.append(mBasicUrl != null && mBasicUrl.contains("?") ? "&" : "?");
            sb.append(mRequestParams.encodeUrlParams());
        }
        return sb.toString();
    }

    @Override
    public boolean isLoggable() {
        // Both this request's own flag and the global NetworkLogger switch must be on.
        return loggable && NetworkLogger.isLoggable();
    }

    @Override
    public Loggable setLoggable(boolean loggable) {
        this.loggable = loggable;
        return this;
    }

    @Override
    public void log(int type, String... messages) {
        if (!isLoggable() || messages == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Each entry starts with the subclass name and the request key. Empty or null messages are
        // skipped, and the rest go one per line.
        sb.append(getClass().getSimpleName()).append(": ").append(mRequestKey);
        for (String message : messages) {
            if (!TextUtils.isEmpty(message)) {
                sb.append('\n').append(message);
            }
        }
        // type is passed straight to Log.println as the Android log priority.
        Log.println(type, LOG_TAG, sb.toString());
    }
}
