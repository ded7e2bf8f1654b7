/*
 * Builds OkHttp clients from a RequestConfiguration and lazily holds one shared client, one
 * Dispatcher and one ConnectionPool. Each is created on first use by double-checked locking over
 * volatile fields. Every client built here, shared or not, gets the same pool and dispatcher. So
 * the dispatcher's request limits come from the APIServices configuration current at its first
 * creation, not from the configuration passed to createOkHttpClient(RequestConfiguration).
 */
package com.brivezo.net.core;

import com.brivezo.net.interceptor.RetryInterceptor;
import com.brivezo.net.interceptor.ServerRedirectInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpClientManager{

    private volatile Dispatcher dispatcher;
    private volatile ConnectionPool connectionPool;
    // 单例
    private volatile OkHttpClient mOkHttpClient;

    private OkHttpClientManager() {
    }

    public static OkHttpClientManager getInstance() {
        return OkHttpClientManager.SingletonHolder.instance;
    }

    static class SingletonHolder {
        private static final OkHttpClientManager instance = new OkHttpClientManager();

        private SingletonHolder() {}
    }

    /**
     * 获取共享的HttpClient（首次调用时创建）
     */
    public OkHttpClient createOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (OkHttpClientManager.class) {
                if (mOkHttpClient == null) {
                    // Uses the APIServices configuration current at the first call; later init
                    // calls do not change this client.
                    mOkHttpClient = createOkHttpClient(APIServices.getInstance().getRequestConfiguration());
                }
            }
        }
        return mOkHttpClient;
    }

    /**
     * 根据给定的参数，创建一个新的HttpClient
     */
    public OkHttpClient createOkHttpClient(RequestConfiguration requestConfig) {
        // The timeouts in ConnectionConfiguration are read as seconds.
        ConnectionConfiguration connectionConfig = requestConfig.connectionConfiguration;

        // OkHttp's own retry on connection failure is on exactly when maxRetryCount is greater
        // than 0.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder().
                retryOnConnectionFailure(requestConfig.isRetryEnabled());

        //超时
        builder.connectTimeout(connectionConfig.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(connectionConfig.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(connectionConfig.writeTimeout, TimeUnit.SECONDS);

        // 连接池
        builder.connectionPool(createOkHttpConnectionPool());
        // 调度器
        builder.dispatcher(createOkHttpDispatcher());

        // 添加重试拦截器
        builder.addInterceptor(new RetryInterceptor());
        // Interceptors run in the order they are added: RetryInterceptor first, then
        // ServerRedirectInterceptor.
        builder.addInterceptor(new ServerRedirectInterceptor());

        return builder.build();
    }

    /**
     * 获取共享的Dispatcher（首次调用时创建）
     */
    public Dispatcher createOkHttpDispatcher() {
        if (dispatcher == null) {
            // All three lazy fields share the same class lock.
            synchronized (OkHttpClientManager.class) {
                if (dispatcher == null) {
                    RequestConfiguration requestConfiguration = APIServices.getInstance().getRequestConfiguration();
                    dispatcher = new Dispatcher();
                    // Defaults are 100 requests in total and 2 per host.
                    dispatcher.setMaxRequests(requestConfiguration.maxRequests);
                    dispatcher.setMaxRequestsPerHost(requestConfiguration.maxRequestsPerHost);
                }
            }
        }
        return dispatcher;
    }

    /**
     * 获取共享的连接池（首次调用时创建）
     */
    public ConnectionPool createOkHttpConnectionPool() {
        if (connectionPool == null) {
            synchronized (OkHttpClientManager.class) {
                if (connectionPool == null) {
                    // Keeps up to 5 idle connections for up to 5 minutes each; these values are
                    // fixed and not taken from RequestConfiguration.
                    connectionPool = new ConnectionPool(5, 5L, TimeUnit.MINUTES);
                }
            }
        }
        return connectionPool;
    }
}
