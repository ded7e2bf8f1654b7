/*
 * Pairs a submitted request's Future with its response handler, holding both through weak
 * references so this record keeps neither reachable.
 */
package com.brivezo.net;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class FutureData {

    WeakReference<Future<?>> future;

    WeakReference<AsyncHttpResponseHandler> handlerRef;

    FutureData(Future<?> future, AsyncHttpResponseHandler handler) {
        this.future = new WeakReference<Future<?>>(future);
        this.handlerRef = new WeakReference<AsyncHttpResponseHandler>(handler);
    }

}
