/*
 * Builds Apache DefaultHttpClient instances from RequestConfiguration.createDefault(). Each client
 * uses a thread-safe pooled connection manager and HTTP/1.1, with http registered on port 80 and
 * https on 443. One timeout value is reused for pool wait, socket read and connect. createDefault
 * calls createClient, then attaches the shared gzip request and response interceptors and a retry
 * handler sized by the configuration's retry count. If building fails, null comes back with
 * nothing attached.
 */
package com.brivezo.net;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpClientGenerator {

    /**
     * Created once at class load and added to every client that createDefault returns.
     */
    private static final HttpRequestInterceptor requestInterceptor =
            new GZipInterceptor.GZipHttpRequestInterceptor();
    private static final HttpResponseInterceptor responseInterceptor =
            new GZipInterceptor.GZipHttpRespondInterceptor();

    /**
     * The per-route and total pool limits both take maxConnections, so requests to a single host
     * can use the whole pool.
     */
    private static DefaultHttpClient createClient(RequestConfiguration configuration) {
        HttpParams params = new BasicHttpParams();
        //从连接池获取连接的超时时间
        ConnManagerParams.setTimeout(params, configuration.timeout);
        //单个服务器的最大连接数
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(configuration.maxConnections));
        //整个socket最大连接数
        ConnManagerParams.setMaxTotalConnections(params, configuration.maxConnections);

        //读取数据的超时时间
        HttpConnectionParams.setSoTimeout(params, configuration.timeout);
        //与服务器的连接时间超时
        HttpConnectionParams.setConnectionTimeout(params, configuration.timeout);

        //关闭Nagle算法
        HttpConnectionParams.setTcpNoDelay(params, true);

        //Socket缓存大小
        HttpConnectionParams.setSocketBufferSize(params, configuration.socketBufferSize);

        //设置HTTP协议版本
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // Stays null if any step in the try block throws; the exception is only printed, so
        // callers receive null.
        DefaultHttpClient client = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            //注册http与https协议
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));
            //构造线程安全的管理类
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            //构造客户端
            client = new DefaultHttpClient(cm, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return client;
    }

    public static DefaultHttpClient createDefault() {
        RequestConfiguration configuration = RequestConfiguration.createDefault();

        DefaultHttpClient client = createClient(configuration);

        // Skips the interceptors and retry handler when createClient failed; the null is still
        // returned.
        if (client != null) {
            client.addRequestInterceptor(requestInterceptor);
            client.addResponseInterceptor(responseInterceptor);
            // Each client gets its own RetryHandler, while the two interceptors are static
            // instances shared by every client built here.
            client.setHttpRequestRetryHandler(new RetryHandler(configuration.retryCount));
        }

        return client;
    }
}
