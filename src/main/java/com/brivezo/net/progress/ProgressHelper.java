/*
 * Static helpers that add progress reporting to OkHttp traffic. Uploads are handled by wrapping a
 * RequestBody in ProgressRequestBody. Downloads are handled by deriving a client whose network
 * interceptor wraps each response body in ProgressResponseBody. Both helpers pass url, filePath
 * and the listener through unchanged.
 */
package com.brivezo.net.progress;

import com.brivezo.net.IOnStreamProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 为上传请求体、下载响应体加上进度通知
 */
public class ProgressHelper {

    private ProgressHelper() {
    }

    /**
     * 包装上传请求体，写出时通知进度
     */
    public static RequestBody wrapUploadRequestBody(RequestBody body, String url, String filePath,
                                                    IOnStreamProgressListener listener) {
        return new ProgressRequestBody(body, url, filePath, listener);
    }

    /**
     * 返回一个在读取响应体时通知进度的OkHttpClient（与原client共用连接池与配置）
     */
    public static OkHttpClient wrapDownloadResponseBody(OkHttpClient client, final String url, final String filePath,
                                                        final IOnStreamProgressListener listener) {
        if (client == null) {
            return null;
        }
        // newBuilder leaves the given client untouched, so only calls made on the returned client
        // report progress. As a network interceptor it wraps every network response that client
        // receives, and all of them get the same url, filePath and listener.
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), url, filePath, listener))
                        .build();
            }
        }).build();
    }
}
