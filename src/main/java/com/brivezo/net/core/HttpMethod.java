/*
 * HTTP method names as string constants, which APIServices sets on requests.
 */
package com.brivezo.net.core;

public interface HttpMethod {
    String GET = "GET";
    String POST = "POST";
    String PUT = "PUT";
    String DELETE = "DELETE";
}
