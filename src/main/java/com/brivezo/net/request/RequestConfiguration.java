/*
 * Holds immutable network request settings that are built through Builder. A Builder starts from
 * the default constants, and each setter stores its value and clears isDefault when that value
 * differs from the default. isDefault cannot be restored once cleared: setting a value back to its
 * default leaves it false. DEFAULT_REQUEST_CONFIG is the single instance built from untouched
 * defaults, and createDefault returns it.
 */
package com.brivezo.net.request;

/**
 * 网络请求参数配置类。 通过 {@link RequestConfiguration.Builder} 进行配置参数然后构建。
 *
 */

public class RequestConfiguration {

    /**
     * Compared with equals in setEncoding, which is case-sensitive, so "UTF-8" clears isDefault.
     */
    private static final String DEFAULT_ENCODING = "utf-8";

    private static final int DEFAULT_MAX_RETRY_COUNT   = 5;

    private static final int DEFAULT_MAX_CONNECTION_COUNT = 10;

    private static final boolean DEFAULT_RETRY_REQUEST = true;
    private static final boolean DEFAULT_CACHE_ENABLE = true;

    private static final boolean DEFAULT_KEEP_ALIVE_ENABLE = true;
    /**
     * 5 * 60 = 300 seconds, which is five minutes.
     */
    private static final long DEFAULT_KEEP_ALIVE_SECONDS = 5 * 60;

    /** 连接超时时间(秒) **/
    private static final int DEFAULT_CONNECT_TIMEOUT   = 30;

    /** 读取超时时间(秒) **/
    private static final int DEFAULT_READ_TIMEOUT   = 30;

    /** 写入超时时间(秒) **/
    private static final int DEFAULT_WRITE_TIMEOUT   = 30;

    /** 最大请求数 */
    private static final int DEFAULT_MAX_REQUESTS = 100;

    /** 每个主机最大请求数 */
    private static final int DEFAULT_MAX_REQUESTS_PER_HOST = 2;

    /**
     * Built once during class initialization. The Builder's field defaults are compile-time
     * constants, so the order of declarations above does not change its values.
     */
    public static final RequestConfiguration DEFAULT_REQUEST_CONFIG = new Builder().build();

    /** 网络请求编码 **/
    public final String encoding;

    /** 最大连接数 **/
    public final int maxConnectionCount;

    /** 最大重连次数 **/
    public final int maxRetryCount;

    /** 连接超时时间(秒) **/
    public final int connectTimeout;

    /** 读取超时时间(秒) **/
    public final int readTimeout;

    /** 写入超时时间(秒) **/
    public final int writeTimeout;

    /** 连接失败是否重试 */
    public final boolean retryRequest;

    /** 是否使用缓存 **/
    public final boolean cacheEnable;

    /** 最大请求数 */
    public final int maxRequests;

    /** 每个主机最大请求数 */
    public final int maxRequestsPerHost;

    /** 是否保持长连接 */
    public final boolean keepAliveEnable;

    /** 保持长链接时间 */
    public final long keepAliveSeconds;



    /*** 当前配置参数是否为系统默认配置 ***/
    public final boolean isDefault;

    /**
     * Copies every setting from the builder. Later setter calls on the same builder do not affect
     * an instance that was already built, because the fields are primitives and an immutable
     * String.
     */
    public RequestConfiguration(Builder builder) {
        encoding = builder.encoding;
        retryRequest = builder.retryRequest;
        maxRetryCount = builder.maxRetryCount;
        maxConnectionCount = builder.maxConnectionCount;
        isDefault = builder.isDefault;
        cacheEnable = builder.cacheEnable;

        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;

        maxRequests = builder.maxRequests;
        maxRequestsPerHost = builder.maxRequestsPerHost;

        keepAliveEnable = builder.keepAliveEnable;
        keepAliveSeconds = builder.keepAliveSeconds;
    }

    /**
     * @return 返回系统默认的配置参数。
     */
    public static RequestConfiguration createDefault() {
        // Returns the shared instance rather than a new one on each call.
        return DEFAULT_REQUEST_CONFIG;
    }

