package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * SyncHttpClient, execute HttpRequest in calling thread
 * only support GET request
 */
public final class SyncHttpClient {

    /**
     * Holds the last result set by the handler. It is never cleared, so a call that triggers no
     * callback returns the previous value.
     */
    private HttpResult result;

    public SyncHttpClient() {
    }

    /**
     * run() blocks this thread. The result is set before it returns only when this thread has no
     * Looper, since otherwise callbacks are queued for later.
     */
    private HttpResult execute(Context context, HttpRequest request, RequestConfiguration configuration) {
        // run the request in the current thread
        request.run();
        return result;
    }

    /**
     * Synchronization
     * GET Request
     *
     * @param context context for current request
     * @param request HttpRequest object
     * @return HttpResult
     */
    public HttpResult get(Context context, HttpRequest request) {
        return get(context, request, null);
    }

    /**
     * Synchronization
     * GET Request
     *
     * @param context       context for current request
     * @param request       HttpRequest object
     * @param configuration configuration
     * @return HttpResult
     */
    public HttpResult get(Context context, HttpRequest request, RequestConfiguration configuration) {
        RequestConfiguration requestConfiguration =
                configuration == null ? RequestConfiguration.createDefault() : configuration;

        AsyncHttpResponseHandler handler = new SyncHttpResponseHandler();
        DefaultHttpClient client = HttpClientGenerator.createDefault();
        request.setHttpMethod(HttpMethod.GET)
                .setHttpClient(client)
                .setResponseHandler(handler);
        return execute(context, request, requestConfiguration);
    }

    /**
     * Customs AsyncHttpResponseHandler
     * This handler will set the HttpResult to SyncHttpClient member
     */
    class SyncHttpResponseHandler extends AsyncHttpResponseHandler.SimpleHttpResponseHandler {

        private SyncHttpResponseHandler() {
        }

        @Override
        public void onCancel(int currentStatus) {
            // A cancel replaces the result with the cancelled result from HttpResultFactory.
            result = HttpResultFactory.makeRequestCacelledResult();
        }

        @Override
        public void onFinish(HttpResult result) {
            // The qualified name is needed because the parameter shadows the outer field.
            SyncHttpClient.this.result = result;
        }
    }
}
