package com.brivezo.net;

import android.content.Context;

import com.brivezo.net.core.DoubleKeyHashMap;
import com.brivezo.net.core.HttpMethod;
import com.brivezo.net.core.ThreadPoolManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The class used to queue and submit requests for execution,
 * it will manage all the requests and it's Future and handler
 */
public final class HttpRequestClient {

    /**
     * The field is static but assigned in the constructor. The holder makes exactly one instance,
     * so it is set once, on the first getInstance call.
     */
    private static DoubleKeyHashMap<Context, String, FutureData> requestMap;

    private HttpRequestClient() {
        requestMap = new DoubleKeyHashMap<Context, String, FutureData>();
    }

    /**
     * Add a request to the request map
     *
     * @param context the context of the caller
     * @param key     HTTP request's unique key
     * @param future  the HTTP request submitted to the client thread pool
     * @param handler handler to handle the request
     */
    private void submitRequest(Context context, String key, HttpRequest future, AsyncHttpResponseHandler handler) {
        // Submit the task, may be blocked and stored in the work queue.
        Future<?> request = ThreadPoolManager.submit(future);

        // Only weak references are kept, so the map does not keep the Future or the handler alive.
        FutureData requestData = new FutureData(request, handler);

        // Add it to the client's request map
        requestMap.put(context, key, requestData);
    }

    /**
     * Send an HTTP request
     *
     * @param context       context for the current request
     * @param httpRequest   the HTTP request to send
     * @param configuration special configuration for client
     * @param handler       handler to handle the request
     */
    private void send(Context context, HttpRequest httpRequest, RequestConfiguration configuration,
                      AsyncHttpResponseHandler handler) {
        httpRequest.setHttpRequestConfiguration(configuration);
        // The request key identifies this request within its context for later cancel or remove
        // calls.
        submitRequest(context, httpRequest.getRequestKey(), httpRequest, handler);
    }

    /**
     * It's LazyLoad Singleton Holder
     */
    static class InternalClientHolder {
        /**
         * Created when InternalClientHolder is first initialized. JVM class initialization makes
         * this thread-safe without locking.
         */
        private static HttpRequestClient instance = new HttpRequestClient();

        private InternalClientHolder() {
        }
    }

    /**
     * Get an instance of HttpRequestClient
     *
     * @return an instance of HttpRequestClient
     */
    public static HttpRequestClient getInstance() {
        return InternalClientHolder.instance;
    }

