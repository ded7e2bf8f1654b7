/*
 * Runs one request synchronously on the calling thread and maps each outcome to an HttpResponse.
 * The possible outcomes are a usable cached response, a network-disabled result, a client-creation
 * failure, a default error, or the parsed network reply. The cache is consulted first, and the
 * network is used only when no cached response is returned. Network replies that parse are written
 * back through saveCache. The OkHttp client comes from the shared RxRequestManager unless this
 * request already holds one.
 */
package com.brivezo.net.rx;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.log.Log;
import com.brivezo.net.cache.CacheData;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.request.BaseRequest;
import com.brivezo.net.request.RequestConfiguration;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.ResponseFactory;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http请求类
 *
 */
public class RxHttpRequest extends BaseRequest {
    private static final String TAG = "kkz.net.RxHttpRequest";

	public RxHttpRequest(@NonNull Context context, String action, RequestParams params){
        super(context, action, params);
	}

	public RxHttpRequest(@NonNull Context context,
                               String action,
                               RequestParams params,
                               RequestConfiguration configuration){
        super(context, action, params, configuration);
	}

    /**
     * 执行Http请求,并返回HttpResponse对象<br>
     *
     * <p>同步的、阻塞的请求
     *
     * @return HttpResponse响应对象
     */
    public HttpResponse execute() {
        onRequestStarted();

        HttpResponse httpResponse = null;

        // 从本地获取缓存数据 (日志级别: 4 为信息, 6 为错误)
        log(TAG, 4, true, "===== fetch data from local cache: START =====");
        // Cache data is looked up by action and URL key; an empty cached string counts as no
        // cache.
        final CacheData rightCacheData = RequestCacheManager.getInstance().getCacheData(mContext,getAction(),mUrlKey);
        if(rightCacheData != null && !TextUtils.isEmpty(rightCacheData.data)){
            httpResponse = makeHttpResponse(rightCacheData.data);
        }
        // 不同情况下使用缓存：
        // >1. 验证离线缓存，且缓存合法
        // >2. 不验证离线缓存，存在缓存且网络不可用
        if(rightCacheData!=null && httpResponse!=null && httpResponse.isSuccess()){
            // A cached entry is returned only if it parses to a successful response. With offline
            // verification it must also pass isCacheValidity; without it, it is served only while
            // the network is unavailable. In every other case, including an invalid cache with no
            // network, control falls through.
            if(mVerifyCacheOffline){
                if(isCacheValidity(rightCacheData)){ // 返回缓存数据
                    log(TAG, 4, false, "===== fetch data from local cache: \nurl: ", mUrlFinal, "\nresponse:\n", httpResponse);

                    return httpResponse;
                }
            }else if(!NetworkManager.isAvailable(mContext)){
                return httpResponse;
            }
        }

        log(TAG, 4, true, "===== fetch data from local cache: FAILURE =====");

        // 检查网络是否启用
        if(!NetworkManager.isAvailable(mContext)){ // 网络未启用
            log(TAG, 6, false, "----- NETWORK IS DISABLED -----");

            httpResponse = ResponseFactory.makeNetworkDisabledResult(mContext, getAction());

        }else {

            onUrlRequestStarted();

            // 创建请求client
            if (mHttpClient == null)
                mHttpClient = createOkHttpClient();

            // The client is kept in the field once created, so later executions of this same
            // request reuse it. Null here means the manager returned no client.
            if (null == mHttpClient) {// Http Client对象创建失败

                httpResponse = ResponseFactory.makeCreateHttpClientFailedResult(mContext,getAction());

            } else { // 执行HTTP请求, 并根据请求结果生成HttpResponse对象
                // Any exception from building the request, making the call or running
                // parseResponse becomes the default error result. This includes the IOException
                // that parseResponse throws for a failed HTTP code.
                try {

                    // 创建请求
                    Request request = createURLRequest();
                    if(Log.isEnabled()) {
                        log(TAG, 4, true, "** Execute OkHttp: ", Integer.toHexString(mHttpClient.hashCode()));
                    }
                    // 提交请求并获取HttpResponse
                    Response response = mHttpClient.newCall(request).execute();
                    httpResponse = parseResponse(response);
                } catch (Exception e) {
                    log(TAG, 6, false, "** Response failure, url: ", mUrlFinal, "\n--> Exception:\n", e);

                    httpResponse = ResponseFactory.makeDefaultErrorResult(mContext,getAction());
                }
            }

        }

        return httpResponse;
    }

    /**
     * 创建OkHttpClient
     * @return  OkHttpClient实例
     */
    protected OkHttpClient createOkHttpClient(){
        // Delegates to the singleton, which shares one client for the default configuration and
        // builds a new one for any other.
        return RxRequestManager.getInstance().createOkHttpClient(mConfiguration);
    }

    /**
     * 解析HTTP响应, 生成HttpResponse并保存缓存
     * @param response OkHttp响应
     * @return HttpResponse对象
     * @throws IOException 响应失败或结果为空时抛出
     */
    private HttpResponse parseResponse(Response response) throws IOException {
        HttpResponse httpResponse = null;

        // Only OkHttp-successful (2xx) replies have their body read, and string() consumes that
        // body.
        if (response.isSuccessful()) {
            String json = response.body().string();

            if(Log.isEnabled()) {
                log(TAG, 4, false, "** Response is succeed, url: ", mUrlFinal, "\n--> Response code: ", response.code(), "\n--> data: \n", json);
            }

            httpResponse = makeHttpResponse(json);
        }else{
            log(TAG, 6, false, "** Response is failed, url: ", mUrlFinal, "\n--> Response code: ", response.code());
            // The response is closed here because its body is not read on this path.
            response.close();
        }

        // This covers both a non-2xx code and a body that makeHttpResponse could not turn into a
        // response. Throwing lets execute map both cases to the default error.
        if(httpResponse == null){
            throw new IOException("Empty Http Result");
        }

        // Only a non-null response reaches this point, so replies with failed HTTP codes are not
        // cached.
        saveCache(httpResponse);

        return httpResponse;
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
