/*
 * Holds network settings that do not change after construction: encoding, retry, connection pool
 * size, cache flag, timeouts, request limits and TCP keep-alive. They are built through the nested
 * Builder, which starts every field at a class default. Each setter records whether its value
 * departs from that default, and the resulting isDefault flag is copied into the configuration so
 * callers can tell an untouched setup from a customised one. One shared default instance is
 * created when the class loads.
 */
package com.brivezo.net;

/**
 * 请求配置类，包括:
 * <li>缓存开启、网络超时时间、最大请求数目等参数配置.</li>
 * <li>TCP KeepAlive保持配置.</li>
 *
 */
public class RequestConfiguration {

	/**
	 * Built once in the static block below and always the same object, whereas createDefault
	 * returns a fresh instance on every call.
	 */
	public final static RequestConfiguration DEFAULT_REQUEST_CONFIG;
	
	private final static String DEFAULT_ENCODING = "utf-8";
	private final static boolean DEFAULT_CACHE_ENABLE = true;
	private final static int DEFAULT_CONNECT_TIMEOUT = 30000;
	private final static int DEFAULT_READ_TIMEOUT = 30000;
	private final static int DEFAULT_WRITE_TIMEOUT = 30000;
	private final static int DEFAULT_MAX_REQUESTS = 100;
	private final static int DEFAULT_MAX_REQUESTS_PER_HOST = 2;
	private final static boolean DEFAULT_KEEP_ALIVE_ENABLE = true;
	/**
	 * 1000 * 60 * 5 = 300000 milliseconds.
	 */
	private final static long DEFAULT_KEEP_ALIVE_DURATION = 1000 * 60 * 5;	// 5min
    private final static boolean DEFAULT_RETRY_REQUEST = true;
    private final static int DEFAULT_MAX_RETRY_COUNT = 5;
    private final static int DEFAULT_MAX_CONNECTION_COUNT = 10;	// 10 connections.

	static {
		// Placed after the constant declarations, so the Builder's field initialisers read their
		// defaults when this first instance is built.
		DEFAULT_REQUEST_CONFIG = RequestConfiguration.createDefault();
	}
	
	/** 请求参数的编码. */
	final String encoding;
    /** 是否重试请求. */
    final boolean retryRequest;
    /** 最大重试连接的次数. */
    final int maxRetryCount;
    /** HTTP连接池的最大容量. */
    final int maxConnectionCount;
    
	/** 是否为默认配置. */
	final boolean isDefault;
	/** 是否缓存网络数据. */
	final boolean cacheEnable;
	/** 建立连接的超时时间(毫秒). */
	final int connectTimeout;
	/** 读取超时时间(毫秒). */
	final int readTimeout;
	/** 写入超时时间(毫秒). */
	final int writeTimeout;
	/** 最大请求数目. */
	final int maxRequests;
	/** 每个Host最大请求数目. */
	final int maxRequestsPerHost;
	
	/** 是否开启TCP KeepAlive机制. */
	final boolean keepAliveEnable;
	/** KeepAlive工作时间间隔(毫秒).*/
	final long keepAliveDuration;

	/**
	 * Copies every builder field one to one and keeps no reference to the builder, so later setter
	 * calls on that builder do not change this configuration.
	 */
	public RequestConfiguration(Builder builder){
		this.encoding = builder.encoding;
        this.retryRequest = builder.retryRequest;
        this.maxRetryCount = builder.maxRetryCount;
		this.maxConnectionCount = builder.maxConnectionCount;
		this.isDefault = builder.isDefault;
		
		this.cacheEnable = builder.cacheEnable;
		this.connectTimeout = builder.connectTimeout;
		this.readTimeout = builder.readTimeout;
		this.writeTimeout = builder.writeTimeout;
		this.maxRequests = builder.maxRequests;
		this.maxRequestsPerHost = builder.maxRequestsPerHost;
		
		this.keepAliveEnable = builder.keepAliveEnable;
		this.keepAliveDuration = builder.keepAliveDuration;
		
	}
	
	/**
	 * 创建默认配置.
	 */
	public static RequestConfiguration createDefault() {
		return new Builder().build();
	}
	
