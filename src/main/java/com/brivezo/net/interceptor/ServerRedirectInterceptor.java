/*
 * An OkHttp interceptor that may rewrite each request's scheme, host and port before passing the
 * request down the chain.
 */
package com.brivezo.net.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器重定向拦截器: when the system property "brivezo.server" names a server (e.g.
 * "http://127.0.0.1:8080", the stand-in ticket service under stubs/server), every request goes to
 * that scheme, host and port with its path and query kept. Without the property nothing changes.
 */
public class ServerRedirectInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The property is read on every request, so setting or clearing it changes where the next
        // call goes without rebuilding the client.
        String server = System.getProperty("brivezo.server");
        // HttpUrl.parse returns null for text it cannot read as an http or https URL, so a
        // malformed value leaves requests unchanged instead of failing.
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target != null) {
            // When the property gives no port, target.port() is the scheme's default, for example
            // 80 for http.
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
