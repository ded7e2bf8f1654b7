/*
 * Runtime exception that carries a failed HttpResponse in the public mResponse field and takes its
 * message from response.message.
 */
package com.brivezo.net.exception;

import android.support.annotation.NonNull;

import com.brivezo.net.response.HttpResponse;

/**
 * HTTP相关的Exception
 */
public class HttpException extends RuntimeException {
    private static final long serialVersionUID = -7034897190745766939L;

    public HttpResponse mResponse;

    public HttpException(@NonNull HttpResponse response) {
        super(response.message);
        mResponse = response;
    }
}
