/*
 * Holds the network settings: retry count, connection count, a request-level cache flag,
 * connection timeouts and Dispatcher limits, built through a Builder with defaults.
 * DEFAULT_REQUEST_CONFIG is one shared default instance; createDefault returns it, and APIServices
 * starts with it.
 */
package com.brivezo.net.core;

/**
 * 请求配置器
 *
 */
public class RequestConfiguration {
    /**
     * Retries are on by default since 5 is greater than 0; a value of 0 or less makes
     * isRetryEnabled false.
     */
    private static final int DEFAULT_MAX_RETRY_COUNT = 5;
    private static final int DEFAULT_MAX_CONNECTION_COUNT = 10;
    private static final boolean DEFAULT_CACHE_ENABLE = true;

    //最大重试次数
    public final int maxRetryCount;
    //最大连接数量
    public final int maxConnectionCount;
    //缓存开启
    public final boolean cacheEnable;
    //连接配置器
    public final ConnectionConfiguration connectionConfiguration;
    //OkHttpClient.Dispatcher
    public final int maxRequests;
    public final int maxRequestsPerHost;
    /**
     * Passed to the OkHttp Dispatcher through setMaxRequests and setMaxRequestsPerHost in
     * OkHttpClientManager.
     */
    private static final int DEFAULT_MAX_REQUESTS = 100;
    private static final int DEFAULT_MAX_REQUESTS_PER_HOST = 2;

    public RequestConfiguration(Builder builder) {
        this.maxRetryCount = builder.maxRetryCount;
        this.maxConnectionCount = builder.maxConnectionCount;
        this.cacheEnable = builder.cacheEnable;
        this.connectionConfiguration = builder.connectionConfiguration;
        this.maxRequests = builder.maxRequests;
        this.maxRequestsPerHost = builder.maxRequestsPerHost;
    }

    /**
     * Returns the same shared instance on every call, not a new one.
     */
    public static RequestConfiguration createDefault() {
        return DEFAULT_REQUEST_CONFIG;
    }

    public boolean isRetryEnabled(){
        return maxRetryCount > 0;
    }

    /**
     * This single instance is what createDefault and the APIServices initial state both refer to.
     */
    public static final RequestConfiguration DEFAULT_REQUEST_CONFIG = new RequestConfiguration.Builder().build();

    public static class Builder {
        private int maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
        private int maxConnectionCount = DEFAULT_MAX_CONNECTION_COUNT;
        private int maxRequests = DEFAULT_MAX_REQUESTS;
        private int maxRequestsPerHost = DEFAULT_MAX_REQUESTS_PER_HOST;
        private boolean cacheEnable = DEFAULT_CACHE_ENABLE;
        /**
         * Each Builder gets its own default ConnectionConfiguration instance.
         */
        private ConnectionConfiguration connectionConfiguration = ConnectionConfiguration.createDefault();

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        public Builder setMaxConnectionCount(int maxConnectionCount) {
            this.maxConnectionCount = maxConnectionCount;
            return this;
        }

        /**
         * Null is not checked here; OkHttpClientManager reads this object's fields when it builds
         * a client.
         */
        public Builder setConnectionConfiguration(ConnectionConfiguration connectionConfiguration) {
            this.connectionConfiguration = connectionConfiguration;
            return this;
        }

        public Builder setMaxRequests(int maxRequests) {
            this.maxRequests = maxRequests;
            return this;
        }

        public Builder setMaxRequestsPerHost(int maxRequestsPerHost) {
            this.maxRequestsPerHost = maxRequestsPerHost;
            return this;
        }

        public Builder setCacheEnable(boolean cacheEnable) {
            this.cacheEnable = cacheEnable;
            return this;
        }

        /**
         * 构建请求配置器
         */
        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
