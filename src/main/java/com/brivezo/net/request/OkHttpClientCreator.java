/*
 * Builds OkHttpClient instances from a RequestConfiguration. The concurrency limits, the timeouts
 * in seconds and the retry flag all come from the config. Every call creates a new client with its
 * own Dispatcher and ConnectionPool, so separately created clients share no connections or request
 * queues.
 */
package com.brivezo.net.request;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * {@link OkHttpClient} 对象创建工厂类。
 *
 */

public abstract class OkHttpClientCreator {

    /**
     * Being both abstract and private-constructed, the class cannot be instantiated or subclassed
     * from outside, which leaves only the static factories.
     */
    private OkHttpClientCreator(){ }

    public static OkHttpClient createDefaultOkHttpClient(){
        // Uses the shared default configuration, so every client built here has the same limits.
        return createOkHttpClient(RequestConfiguration.DEFAULT_REQUEST_CONFIG);
    }

    public static OkHttpClient createOkHttpClient(@NonNull RequestConfiguration config){
        // A fresh Dispatcher per client means the limit of maxRequests concurrent calls, and of
        // maxRequestsPerHost per host, applies to each client separately.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(config.maxRequests); // 最大并发请求数
        dispatcher.setMaxRequestsPerHost(config.maxRequestsPerHost); // 每个主机最大请求数
        // The pool keeps at most 5 idle connections for 5 minutes. These numbers are fixed here,
        // and keepAliveEnable and keepAliveSeconds from the config are not read.
        return new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)//设置写入超时时间
                .connectionPool(new ConnectionPool(5, 5, TimeUnit .MINUTES))
                .retryOnConnectionFailure(config.retryRequest)// 重试
                .dispatcher(dispatcher)
                .build();
    }

}
