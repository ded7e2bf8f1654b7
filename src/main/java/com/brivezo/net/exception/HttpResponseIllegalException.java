package com.brivezo.net.exception;

import java.io.IOException;

/**
 * An IOException subtype. BaseRequest.makeHttpResponse throws it when the response string is null.
 */
public class HttpResponseIllegalException extends IOException {

    public HttpResponseIllegalException() {
    }

    public HttpResponseIllegalException(String message) {
        super(message);
    }
}
