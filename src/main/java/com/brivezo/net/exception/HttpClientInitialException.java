package com.brivezo.net.exception;

import java.io.IOException;

/**
 * An IOException subtype carrying an optional message and no other data.
 */
public class HttpClientInitialException extends IOException {

    public HttpClientInitialException() {
    }

    public HttpClientInitialException(String message) {
        super(message);
    }
}
