/*
 * Holds connect, read and write timeouts in seconds, each 30 unless changed through the Builder.
 * OkHttpClientManager applies them with TimeUnit.SECONDS. RequestConfiguration.Builder uses
 * createDefault() unless it is given another instance.
 */
package com.brivezo.net.core;

/**
 * 连接配置器
 *
 */

public class ConnectionConfiguration {
    private static final int DEFAULT_CONNECT_TIMEOUT = 30;
    private static final int DEFAULT_READ_TIMEOUT    = 30;
    private static final int DEFAULT_WRITE_TIMEOUT   = 30;

    // 连接超时（单位：秒）（默认值为：30秒）
    public final int connectTimeout;
    // 连接读超时（单位：秒）（默认值为：30秒）
    public final int readTimeout;
    // 连接写超时（单位：秒）（默认值为：30秒）
    public final int writeTimeout;

    /**
     * Values are copied without a range check; OkHttp treats 0 as no timeout.
     */
    private ConnectionConfiguration(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
    }

    /**
     * Gives 30 seconds for each of connect, read and write.
     */
    public static ConnectionConfiguration createDefault() {
        return new Builder().build();
    }

    public static class Builder {
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        private int readTimeout    = DEFAULT_READ_TIMEOUT;
        private int writeTimeout   = DEFAULT_WRITE_TIMEOUT;

        /**
         * The value is in seconds, as are the read and write setters.
         */
        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * 构建连接配置器
         */
        public ConnectionConfiguration build() {
            return new ConnectionConfiguration(this);
        }
    }
}