    /**
     * Cancel all the request for the specified Context.
     * Each request's Future is cancelled and its handler gets a cancel call.
     *
     * @param context   the caller context that wants to cancel all it's requests
     * @param interrupt Whether the thread executing this task should be interrupted; otherwise,
     *                  in-progress tasks are allowed to complete.<br/>
     */
    public void cancelRequests(Context context, boolean interrupt) {
        // Every live request of this context is cancelled, then the whole context entry is
        // dropped.
        Set<Map.Entry<String, FutureData>> requests = requestMap.get(context).entrySet();
        if (requests != null) {
            Iterator<Map.Entry<String, FutureData>> iter = requests.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, FutureData> entry = iter.next();
                FutureData requestData = entry.getValue();
                if (requestData != null) {
                    Future<?> future;
                    if (requestData.future != null &&
                            (future = requestData.future.get()) != null) {
                        // With interrupt false, a running task may finish. A task still queued
                        // never starts.
                        future.cancel(interrupt);
                    }
                    // onCancel is called directly on the caller's thread, not through
                    // sendCancelMessage. Status 22 is used here and in the single-request cancel.
                    AsyncHttpResponseHandler handler;
                    if (requestData.handlerRef != null &&
                            (handler = requestData.handlerRef.get()) != null) {
                        // status code for a cancelled request
                        handler.onCancel(22);
                    }
                }
            }
        }
        // The entry is removed even when nothing was cancelled because the weak references were
        // already cleared.
        requestMap.remove(context);
    }

    /**
     * Cancel all the request for the specified Context,
     * interrupting the running tasks.
     *
     * @param context the caller context that wants to cancel all it's requests
     */
    public void cancelRequests(Context context) {
        cancelRequests(context, true);
    }

    /**
     * Cancel the required http request.
     * The request's Future is cancelled and its handler gets a cancel call.
     *
     * @param context   the caller context that wants to cancel the request
     * @param request   the request to cancel
     * @param interrupt Whether the thread executing this task should be interrupted; otherwise,
     *                  in-progress tasks are allowed to complete.<br/>
     */
    public void cancelRequests(Context context, HttpRequest request, boolean interrupt) {
        // Looks up by request key within the context. The entry is removed whether or not it was
        // found.
        String key = request.getRequestKey();
        FutureData requestData = requestMap.get(context, key);
        if (requestData != null) {
            Future<?> future;
            if (requestData.future != null &&
                    (future = requestData.future.get()) != null) {
                future.cancel(interrupt);
            }

            AsyncHttpResponseHandler handler;
            if (requestData.handlerRef != null &&
                    (handler = requestData.handlerRef.get()) != null) {
                // status code for a cancelled request
                handler.onCancel(22);
            }
        }
        requestMap.remove(context, key);
    }


    /**
     * Remove the specific request from the Requests Map
     *
     * @param context caller context for the request
     * @param key     the request's key
     */
    public void remove(Context context, String key) {
        // Drops the entry without cancelling its Future or notifying its handler.
        requestMap.remove(context, key);
    }


    /**
     * Clear all the HTTP requests
     */
    public void clear() {
        // Forgets the requests of every context. None of them is cancelled.
        requestMap.clear();
    }


    /**
     * General * Get method
     *
     * @param context context for the HTTP request
     * @param request the HTTP request
     * @param handler handler to handle the request
     */
    public void get(Context context, HttpRequest request,
                    AsyncHttpResponseHandler handler) {
        get(context, request, null, handler);
    }

    /**
     * General * Get method Get请求
     *
     * @param context       context for the HTTP request               context 此请求将和Context相关联
     * @param request       the HTTP request                          request 请求
     * @param configuration special configuration for client           configuration 连接配置文件
     * @param handler       handler to handle the request              handler 请求回调
     */
    public void get(Context context, HttpRequest request, RequestConfiguration configuration,
                    AsyncHttpResponseHandler handler) {
        // A null configuration falls back to the defaults.
        RequestConfiguration requestConfiguration =
                configuration == null ? RequestConfiguration.createDefault() : configuration;

        // A new client and connection pool per request, so connections are not reused across
        // requests.
        DefaultHttpClient client = HttpClientGenerator.createDefault();

        // Method, client and handler must be set before send. After submission the request may
        // already run on a pool thread.
        request.setHttpMethod(HttpMethod.GET)
                .setHttpClient(client)
                .setResponseHandler(handler);

        send(context, request, requestConfiguration, handler);
    }


    /**
     * General * Post method
     *
     * @param context context for the HTTP request
     * @param request the HTTP request
     * @param handler handler to handle the request
     */
    public void post(Context context, HttpRequest request,
                     AsyncHttpResponseHandler handler) {
        // Delegates with a null configuration, which becomes the default one.
        post(context, request, null, handler);
    }

    /**
     * General * Post method Post请求
     *
     * @param context       context for the HTTP request
     * @param request       the HTTP request
     * @param configuration special configuration for client
     * @param handler       handler to handle the request
     */
    public void post(Context context, HttpRequest request, RequestConfiguration configuration,
                     AsyncHttpResponseHandler handler) {
        RequestConfiguration requestConfiguration =
                configuration == null ? RequestConfiguration.createDefault() : configuration;

        DefaultHttpClient client = HttpClientGenerator.createDefault();

        // Set before send, for the same reason as in get.
        request.setHttpMethod(HttpMethod.POST)
                .setHttpClient(client)
                .setResponseHandler(handler);

        send(context, request, requestConfiguration, handler);
    }

}