	public static class Builder {
        private String encoding = DEFAULT_ENCODING;
        private boolean retryRequest = DEFAULT_RETRY_REQUEST;
        private int maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
		private int maxConnectionCount = DEFAULT_MAX_CONNECTION_COUNT;
		private boolean cacheEnable = DEFAULT_CACHE_ENABLE;
		private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
		private int readTimeout = DEFAULT_READ_TIMEOUT;
		private int writeTimeout = DEFAULT_WRITE_TIMEOUT;
		private int maxRequests = DEFAULT_MAX_REQUESTS;
		private int maxRequestsPerHost = DEFAULT_MAX_REQUESTS_PER_HOST;

		/**
		 * Starts true and is only ever set to false. Once any setter receives a non-default value,
		 * calling it again with the default does not restore true.
		 */
		private boolean isDefault = true;

		private boolean keepAliveEnable = DEFAULT_KEEP_ALIVE_ENABLE;
		private long keepAliveDuration = DEFAULT_KEEP_ALIVE_DURATION;

		public RequestConfiguration build(){
			return new RequestConfiguration(this);
		}

		/**
		 * Every setter follows the same pattern: store the value, clear isDefault if it differs
		 * from the matching constant, and return this for chaining.
		 */
		public Builder setCacheEnable(boolean cacheEnable) {
			this.cacheEnable = cacheEnable;
			if(DEFAULT_CACHE_ENABLE != cacheEnable){
				isDefault = false;
			}
			return this;
		}

		public Builder setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			if(DEFAULT_CONNECT_TIMEOUT != connectTimeout){
				isDefault = false;
			}
			return this;
		}

		/**
		 * equals is case-sensitive, so setEncoding("UTF-8") marks the configuration non-default
		 * although it names the same charset as "utf-8". A null argument also clears isDefault,
		 * since "utf-8".equals(null) is false.
		 */
		public Builder setEncoding(String encoding) {
			this.encoding = encoding;
			if(!DEFAULT_ENCODING.equals( encoding )){
				isDefault = false;
			}
			return this;
		}

		/**
		 * Durations are compared exactly in milliseconds: 300000 keeps the default, 300001 does
		 * not.
		 */
		public Builder setKeepAliveDuration(long keepAliveDuration) {
			this.keepAliveDuration = keepAliveDuration;
			if(DEFAULT_KEEP_ALIVE_DURATION != keepAliveDuration){
				isDefault = false;
			}
			return this;
		}
		
		public Builder setKeepAliveEnable(boolean keepAliveEnable) {
			this.keepAliveEnable = keepAliveEnable;
			if(DEFAULT_KEEP_ALIVE_ENABLE != keepAliveEnable){
				isDefault = false;
			}
			return this;
		}

		public Builder setMaxConnectionCount(int maxConnectionCount) {
			this.maxConnectionCount = maxConnectionCount;
			if(DEFAULT_MAX_CONNECTION_COUNT != maxConnectionCount){
				isDefault = false;
			}
			return this;
		}

		public Builder setMaxRequests(int maxRequests) {
			this.maxRequests = maxRequests;
			if(DEFAULT_MAX_REQUESTS != maxRequests){
				isDefault = false;
			}
			return this;
		}

		public Builder setMaxRequestsPerHost(int maxRequestsPerHost) {
			this.maxRequestsPerHost = maxRequestsPerHost;
			if(DEFAULT_MAX_REQUESTS_PER_HOST != maxRequestsPerHost){
				isDefault = false;
			}
			return this;
		}

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            if(DEFAULT_MAX_RETRY_COUNT != maxRetryCount){
                isDefault = false;
            }
            return this;
        }

		public Builder setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			if(DEFAULT_READ_TIMEOUT != readTimeout){
				isDefault = false;
			}
			return this;
		}

        public Builder setRetryRequest(boolean retryRequest) {
            this.retryRequest = retryRequest;
            if(DEFAULT_RETRY_REQUEST != retryRequest){
                isDefault = false;
            }
            return this;
        }

		public Builder setWriteTimeout(int writeTimeout) {
			this.writeTimeout = writeTimeout;
			if(DEFAULT_WRITE_TIMEOUT != writeTimeout){
				isDefault = false;
			}
			return this;
		}
	}
}
