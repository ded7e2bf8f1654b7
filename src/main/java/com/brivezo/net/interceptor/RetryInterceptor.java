/*
 * Re-sends a request through the OkHttp chain while the response is not successful. The retry
 * limit comes from the shared request configuration, and retries happen only when APIServices
 * reports them as enabled.
 */
package com.brivezo.net.interceptor;

import com.brivezo.net.core.APIServices;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 失败重连拦截器
 */
@SuppressWarnings("WeakerAccess")
public class RetryInterceptor implements Interceptor{
    /** 重连次数 */
    private final int maxRetryCount = APIServices.getInstance().getRequestConfiguration().maxRetryCount;

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        int retryCount = 0;

        Response response = chain.proceed(request);
        if(APIServices.getInstance().isRetryEnabled()) {
            // With maxRetryCount 2 a request is sent at most three times. Each failed response is
            // closed before the next attempt, and an exception from proceed ends the loop.
            while (!response.isSuccessful() && retryCount < maxRetryCount) {
                retryCount++;
                response.close();
                response = chain.proceed(request);
            }
        }

        return response;
    }
}