    /**
     * Each setter returns this for chaining. Setters only mark the result as non-default; they
     * apply no range checks, so zero or negative values pass through unchanged.
     */
    public static class Builder {
        private String encoding               = DEFAULT_ENCODING;
        private boolean retryRequest       = DEFAULT_RETRY_REQUEST;
        private int maxRetryCount             = DEFAULT_MAX_RETRY_COUNT;
        private int maxConnectionCount        = DEFAULT_MAX_CONNECTION_COUNT;

        private boolean cacheEnable           = DEFAULT_CACHE_ENABLE;

        private int connectTimeout            = DEFAULT_CONNECT_TIMEOUT;
        private int readTimeout               = DEFAULT_READ_TIMEOUT;
        private int writeTimeout              = DEFAULT_WRITE_TIMEOUT;

        private int maxRequests               = DEFAULT_MAX_REQUESTS;
        private int maxRequestsPerHost        = DEFAULT_MAX_REQUESTS_PER_HOST;

        /**
         * Starts true and is only ever set to false. Example: setMaxRetryCount(3) followed by
         * setMaxRetryCount(5) still builds with isDefault false.
         */
        private boolean isDefault             = true;

        private boolean keepAliveEnable       = DEFAULT_KEEP_ALIVE_ENABLE;
        private long keepAliveSeconds         = DEFAULT_KEEP_ALIVE_SECONDS;

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            if(DEFAULT_MAX_RETRY_COUNT != maxRetryCount)
                isDefault = false;
            return this;
        }

        public Builder setMaxConnectionCount(int maxConnectionCount) {
            this.maxConnectionCount = maxConnectionCount;
            if(DEFAULT_MAX_CONNECTION_COUNT != maxConnectionCount)
                isDefault = false;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            if(DEFAULT_CONNECT_TIMEOUT != connectTimeout)
                isDefault = false;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            if(DEFAULT_READ_TIMEOUT != readTimeout)
                isDefault = false;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            if(DEFAULT_WRITE_TIMEOUT != writeTimeout)
                isDefault = false;
            return this;
        }

        public Builder setEncoding(String encoding) {
            this.encoding = encoding;
            // A null encoding makes equals return false, so it also clears isDefault.
            if(!DEFAULT_ENCODING.equals(encoding))
                isDefault = false;
            return this;
        }

        public Builder setRetryRequest(boolean retryRequest) {
            this.retryRequest = retryRequest;
            if(DEFAULT_RETRY_REQUEST != retryRequest)
                isDefault = false;
            return this;
        }

        public Builder setMaxRequests(int maxRequests) {
            this.maxRequests = maxRequests;
            if(DEFAULT_MAX_REQUESTS != maxRequests)
                isDefault = false;
            return this;
        }

        public Builder setMaxRequestsPerHost(int maxRequestsPerHost) {
            this.maxRequestsPerHost = maxRequestsPerHost;
            if(DEFAULT_MAX_REQUESTS_PER_HOST != maxRequestsPerHost)
                isDefault = false;
            return this;
        }

        public Builder setCacheEnable(boolean cacheEnable) {
            this.cacheEnable = cacheEnable;
            if(DEFAULT_CACHE_ENABLE != cacheEnable)
                isDefault = false;
            return this;
        }

        public Builder setKeepAliveEnable(boolean keepAliveEnable) {
            this.keepAliveEnable = keepAliveEnable;
            if(DEFAULT_KEEP_ALIVE_ENABLE != keepAliveEnable)
                isDefault = false;
            return this;
        }

        /**
         * Takes an int but stores it as a long. The comparison widens the int, so 300 matches the
         * 300L default and leaves isDefault unchanged.
         */
        public Builder setKeepAliveSeconds(int keepAliveSeconds) {
            this.keepAliveSeconds = keepAliveSeconds;
            if(DEFAULT_KEEP_ALIVE_SECONDS != keepAliveSeconds)
                isDefault = false;
            return this;
        }

        /**
         * Every call creates a new instance from the builder's current values.
         */
        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
