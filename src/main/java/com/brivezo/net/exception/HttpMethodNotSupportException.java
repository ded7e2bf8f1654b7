package com.brivezo.net.exception;

import java.io.IOException;

/**
 * An IOException subtype. BaseRequest.createURLRequest throws it for methods other than GET and
 * POST.
 */
public class HttpMethodNotSupportException extends IOException {

    public HttpMethodNotSupportException() {
    }

    public HttpMethodNotSupportException(String message) {
        super(message);
    }
}
